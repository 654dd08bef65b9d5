/*
 * Shows a text taken from the starting intent's extras in a small screen that the OK button
 * closes.
 */
package ru.telrenor.exhibition.event.ui.alerts;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ru.telrenor.mea.eldorado2018.R;

/**
 * A tapped push notification: its title (the label) and text, closed by OK.
 */
public class MessageBox extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_box);
		Bundle extras = getIntent().getExtras();
		// A missing or empty "title" falls back to "maintitle"; both default to "", so with
		// neither present the text stays empty.
		String text = extras.getString("title", "");
		((TextView) findViewById(R.id.message_text)).setText(text.isEmpty() ? extras.getString("maintitle", "") : text);
		findViewById(R.id.message_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
