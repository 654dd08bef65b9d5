/*
 * Schedules report reminders and turns them into notifications. setReminder arms or cancels one
 * RTC_WAKEUP alarm per schedule item, keyed by the item's id. onReceive builds a notification from
 * the id and text extras, the same keys setReminder puts.
 */
package ru.telrenor.exhibition.event.ui.alerts;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import ru.telrenor.exhibition.event.model.ViewableScheduleItem;
import ru.telrenor.mea.eldorado2018.R;

/**
 * Reminds of a selected report REMIND_BEFORE ms before it starts, with a notification.
 */
public class MyScheduledReceiver extends BroadcastReceiver {

	/**
	 * Fifteen minutes in milliseconds: 15 × 60 × 1000 = 900000, so a report starting at 10:00 is
	 * announced at 9:45.
	 */
	static final long REMIND_BEFORE = 15 * 60 * 1000;

	/**
	 * Sets the report's alarm when the item is selected, cancels it otherwise.
	 */
	public static void setReminder(Context context, ViewableScheduleItem item) {
		Intent intent = new Intent(context, ru.telrenor.mea.eldorado2018.service.MyScheduledReceiver.class)
				.putExtra("id", item.id).putExtra("text", item.report.titleForReminder());
		// The item id as request code gives each report its own PendingIntent, so cancel finds the
		// one set earlier and FLAG_UPDATE_CURRENT refreshes its text.
		PendingIntent operation = PendingIntent.getBroadcast(context, item.id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (item.isSelected()) {
			alarms.set(AlarmManager.RTC_WAKEUP, item.report.getStartDate() - REMIND_BEFORE, operation);
		} else {
			alarms.cancel(operation);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String text = intent.getStringExtra("text");
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Channels exist only from Android O on; creating one whose id already exists is
			// allowed, so this runs on every reminder.
			manager.createNotificationChannel(new NotificationChannel("eldorado_notifications",
					"eldorado_notifications", NotificationManager.IMPORTANCE_HIGH));
		}
		// The report id is the notification id, so a second reminder for one report replaces the
		// first.
		manager.notify(intent.getIntExtra("id", 0), new NotificationCompat.Builder(context, "eldorado_notifications")
				.setSmallIcon(R.drawable.ic_tray_notification)
				.setContentTitle(context.getString(R.string.report_reminder))
				.setContentText(text)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(text))
				.setAutoCancel(true)
				.build());
	}
}
