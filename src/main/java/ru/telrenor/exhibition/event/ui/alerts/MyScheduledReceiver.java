// TODO #4: alarm receiver that shows a reminder before a favourite report starts
package ru.telrenor.exhibition.event.ui.alerts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyScheduledReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
