// TODO #7: service that receives server pushes, stores them and shows notifications by alert type
package ru.telrenor.exhibition.event.service.Notifications;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class NotificationsService extends Service {

	public enum AlertType {
		report_changed, report_question, question_available, content_available, options,
		poll_disabled, vote_allowed, poll_available, chat_new, chat_added, chat_message,
		announce, news_available
	}

	public static int generateMessageId() {
		return 0;
	}

	public static AlertType getAlertType(Bundle bundle) {
		return null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
