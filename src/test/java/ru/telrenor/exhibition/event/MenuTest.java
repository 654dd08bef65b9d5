/*
 * Follows the app past login: loading the event data, the landing list and the sliding menu built
 * from it, moving between menu screens, the main and refresh items, and logout. Each test starts
 * from data loaded off the stub server, some after first editing the server's JSON or the stored
 * token. Outcomes are checked through started activities and services, the fragment header and the
 * state held by EventApplication.
 */
package ru.telrenor.exhibition.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.telrenor.exhibition.event.application.EventApplication;
import ru.telrenor.exhibition.event.model.Items;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.report.FragmentReportNotes;
import ru.telrenor.mea.eldorado2018.R;
import ru.telrenor.mea.eldorado2018.service.MqttService;
import ru.telrenor.mea.eldorado2018.service.NotificationsService;
import ru.telrenor.mea.eldorado2018.ui.DataLoadActivity;
import ru.telrenor.mea.eldorado2018.ui.LandingActivity;
import ru.telrenor.mea.eldorado2018.ui.LoginActivity;
import ru.telrenor.mea.eldorado2018.ui.SlidingMenuActivity;
import ru.telrenor.mea.eldorado2018.ui.SplashActivity;

/**
 * Data load, the menu and its screens, logout.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppTestSupport {

	private EventApplication app;

	@Before
	public void findApp() {
		app = EventApplication.getInstance();
	}

	@Test
	public void dataLoadStartsServicesAndListsVisibleItems() throws Exception {
		((ObjectNode) server.data().path("event").path("content_visibility")).put("rating", false);
		// Rating is switched off in content_visibility before loading, so the landing list must
		// leave it out while other items stay.
		LandingActivity landing = loadData();
		assertEquals(1, app.getUserInfo().me.id);
		// The two services must start in this order: MQTT first, then notifications.
		assertEquals(MqttService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(NotificationsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		List<Items> items = itemsOf((ListView) landing.findViewById(R.id.landing_menu));
		assertTrue(items.contains(Items.item_about));
		assertTrue(items.contains(Items.item_exit));
		assertFalse(items.contains(Items.item_rating));
	}

	@Test
	public void dataLoadFailureOffersRetry() throws Exception {
		// A bogus stored token makes the data load fail, which must reveal the retry button.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(EventApplication.TOKEN_KEY, "bogus").commit();
		DataLoadActivity load = Robolectric.buildActivity(DataLoadActivity.class).setup().get();
		View retry = load.findViewById(R.id.retry_button);
		waitFor(() -> retry.getVisibility() == View.VISIBLE);

		// After a real login, retry must complete the load and move on to the landing screen.
		logInAs("ivan@example.org", "secret1");
		retry.performClick();
		assertEquals(LandingActivity.class.getName(), nextStarted(load).getComponent().getClassName());
	}

	@Test
	public void menuItemOpensWithHeaderSideMenuAndBack() throws Exception {
		LandingActivity landing = loadData();
		SlidingMenuActivity menu = openFromLanding(landing, Items.item_networking);
		assertEquals(menu.getString(R.string.item_networking), header(menu));
		// The networking screen puts exactly one view into the header's top-right container.
		assertEquals(1, ((ViewGroup) menu.findViewById(R.id.top_right_custom_container)).getChildCount());
		ListView side = (ListView) menu.findViewById(R.id.side_menu);
		// The side menu lists the same items, in the same order, as the landing menu.
		assertEquals(itemsOf((ListView) landing.findViewById(R.id.landing_menu)), itemsOf(side));

		tap(content(menu), menu.getString(R.string.my_net_contacts));
		// Contacts arrive asynchronously, so the test waits for the row before tapping it.
		waitFor(() -> find(content(menu), "Петрова Мария Сергеевна") != null);
		tap(content(menu), "Петрова Мария Сергеевна");
		waitFor(() -> menu.getString(R.string.profile_title).equals(header(menu)));
		// Going back from the profile must restore the networking header.
		menu.onBackPressed();
		waitFor(() -> menu.getString(R.string.item_networking).equals(header(menu)));

		// Choosing another item in the side menu switches the screen in place.
		shadowOf(side).performItemClick(itemsOf(side).indexOf(Items.item_about));
		assertEquals(menu.getString(R.string.item_about), header(menu));
	}

	@Test
	public void mainReturnsToLandingAndRefreshReloads() throws Exception {
		LandingActivity landing = loadData();
		SlidingMenuActivity menu = openFromLanding(landing, Items.item_main);
		// The main item starts the landing screen and finishes the menu activity.
		assertEquals(LandingActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertTrue(menu.isFinishing());

		menu = openFromLanding(landing, Items.item_refresh);
		// The refresh item restarts the data load.
		assertEquals(DataLoadActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void exitLogsOutAndRestartsAtLogin() throws Exception {
		LandingActivity landing = loadData();
		// A saved report note, so the test can show that logout erases notes.
		FragmentReportNotes.getNotes(app).edit().putString("1", "Спросить про скидки").commit();
		refusingExit(() -> openFromLanding(landing, Items.item_exit));
		assertNull(app.getToken());
		assertNull(app.getEventInfo());
		assertTrue(FragmentReportNotes.getNotes(app).getAll().isEmpty());
		// Logout also stops the notifications service.
		assertEquals(NotificationsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Logout schedules an alarm. Its saved intent, fed to the splash screen, must lead to the
		// login form because no token remains.
		Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		Intent next = nextStarted(Robolectric.buildActivity(SplashActivity.class, restart).setup().get());
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
