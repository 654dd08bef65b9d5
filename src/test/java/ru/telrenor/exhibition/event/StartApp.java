package ru.telrenor.exhibition.event;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.telrenor.exhibition.event.model.Items;
import ru.telrenor.mea.eldorado2018.R;
import ru.telrenor.mea.eldorado2018.service.MqttService;
import ru.telrenor.mea.eldorado2018.ui.SlidingMenuActivity;
import ru.telrenor.mea.eldorado2018.ui.SplashActivity;

/**
 * The README's start: the app from its launcher activity against the stub API server (and the push
 * broker AppTestSupport starts), signing in
 * with the demo account (login.email / login.password) and printing what each screen shows
 * (all but the logout, which ends the process).
 * Run by name only (mvn test -Dtest=StartApp); it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestSupport {

	private static Activity show(Class<? extends Activity> type, Intent intent) {
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		System.out.println("=== " + type.getSimpleName() + "\n" + textOf(activity.getWindow().getDecorView()));
		return activity;
	}

	@SuppressWarnings("unchecked")
	private static Activity next(Activity from) throws ClassNotFoundException {
		Intent intent = nextStarted(from);
		return show((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	@Test
	public void run() throws Exception {
		System.out.println("API server: " + server.baseUrl() + "\nMQTT broker: tcp://127.0.0.1:" + broker.getPort());
		Activity login = next(show(SplashActivity.class, null));
		((EditText) login.findViewById(R.id.email)).setText(System.getProperty("login.email", "ivan@example.org"));
		((EditText) login.findViewById(R.id.password)).setText(System.getProperty("login.password", "secret1"));
		login.findViewById(R.id.sign_in_button).performClick();
		Activity landing = next(next(login));
		// the push service the data load started, connecting to the broker
		Robolectric.buildService(MqttService.class, shadowOf(landing.getApplication()).getNextStartedService())
				.create().startCommand(0, 1);
		waitFor(() -> !broker.listConnectedClients().isEmpty());
		System.out.println("MqttService connected: " + broker.listConnectedClients().size() + " client");
		ListView menu = (ListView) landing.findViewById(R.id.landing_menu);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			shadowOf(menu).performItemClick(i);
			Intent item = shadowOf(landing).getNextStartedActivity();
			System.out.println("--- menu item " + item.getStringExtra(SlidingMenuActivity.EXTRA_ITEM));
			if (Items.item_exit.name().equals(item.getStringExtra(SlidingMenuActivity.EXTRA_ITEM))) {
				continue; // logging out ends the app's process to restart it
			}
			try {
				show(ru.telrenor.mea.eldorado2018.ui.SlidingMenuActivity.class, item);
			} catch (RuntimeException e) {
				System.out.println("(screen failed: " + e + ")");
			}
		}
	}
}
