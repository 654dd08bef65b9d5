/*
 * Fetches the event, then the user, through ApiService, each step starting the next from its
 * success callback. Both results are stored in EventApplication only after both calls succeed, and
 * only then are the push services started and LandingActivity opened. Either failure goes to one
 * shared handler that shows the server's message or a generic one and reveals the retry button,
 * which runs the whole load again.
 */
package ru.telrenor.exhibition.event.ui.dataload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ru.telrenor.exhibition.event.application.EventApplication;
import ru.telrenor.exhibition.event.model.ConferenceInfo;
import ru.telrenor.exhibition.event.model.UserInfo;
import ru.telrenor.exhibition.event.service.ApiResponseRunnable;
import ru.telrenor.exhibition.event.service.ApiService;
import ru.telrenor.mea.eldorado2018.R;
import ru.telrenor.mea.eldorado2018.service.MqttService;
import ru.telrenor.mea.eldorado2018.service.NotificationsService;
import ru.telrenor.mea.eldorado2018.ui.LandingActivity;

/**
 * Loads the event and the user's data with the session token, starts the push services and opens
 * the menu; on failure it says so and offers a retry.
 */
public class DataLoadActivity extends Activity {

	private TextView mStatus;
	private View mRetry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_load);
		mStatus = (TextView) findViewById(R.id.data_load_status);
		mRetry = findViewById(R.id.retry_button);
		mRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		load();
	}

	void load() {
		mStatus.setText(R.string.data_loading);
		mRetry.setVisibility(View.GONE);
		final EventApplication app = EventApplication.getInstance();
		final ApiService api = app.getApiService();
		// One handler for both calls, so a failure of either leaves the app's event and user data
		// as they were.
		final ApiResponseRunnable failure = new ApiResponseRunnable() {
			@Override
			public void run() {
				String message = getApiMessage();
				mStatus.setText(message == null ? getString(R.string.data_load_error) : message);
				mRetry.setVisibility(View.VISIBLE);
			}
		};
		api.getEvent(new ApiResponseRunnable() {
			@Override
			public void run() {
				// Parsed now but kept local until the user call also succeeds.
				final ConferenceInfo event = new ConferenceInfo(response.data.optJSONObject("data").toString());
				api.getUser(new ApiResponseRunnable() {
					@Override
					public void run() {
						app.setEventInfo(event);
						app.setUserInfo(new UserInfo(response.data.optJSONObject("data").toString()));
						MqttService.actionStart(DataLoadActivity.this);
						startService(new Intent(DataLoadActivity.this, NotificationsService.class));
						startActivity(new Intent(DataLoadActivity.this, LandingActivity.class));
						// Finishing removes the loading screen, so going back from the landing
						// screen does not return to it.
						finish();
					}
				}, failure);
			}
		}, failure);
	}
}
