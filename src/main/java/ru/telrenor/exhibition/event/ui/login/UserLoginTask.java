/*
 * Runs one login request off the UI thread and reports the outcome back to the login screen.
 * doInBackground reads credentials from the LoginActivity given to the constructor, or Facebook
 * profile data from facebookInfo, which must be set before execute. It builds a JSON body for the
 * chosen mode, posts it and maps the reply to an AuthResult. onPostExecute and onCancelled then
 * run on the UI thread, clear the activity's mAuthTask and update the progress display or show a
 * message.
 */
package ru.telrenor.exhibition.event.ui.login;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

import ru.telrenor.exhibition.event.service.ApiHttpClient;
import ru.telrenor.exhibition.event.service.ApiService;
import ru.telrenor.exhibition.event.utils.ExeptionsHandler;
import ru.telrenor.exhibition.event.utils.ViewUtils;
import ru.telrenor.mea.eldorado2018.R;

public class UserLoginTask extends AsyncTask<LoginMode, Void, AuthResult> {
	private LoginActivity mLoginActivity = null;
	/**
	 * Profile fields read in Facebook mode are id, access_token, email, first_name and last_name.
	 */
	public JSONObject facebookInfo = null;

	public UserLoginTask(LoginActivity loginActivity) {
		mLoginActivity = loginActivity;
	}

	@Override
	protected AuthResult doInBackground(LoginMode... params) {
		AuthResult result;
		try {
			ApiHttpClient client = new ApiHttpClient(null);
			JSONObject postParams = new JSONObject();
			String loginPath = "session";

			// Only the first argument is read; executing with no argument throws here and is
			// caught below as ERROR.
			final LoginMode mode = params[0];
			if (mode == LoginMode.HashCode) {
				postParams.putOpt("login", mLoginActivity.mEmail);
				postParams.putOpt("mode", "hash");
				postParams.putOpt("code", mLoginActivity.qrCode);
				setRegistrationParams(postParams);
			} else if (mode == LoginMode.RegisteredUser) {
				postParams.putOpt("login", mLoginActivity.mEmail);
				postParams.putOpt("mode", "login");
				postParams.putOpt("password", mLoginActivity.mPassword);
				setRegistrationParams(postParams);
			} else if (mode == LoginMode.Facebook && facebookInfo != null) {
				loginPath = "/session";
				String uid = facebookInfo.optString("id");
				postParams.putOpt("mode", "fb");
				postParams.putOpt("fb_uid", uid);
				postParams.putOpt("access_token",
						facebookInfo.optString("access_token"));
				postParams.putOpt("email", facebookInfo.optString("email"));
				postParams.putOpt("first_name",
						facebookInfo.optString("first_name"));
				postParams.putOpt("last_name",
						facebookInfo.optString("last_name"));
				postParams
						.putOpt("photo_url", "https://graph.facebook.com/" + uid
								+ "/picture?height=200");

				// The secret is the MD5, from ApiService.md5, of first name, last name and email
				// joined with no separators and followed by a fixed suffix.
				postParams.putOpt("secret", ApiService
						.md5(facebookInfo.optString("first_name")
								+ facebookInfo.optString("last_name")
								+ facebookInfo.optString("email")
								+ "FACEBOOK_SECRET_PLACEHOLDER"));

				setRegistrationParams(postParams);
			} else {
				postParams.putOpt("mode", "guest");
				setRegistrationParams(postParams);
			}

			ApiHttpClient.ApiResponse response = client.postRequest(loginPath,
					postParams, false);

			// the payload may be wrapped in a "data" object or sent at the top level
			JSONObject data = response.data.optJSONObject("data");
			if (data == null) {
				data = response.data;
			}
			// Order matters: a "2step" mode is accepted whatever isSuccess says, the exception
			// flag yields ERROR only when the mode is neither, and every other reply, including a
			// successful one with another mode, counts as NOT_FOUND.
			if (response.isSuccess
					&& data.optString("mode", "").equals("authorized")) {
				// The token is stored on the activity before onLoginSuccessful runs on the UI
				// thread.
				mLoginActivity.token = data.optString("token");
				result = AuthResult.AUHTORIZED;
			} else if (data.optString("mode", "").equals("2step")) {
				result = AuthResult.TWO_STEP;
			} else if (response.isException) {
				result = AuthResult.ERROR;
			} else {
				result = AuthResult.NOT_FOUND;
			}
		} catch (Exception e) {
			Log.e("SBE/Login", "Error:", e);
			ExeptionsHandler.getInstatce().handleException(mLoginActivity, e);
			result = AuthResult.ERROR;
		}
		return result;
	}

	@Override
	protected void onPostExecute(final AuthResult result) {
		// Cleared first so the activity no longer holds this finished task, whatever the result.
		mLoginActivity.mAuthTask = null;

		if (result == AuthResult.AUHTORIZED) {
			mLoginActivity.onLoginSuccessful();
		} else if (result == AuthResult.TWO_STEP) {
			// A two-step reply hides progress and empties the email field without showing a
			// message.
			mLoginActivity.showProgress(false);
			mLoginActivity.mEmailView.setText("");
		} else if (result == AuthResult.NOT_FOUND) {
			mLoginActivity.showProgress(false);
			ViewUtils
					.createToastDialog(mLoginActivity,
							R.string.invalid_login_or_password,
							Toast.LENGTH_LONG).show();
		} else if (result == AuthResult.ERROR) {
			mLoginActivity.showProgress(false);
			ViewUtils.createToastDialog(mLoginActivity,
					R.string.server_connection_error, Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	protected void onCancelled() {
		mLoginActivity.mAuthTask = null;
		mLoginActivity.showProgress(false);
	}

	/**
	 * Adds the device fields shared by every mode: app type, a device description and a device
	 * token. For example, a 1080x1920 screen at 420 dpi makes device_model end in "
	 * WxH:1080x1920@420". As a side effect it saves mEmail under the "last_code" preference. Any
	 * exception stops the remaining steps and is ignored, so the request goes out with whatever
	 * fields were already added.
	 */
	void setRegistrationParams(JSONObject postParams) {
		try {
			postParams.putOpt("app_type", "android/mqtt");

			DisplayMetrics dm = new DisplayMetrics();
			mLoginActivity.getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			postParams.putOpt("device_model", android.os.Build.ID + " "
					+ android.os.Build.VERSION.RELEASE + " "
					+ android.os.Build.DEVICE + " WxH:" + dm.widthPixels + "x"
					+ dm.heightPixels + "@" + dm.densityDpi);

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(mLoginActivity
							.getApplicationContext());
			prefs.edit().putString("last_code",
					mLoginActivity.mEmail).commit();
			postParams.putOpt("device_token", LoginActivity.uuid(mLoginActivity
					.getApplicationContext()));
		} catch (Exception e) {
		}
	}

}
