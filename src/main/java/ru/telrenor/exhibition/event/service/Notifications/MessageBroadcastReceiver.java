/*
 * Routes a push broadcast by its extras. Activity-type pushes go to the sliding menu screen found
 * from the activity in front. Other pushes open the message box only when start_activity is true,
 * and anything else is ignored.
 */
package ru.telrenor.exhibition.event.service.Notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.telrenor.exhibition.event.application.EventApplication;
import ru.telrenor.exhibition.event.ui.slidingmenu.menu.SlidingMenuActivity;

/**
 * broadcast_type_activity: a push for the open SlidingMenuActivity's handlers;
 * broadcast_type_notification: a notification tapped (start_activity) opens MessageBox.
 */
public class MessageBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("broadcast_type_activity".equals(intent.getStringExtra("broadcast_type"))) {
			SlidingMenuActivity menu = SlidingMenuActivity.getSlidingMenuActivity(
					EventApplication.getInstance().getCurrentActivity());
			// When the lookup returns null the push is not handled at all.
			if (menu != null) {
				menu.handleServerNotification(intent.getExtras());
			}
		} else if (intent.getBooleanExtra("start_activity", false)) {
			Intent box = new Intent(context, ru.telrenor.mea.eldorado2018.ui.MessageBox.class);
			// All extras of the broadcast are copied, so the message box sees the same data.
			box.putExtras(intent);
			// Needed because a receiver's context is not an activity.
			box.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(box);
		}
	}
}
