/*
 * Gathers the form fields and the device id into a JSON object, posts it, and on success passes
 * the returned token to LoginActivity.logIn; errors go to ViewUtils.apiErrorHook.
 */
package ru.telrenor.exhibition.event.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import ru.telrenor.exhibition.event.service.ApiResponseRunnable;
import ru.telrenor.exhibition.event.service.ApiService;
import ru.telrenor.exhibition.event.utils.ViewUtils;
import ru.telrenor.mea.eldorado2018.R;

/**
 * A new participant's form; once the server registers them they are logged in.
 */
public class RegistrationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		findViewById(R.id.reg_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
	}

	void register() {
		JSONObject form = new JSONObject();
		try {
			form.put("first_name", text(R.id.reg_first_name));
			form.put("last_name", text(R.id.reg_last_name));
			form.put("email", text(R.id.reg_email));
			form.put("password", text(R.id.reg_password));
			// The device's kept id from LoginActivity.uuid, created on this call if none is stored
			// yet.
			form.put("device_token", LoginActivity.uuid(this));
		} catch (JSONException e) {
			// put only fails on a null key or a non-finite number, neither possible with these
			// fixed keys and strings, so the checked exception is turned unchecked.
			throw new IllegalStateException(e);
		}
		new ApiService(null).postRegistration(form, new ApiResponseRunnable() {
			@Override
			public void run() {
				// optString gives "" when the token is missing, and logIn then stores that.
				LoginActivity.logIn(RegistrationActivity.this, response.data.optJSONObject("data").optString("token"));
			}
		}, ViewUtils.apiErrorHook(RegistrationActivity.this));
	}

	private String text(int id) {
		return ((TextView) findViewById(id)).getText().toString();
	}
}
