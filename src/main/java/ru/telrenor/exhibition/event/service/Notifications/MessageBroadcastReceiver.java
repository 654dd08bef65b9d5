// TODO #7: receives notification broadcasts and opens the matching screen or dispatches them to the activity
package ru.telrenor.exhibition.event.service.Notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MessageBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
