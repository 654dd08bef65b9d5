package ru.telrenor.exhibition.event.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ru.telrenor.exhibition.event.application.EventApplication;
import ru.telrenor.mea.eldorado2018.ui.DataLoadActivity;
import ru.telrenor.mea.eldorado2018.ui.LoginActivity;

/**
 * The launcher: with a kept session token the data is loaded, else the user logs in.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean loggedIn = EventApplication.getInstance().getToken() != null;
		startActivity(new Intent(this, loggedIn ? DataLoadActivity.class : LoginActivity.class));
		finish();
	}
}
