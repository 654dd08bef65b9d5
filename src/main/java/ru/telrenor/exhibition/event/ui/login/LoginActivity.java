/*
 * Collects input from one of several sign-in routes and hands it to a background UserLoginTask.
 * Each route first fills the public fields it needs, then calls startLogin, which runs at most one
 * task and hides the form. onLoginSuccessful passes token to logIn, which saves it and moves on to
 * DataLoadActivity.
 */
package ru.telrenor.exhibition.event.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.UUID;

import org.json.JSONObject;

import ru.telrenor.exhibition.event.application.EventApplication;
import ru.telrenor.exhibition.event.utils.ViewUtils;
import ru.telrenor.mea.eldorado2018.R;
import ru.telrenor.mea.eldorado2018.ui.DataLoadActivity;
import ru.telrenor.mea.eldorado2018.ui.RegistrationActivity;
import standin.facebook.FacebookSignIn;

/**
 * Signs in by e-mail and password, by the badge's QR code, as a guest or with Facebook, or opens
 * the registration.
 */
public class LoginActivity extends Activity {

	/**
	 * mEmail and mPassword are read from the form by attemptLogin; mEmail and qrCode are read by a
	 * successful scan.
	 */
	public String mEmail;
	public String mPassword;
	public String qrCode;
	/**
	 * Must hold the session token before onLoginSuccessful is called; nothing in this class sets
	 * it.
	 */
	public String token;
	/**
	 * Non-null while a login task exists; startLogin refuses to start another while it is set.
	 */
	public UserLoginTask mAuthTask = null;
	public TextView mEmailView;
	private EditText mPasswordView;

	/**
	 * The device's id, made once and kept; it is also the device's push topic.
	 */
	public static String uuid(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String uuid = prefs.getString("device_uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			// commit writes synchronously, so the id is stored before it is returned and every
			// later call gets the same value.
			prefs.edit().putString("device_uuid", uuid).commit();
		}
		return uuid;
	}

	/**
	 * Keeps the session token and goes on to load the data.
	 */
	public static void logIn(Activity activity, String token) {
		// Saved with commit before the next activity starts, so the token is stored by the time it
		// runs.
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString(EventApplication.TOKEN_KEY, token).commit();
		activity.startActivity(new Intent(activity, DataLoadActivity.class));
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mEmailView = (TextView) findViewById(R.id.email);
		mPasswordView = (EditText) findViewById(R.id.password);

		findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				attemptLogin();
			}
		});
		findViewById(R.id.qr_login_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new IntentIntegrator(LoginActivity.this).initiateScan();
			}
		});
		findViewById(R.id.guest_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLogin(LoginMode.Guest, null);
			}
		});
		findViewById(R.id.facebook_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONObject profile = FacebookSignIn.signIn();
				if (profile == null) {
					ViewUtils.createToastDialog(LoginActivity.this, R.string.facebook_login_failed,
							Toast.LENGTH_LONG).show();
				} else {
					startLogin(LoginMode.Facebook, profile);
				}
			}
		});
		findViewById(R.id.register_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));
			}
		});
	}

	void attemptLogin() {
		mEmail = mEmailView.getText().toString();
		mPassword = mPasswordView.getText().toString();
		// The e-mail is checked first, so at most one field gets an error and the focus; isEmpty
		// only catches zero length, so spaces pass.
		if (TextUtils.isEmpty(mEmail)) {
			mEmailView.setError(getString(R.string.error_field_required));
			mEmailView.requestFocus();
		} else if (TextUtils.isEmpty(mPassword)) {
			mPasswordView.setError(getString(R.string.error_field_required));
			mPasswordView.requestFocus();
		} else {
			startLogin(LoginMode.RegisteredUser, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		// parseActivityResult gives null for results that are not the scanner's, and null contents
		// mean the scan was cancelled; both go to the default handling.
		if (result != null && result.getContents() != null) {
			// The e-mail typed so far goes along with the scanned code.
			mEmail = mEmailView.getText().toString();
			qrCode = result.getContents();
			startLogin(LoginMode.HashCode, null);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	void startLogin(LoginMode mode, JSONObject facebookInfo) {
		// Double taps, or a second route tried while a task runs, are dropped here.
		if (mAuthTask != null) {
			return;
		}
		showProgress(true);
		mAuthTask = new UserLoginTask(this);
		mAuthTask.facebookInfo = facebookInfo;
		mAuthTask.execute(mode);
	}

	public void onLoginSuccessful() {
		logIn(this, token);
	}

	public void showProgress(boolean show) {
		// The spinner and the form swap places, so the form cannot be used while a task runs.
		findViewById(R.id.login_progress).setVisibility(show ? View.VISIBLE : View.GONE);
		findViewById(R.id.login_form).setVisibility(show ? View.GONE : View.VISIBLE);
	}
}
