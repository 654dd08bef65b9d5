/*
 * Covers the launcher's routing and each sign-in path under Robolectric against the stub API
 * server. SplashActivity goes to DataLoadActivity when a token is kept and to LoginActivity
 * otherwise. Every successful path must start DataLoadActivity and leave a token in
 * EventApplication. Failures are read from the latest alert dialog once the login task has
 * cleared. Tests that stop the server or set the facebook.account system property undo that in a
 * finally block.
 */
package ru.telrenor.exhibition.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.google.zxing.client.android.Intents;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.telrenor.exhibition.event.application.EventApplication;
import ru.telrenor.exhibition.event.widget.TypefaceGetter;
import ru.telrenor.mea.eldorado2018.R;
import ru.telrenor.mea.eldorado2018.ui.DataLoadActivity;
import ru.telrenor.mea.eldorado2018.ui.LoginActivity;
import ru.telrenor.mea.eldorado2018.ui.RegistrationActivity;
import ru.telrenor.mea.eldorado2018.ui.SplashActivity;

/**
 * The launcher and every way of signing in, against the stub API server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

	/**
	 * Builds the splash screen with no login, checks that it routes to LoginActivity, then opens
	 * that activity with the very intent the splash started.
	 */
	private LoginActivity openLogin() {
		Intent next = nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
	}

	/**
	 * The success check shared by every sign-in path: the next screen is the data load, and a
	 * token is now held.
	 */
	private void assertLoggedIn(Activity activity) {
		assertEquals(DataLoadActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		assertNotNull(EventApplication.getInstance().getToken());
	}

	/**
	 * Waits for both a finished task and a dialog, so the message is read only once the login
	 * request has completed.
	 */
	private String dialogAfterLogin(LoginActivity login) {
		waitFor(() -> login.mAuthTask == null && ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private void typeAndSignIn(LoginActivity login, String email, String password) {
		((EditText) login.findViewById(R.id.email)).setText(email);
		((EditText) login.findViewById(R.id.password)).setText(password);
		// Submits through the button so the form's own validation runs first.
		login.findViewById(R.id.sign_in_button).performClick();
	}

	@Test
	public void launchWithKeptTokenLoadsData() throws Exception {
		// A token kept from an earlier login must send the launcher straight to the data load,
		// skipping the login form.
		logInAs("ivan@example.org", "secret1");
		Intent next = nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
		assertEquals(DataLoadActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void emailAndPassword() {
		LoginActivity login = openLogin();
		// the form shows the app's fonts
		assertSame(TypefaceGetter.getTypeface(login, TypefaceGetter.MEDIUM), ((Button) login.findViewById(R.id.sign_in_button)).getTypeface());
		typeAndSignIn(login, "ivan@example.org", "secret1");
		assertLoggedIn(login);
	}

	@Test
	public void wrongPasswordIsRefused() {
		LoginActivity login = openLogin();
		typeAndSignIn(login, "ivan@example.org", "wrong");
		assertEquals(login.getString(R.string.invalid_login_or_password), dialogAfterLogin(login));
		// A refused login must not store a token.
		assertNull(EventApplication.getInstance().getToken());
	}

	@Test
	public void emptyFieldIsRefusedWithoutRequest() {
		LoginActivity login = openLogin();
		typeAndSignIn(login, "", "secret1");
		// The empty e-mail is flagged on its own field, and mAuthTask stays null, showing that no
		// request was sent.
		assertEquals(login.getString(R.string.error_field_required), login.mEmailView.getError().toString());
		assertNull(login.mAuthTask);
	}

	@Test
	public void unreachableServer() {
		LoginActivity login = openLogin();
		server.stop();
		try {
			typeAndSignIn(login, "ivan@example.org", "secret1");
			// With the server down, the login must fail with the connection error rather than the
			// wrong-password message.
			assertEquals(login.getString(R.string.server_connection_error), dialogAfterLogin(login));
		} finally {
			startServerAgain();
		}
	}

	/**
	 * Restarts the stub server and points the app at it. Checked exceptions are wrapped so the
	 * method can run in the finally of a test that declares none.
	 */
	private void startServerAgain() {
		try {
			startServer();
			pointAppAtServer();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void badgeQrCode() {
		LoginActivity login = openLogin();
		login.findViewById(R.id.qr_login_button).performClick();
		// The QR button must start the scanner for a result, and the same intent must come back as
		// the next started activity.
		Intent scan = shadowOf(login).getNextStartedActivityForResult().intent;
		assertEquals(scan, shadowOf(login).getNextStartedActivity());
		// what the scanner app hands back for the badge
		shadowOf(login).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "B1"));
		// The badge code B1, returned as the scanner's answer, must be enough to log in.
		assertLoggedIn(login);
	}

	@Test
	public void guest() {
		LoginActivity login = openLogin();
		login.findViewById(R.id.guest_button).performClick();
		assertLoggedIn(login);
	}

	@Test
	public void facebook() throws Exception {
		// The account JSON goes into the facebook.account property before the button is pressed;
		// finally clears it so later tests run without it.
		System.setProperty("facebook.account", new JSONObject().put("id", "fb-1001").put("access_token", "t")
				.put("email", "anna@example.org").put("first_name", "Анна").put("last_name", "Петрова").toString());
		try {
			LoginActivity login = openLogin();
			login.findViewById(R.id.facebook_button).performClick();
			assertLoggedIn(login);
		} finally {
			System.clearProperty("facebook.account");
		}
	}

	@Test
	public void register() {
		LoginActivity login = openLogin();
		login.findViewById(R.id.register_button).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
		// The registration form is opened with the intent the login screen started, then filled
		// and submitted; a successful registration must lead on exactly as a login does.
		RegistrationActivity form = Robolectric.buildActivity(RegistrationActivity.class, next).setup().get();
		((EditText) form.findViewById(R.id.reg_first_name)).setText("Олег");
		((EditText) form.findViewById(R.id.reg_last_name)).setText("Новиков");
		((EditText) form.findViewById(R.id.reg_email)).setText("oleg@example.org");
		((EditText) form.findViewById(R.id.reg_password)).setText("pass");
		form.findViewById(R.id.reg_submit).performClick();
		assertLoggedIn(form);
	}
}
