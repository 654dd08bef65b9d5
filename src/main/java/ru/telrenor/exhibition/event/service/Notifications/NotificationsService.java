/*
 * Registers a receiver for the message action and category while the service lives, and removes it
 * in onDestroy. Each broadcast carries a JSON string whose "data" array is first stored as a
 * whole. Each push with a data object then becomes a Bundle of strings plus a few typed fields.
 * When its alert type is known, the bundle goes to MqttService.sendNotifications with a fresh id.
 * Binding is not supported.
 */
package ru.telrenor.exhibition.event.service.Notifications;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.telrenor.exhibition.event.service.ApiHttpClient;
import ru.telrenor.exhibition.event.utils.DbHelper;

/**
 * While it runs, MqttService hands it the pushes by broadcast: it stores and shows them.
 */
public class NotificationsService extends Service {

	/**
	 * Names must match the alert_type string exactly, since valueOf is case-sensitive.
	 */
	public enum AlertType {
		report_changed, report_question, question_available, content_available, options,
		poll_disabled, vote_allowed, poll_available, chat_new, chat_added, chat_message,
		announce, news_available, unknown
	}

	// steps of 3: a notification's tap and dismissal take id + 1 and id + 2 as request codes
	private static final AtomicInteger sMessageId = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 1000000) * 3);

	/**
	 * Each call adds 3: a start of 370368 gives 370371, then 370374, so ids stay multiples of 3.
	 * The start is at most 2999997, well inside int.
	 */
	public static int generateMessageId() {
		return sMessageId.addAndGet(3);
	}

	public static AlertType getAlertType(Bundle bundle) {
		try {
			// A missing alert_type (null) or a name not in the enum throws, and either case is
			// mapped to unknown.
			return AlertType.valueOf(bundle.getString("alert_type"));
		} catch (Exception e) {
			return AlertType.unknown;
		}
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Parsing through ApiResponse turns a missing or malformed extra into an empty object,
			// so pushes is null and the loop does nothing.
			JSONArray pushes = new ApiHttpClient.ApiResponse(HttpURLConnection.HTTP_OK, intent.getStringExtra("data")).data.optJSONArray("data");
			// All pushes are stored, including the ones skipped below.
			DbHelper.storeNotificationsAsMessages(context, pushes);
			for (int i = 0; pushes != null && i < pushes.length(); i++) {
				JSONObject push = pushes.optJSONObject(i);
				JSONObject data = push.optJSONObject("data");
				if (data == null) {
					continue; // no alert type: nothing to show
				}
				Bundle bundle = new Bundle();
				for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
					String key = keys.next();
					bundle.putString(key, data.optString(key));
				}
				bundle.putString("mode", push.optString("mode"));
				bundle.putString("maintitle", push.optString("title"));
				bundle.putLong("push_id", push.optLong("push_id"));
				// putLong replaces the string copy of "id" made above, so the id reaches the
				// bundle as a long.
				bundle.putLong("id", data.optLong("id"));
				// Pushes of unknown type are stored but not passed on for display.
				if (getAlertType(bundle) != AlertType.unknown) {
					MqttService.sendNotifications(context, generateMessageId(), push.optString("mode"), bundle);
				}
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter("ru.telrenor.mea.mqtt.message.eldorado2018");
		filter.addCategory("ru.telrenor.mea.mqtt.eldorado2018");
		registerReceiver(mReceiver, filter);
	}

	@Override
	public void onDestroy() {
		// Pairs with registerReceiver in onCreate; unregistering a receiver that was never
		// registered throws.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
