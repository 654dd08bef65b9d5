package ru.telrenor.exhibition.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import io.moquette.broker.Server;

import ru.telrenor.exhibition.event.application.EventApplication;
import ru.telrenor.exhibition.event.model.Items;
import ru.telrenor.exhibition.event.service.ApiHttpClient;
import ru.telrenor.mea.eldorado2018.R;
import ru.telrenor.mea.eldorado2018.ui.DataLoadActivity;
import ru.telrenor.mea.eldorado2018.ui.LandingActivity;
import ru.telrenor.mea.eldorado2018.ui.SlidingMenuActivity;
import standin.api.EventApiServer;

/**
 * Starts the stub API server of stubs/ for a test class and points the app at it; the push broker
 * starts once (MqttService reads its address once).
 */
public abstract class AppTestSupport {

	protected static EventApiServer server;
	protected static Server broker;

	@BeforeClass
	public static void startServer() throws Exception {
		server = EventApiServer.start(0, "stubs/data/event.json");
		if (broker == null) {
			Properties config = new Properties();
			config.setProperty("host", "127.0.0.1");
			config.setProperty("port", "0");
			config.setProperty("persistence_enabled", "false");
			broker = new Server();
			broker.startServer(config);
			while (broker.getPort() == 0) {
				Thread.sleep(10); // the bound port is recorded on the broker's own thread
			}
			System.setProperty("mqtt.broker", "127.0.0.1");
			System.setProperty("mqtt.port", String.valueOf(broker.getPort()));
		}
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void pointAppAtServer() {
		System.setProperty("api.host", server.baseUrl());
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in 10 s");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Waits for the activity to start another one and returns that intent. */
	public static Intent nextStarted(Activity activity) {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Logs in on the server as the app does and keeps the token, as a login leaves it. */
	public static void logInAs(String email, String password) throws Exception {
		logIn(new JSONObject().put("mode", "login").put("login", email).put("password", password));
	}

	/** Logs in with the session request's body (e.g. {"mode":"guest"}) and keeps the token. */
	public static void logIn(JSONObject body) throws Exception {
		String token = new ApiHttpClient(null).postRequest("session", body, false).data
				.getJSONObject("data").getString("token");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(EventApplication.TOKEN_KEY, token).commit();
	}

	/** Runs the action with the process's exit refused (the app restarts by ending its process). */
	public static void refusingExit(Runnable action) {
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			action.run();
		} finally {
			System.setSecurityManager(previous);
		}
	}

	/** The texts of the visible text views under the view, one per line. */
	public static String textOf(View view) {
		StringBuilder text = new StringBuilder();
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				text.append(((TextView) view).getText()).append('\n');
			}
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					text.append(textOf(group.getChildAt(i)));
				}
			}
		}
		return text.toString();
	}

	/** Loads the data with the kept token and returns the landing menu it opens. */
	public static LandingActivity landingWithKeptToken() {
		Intent next = nextStarted(Robolectric.buildActivity(DataLoadActivity.class).setup().get());
		assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(LandingActivity.class, next).setup().get();
	}

	/** Logs in as the demo user, loads the data and returns the landing menu it opens. */
	public static LandingActivity loadData() throws Exception {
		logInAs("ivan@example.org", "secret1");
		return landingWithKeptToken();
	}

	public static List<Items> itemsOf(ListView list) {
		List<Items> items = new ArrayList<Items>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			items.add((Items) list.getAdapter().getItem(i));
		}
		return items;
	}

	/** Taps the item in the landing menu and returns the screen it opens. */
	public static SlidingMenuActivity openFromLanding(LandingActivity landing, Items item) {
		ListView menu = (ListView) landing.findViewById(R.id.landing_menu);
		shadowOf(menu).performItemClick(itemsOf(menu).indexOf(item));
		Intent next = shadowOf(landing).getNextStartedActivity();
		return Robolectric.buildActivity(SlidingMenuActivity.class, next).setup().get();
	}

	/** Loads the data with the kept token and opens the item from the landing menu. */
	public static SlidingMenuActivity openMenuItem(Items item) {
		return openFromLanding(landingWithKeptToken(), item);
	}

	/** The screen shown once the pending fragment changes are done. */
	public static Fragment top(ru.telrenor.exhibition.event.ui.slidingmenu.menu.SlidingMenuActivity menu) {
		shadowOf(Looper.getMainLooper()).idle();
		return menu.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The content frame once the pending fragment changes are done. */
	public static View content(Activity menu) {
		waitFor(() -> true);
		return menu.findViewById(R.id.content_frame);
	}

	public static String header(Activity menu) {
		return ((TextView) menu.findViewById(R.id.header_title)).getText().toString();
	}

	public static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the view showing the text: its nearest clickable view, or its list row. */
	public static void tap(View root, String text) {
		View view = find(root, text);
		while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		if (view.isClickable()) {
			view.performClick();
		} else {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			list.performItemClick(view, list.getPositionForView(view), 0);
		}
		waitFor(() -> true);
	}

	public static String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? "" : shadowOf(dialog).getMessage().toString();
	}

	public static String held(String pointer) {
		return server.data().at(pointer).toString();
	}
}
