/*
 * Drives the app's push path under Robolectric. A test loads data, which queues a start of
 * MqttService. startMqtt runs that service until it schedules a keep-alive alarm. publish then
 * connects a separate Paho client to the inherited broker and sends a JSON batch, plain or
 * gzipped, on the topic from LoginActivity.uuid. Assertions check posted notifications through
 * shown, stored messages through DbHelper, and open screens. The mqtt field carries the controller
 * from startMqtt to the @After stopMqtt, which delivers ACTION_STOP through that same controller
 * and waits until the broker lists no clients.
 */
package ru.telrenor.exhibition.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import ru.telrenor.exhibition.event.application.EventApplication;
import ru.telrenor.exhibition.event.model.Items;
import ru.telrenor.exhibition.event.ui.slidingmenu.menu.ServerNotificationsHandler;
import ru.telrenor.exhibition.event.utils.DbHelper;
import ru.telrenor.mea.eldorado2018.R;
import ru.telrenor.mea.eldorado2018.service.MqttService;
import ru.telrenor.mea.eldorado2018.service.NotificationsService;
import ru.telrenor.mea.eldorado2018.ui.LandingActivity;
import ru.telrenor.mea.eldorado2018.ui.LoginActivity;
import ru.telrenor.mea.eldorado2018.ui.MessageBox;
import ru.telrenor.mea.eldorado2018.ui.SlidingMenuActivity;

/**
 * Pushes published to the broker reach the app, through MqttService and NotificationsService.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestSupport {

	private final EventApplication app = EventApplication.getInstance();
	/**
	 * Set by startMqtt and cleared by stopMqtt; null means there is nothing to stop, so tests that
	 * never start the service skip the teardown.
	 */
	private ServiceController<MqttService> mqtt;

	/** Runs MqttService with the intent the app sent, until it has subscribed and set keep-alives. */
	private void startMqtt(Intent intent) {
		// Fails at once if the queued start is not for MqttService, for example when
		// NotificationsService's start is taken instead.
		assertEquals(MqttService.class.getName(), intent.getComponent().getClassName());
		mqtt = Robolectric.buildService(MqttService.class, intent).create().startCommand(0, 1);
		// Polls the shadow AlarmManager, because returning from startCommand is not taken as being
		// connected; a scheduled KEEPALIVE alarm is the sign used.
		waitFor(() -> shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream()
				.anyMatch(alarm -> shadowOf(alarm.operation).getSavedIntent().getAction().endsWith("KEEPALIVE")));
		// Drops the starts queued so far, so that stopMqtt's getNextStartedService gets the
		// ACTION_STOP intent and not an earlier one.
		shadowOf(app).clearStartedServices();
	}

	/** ACTION_STOP as the app sends it: the service leaves the broker. */
	@After
	public void stopMqtt() {
		if (mqtt != null) {
			// actionStop only queues a start intent on the shadow application; it takes effect
			// only when the next line delivers it to the same controller as start id 2.
			MqttService.actionStop(app);
			mqtt.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
			// Waiting for an empty client list keeps a leftover session from the app out of the
			// next test.
			waitFor(() -> broker.listConnectedClients().isEmpty());
			// Reset so that a second call does nothing: pushIsStoredAndNotifiedUntilStopped calls
			// it directly, and @After then runs it again.
			mqtt = null;
		}
	}

	private LandingActivity connectAfterDataLoad() throws Exception {
		LandingActivity landing = loadData();
		// Takes the first service start that loadData queued; startMqtt's class check fails if
		// that is not MqttService.
		startMqtt(shadowOf(app).getNextStartedService());
		return landing;
	}

	private void publish(String mode, String title, String type, boolean gzip) throws Exception {
		// Builds one push with fixed push_id 105 and data id 5, which the handler test checks as
		// "5/105". Values are inserted without escaping, so titles must not contain quotes.
		publish(String.format("{\"push_id\":105,\"mode\":\"%s\",\"title\":\"%s\",\"data\":{\"alert_type\":\"%s\",\"id\":5}}",
				mode, title, type), gzip);
	}

	/** Publishes the pushes: JSON objects, comma-separated. */
	private void publish(String pushes, boolean gzip) throws Exception {
		// The batch envelope wraps the pushes in a data array, for example {"data":[{...},{...}]}.
		byte[] payload = ("{\"data\":[" + pushes + "]}").getBytes("UTF-8");
		if (gzip) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream zip = new GZIPOutputStream(out);
			zip.write(payload);
			// close writes the gzip trailer; reading out before it would give an incomplete
			// stream.
			zip.close();
			payload = out.toByteArray();
		}
		// A separate client with its own id, "publisher", so the app's connection is not touched;
		// MemoryPersistence writes no files.
		MqttClient client = new MqttClient("tcp://127.0.0.1:" + broker.getPort(), "publisher", new MemoryPersistence());
		client.connect();
		// The topic is the device uuid. QoS 1, and not retained, so a later subscriber does not
		// receive this push again.
		client.publish(LoginActivity.uuid(app), payload, MqttService.MQTT_QOS_1, false);
		client.disconnect();
	}

	private Notification shown(String text) {
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			// Matches on EXTRA_TEXT, which carries the push title here; when nothing matches it
			// returns null, which waitFor keeps polling.
			if (text.equals(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())) {
				return n;
			}
		}
		return null;
	}

	private SlidingMenuActivity open(Items item) {
		// Opens a screen the way a menu item does, by the item's enum name in EXTRA_ITEM.
		return Robolectric.buildActivity(SlidingMenuActivity.class,
				new Intent(app, SlidingMenuActivity.class).putExtra(SlidingMenuActivity.EXTRA_ITEM, item.name())).setup().get();
	}

	@Test
	public void pushIsStoredAndNotifiedUntilStopped() throws Exception {
		connectAfterDataLoad();

		publish("", "Программа", "report_changed", true);
		// The gzipped push must produce a notification, and on the eldorado_notifications channel.
		waitFor(() -> shown("Программа") != null);
		assertEquals("eldorado_notifications", shown("Программа").getChannelId());
		publish("silent", "Тихо", "announce", false);
		publish("", "Новости", "news_available", false);
		// The silent push goes out before Новости, so once Новости shows, Тихо is taken as
		// handled; the absence of its notification is checked only after that.
		waitFor(() -> shown("Новости") != null);
		assertNull(shown("Тихо"));
		// All three pushes are stored, the silent one included.
		assertEquals(3, DbHelper.getMessages(app).size());
		// Stopped inside the test so that the alarms can be checked afterward; @After then finds
		// mqtt null.
		stopMqtt();
		// nor does the restart alarm start it again
		assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream()
				.noneMatch(alarm -> shadowOf(alarm.operation).getSavedIntent().getAction().endsWith("START")));
	}

	@Test
	public void stickyConnectivityBroadcastConnectsOnce() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks both mobile and Wi-Fi as connected. The sticky CONNECTIVITY_ACTION is sent before
		// the service starts, so any receiver registered for it later gets it at once.
		for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
			NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
			ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_MOBILE ? "MOBILE" : "WIFI"); // as a device names them
			shadowOf(connectivity).setNetworkInfo(type, info);
		}
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		connectAfterDataLoad();
		publish("", "Связь есть", "announce", false);
		waitFor(() -> shown("Связь есть") != null);
		// Exactly one "Connecting with URL" line under MqttService's tag: one connection, not one
		// per network and not an extra one.
		assertEquals(1, ShadowLog.getLogsForTag(MqttService.DEBUG_TAG).stream().filter(log -> log.msg.startsWith("Connecting with URL")).count());
	}

	@Test
	public void pushWithoutDataLeavesTheNextOnesShown() throws Exception {
		connectAfterDataLoad();
		// The first push has no data object; the second must still be shown, so one bad push does
		// not stop the rest of the batch.
		publish("{\"push_id\":104,\"mode\":\"\",\"title\":\"Без данных\"},"
				+ "{\"push_id\":105,\"mode\":\"\",\"title\":\"Следом\",\"data\":{\"alert_type\":\"announce\",\"id\":5}}", false);
		waitFor(() -> shown("Следом") != null);
	}

	@Test
	public void wakeUpBroadcastStartsTheService() {
		// The boot broadcast is limited to the app's package; the queued start it causes is then
		// checked and run by startMqtt.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		startMqtt(shadowOf(app).getNextStartedService());
	}

	@Test
	public void pushReachesOpenScreensAndTapOpensMessageBox() throws Exception {
		ListView menu = (ListView) connectAfterDataLoad().findViewById(R.id.landing_menu);
		int itemCount = menu.getAdapter().getCount();
		// With notifications hidden in the event info, an options push is expected to rebuild the
		// landing menu with one item fewer.
		app.getEventInfo().contentVisibility.notifications = false;
		publish("", "Настройки", "options", false);
		waitFor(() -> menu.getAdapter().getCount() == itemCount - 1);

		SlidingMenuActivity screen = open(Items.item_about);
		// Records "id/pushId" for each push the screen's handler accepts; only report_question
		// pushes are accepted.
		List<String> handled = new ArrayList<String>();
		screen.subscribeForServerUpdates(new ServerNotificationsHandler() {
			@Override
			public boolean canHandleServerNotification(Bundle args) {
				return "report_question".equals(args.getString("alert_type"));
			}

			@Override
			public void handleServerNotificiation(Bundle args, long pushId) {
				handled.add(args.getLong("id") + "/" + pushId);
			}
		});
		publish("", "Вопрос", "report_question", true);
		waitFor(() -> !handled.isEmpty() && shown("Вопрос") != null);
		// Exactly one delivery, with data id 5 and push_id 105.
		assertEquals(Collections.singletonList("5/105"), handled);

		// Sending the notification's content intent is expected to start MessageBox, which is then
		// built from the intent that was started.
		shown("Вопрос").contentIntent.send();
		MessageBox box = Robolectric.buildActivity(MessageBox.class, nextStarted(screen)).setup().get();
		assertEquals("Сообщение конференции\nВопрос\nOK\n", textOf(box.getWindow().getDecorView()));
		box.findViewById(R.id.message_ok).performClick();
		assertTrue(box.isFinishing());
	}

	@Test
	public void notificationsScreenListsNewestFirstAndExitEmptiesIt() throws Exception {
		connectAfterDataLoad();
		publish("", "Первое", "announce", false);
		publish("", "Второе", "announce", true);
		waitFor(() -> shown("Второе") != null);
		// Newest first: Второе was published second.
		assertEquals("Второе\nПервое\n", textOf(open(Items.item_notifications).findViewById(R.id.content_frame)));

		refusingExit(() -> open(Items.item_exit));
		// Opening the exit item is expected to clear the stored messages.
		assertEquals(Collections.emptyList(), DbHelper.getMessages(app));
	}

	@Test
	public void runningNotificationsServiceTakesThePushes() throws Exception {
		loadData();
		// loadData queues two starts, MqttService first and then NotificationsService; the two
		// getNextStartedService calls depend on that order.
		Intent mqttStart = shadowOf(app).getNextStartedService(), notificationsStart = shadowOf(app).getNextStartedService();
		Robolectric.buildService(NotificationsService.class, notificationsStart).create().startCommand(0, 1);
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = notificationsStart.getComponent();
		// Reports NotificationsService as running in the shadow ActivityManager before MqttService
		// starts, so the push goes through the running service.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		startMqtt(mqttStart);

		publish("", "Опрос открыт", "poll_available", true);
		waitFor(() -> shown("Опрос открыт") != null);
		// Only the one push is stored, listed by its title.
		assertEquals(Collections.singletonList("Опрос открыт"), DbHelper.getMessages(app));
	}
}
