package ru.telrenor.exhibition.event.ui.slidingmenu.menu;

import android.os.Bundle;

/**
 * A screen that reacts to server pushes while SlidingMenuActivity shows it.
 */
public interface ServerNotificationsHandler {

	boolean canHandleServerNotification(Bundle args);

	void handleServerNotificiation(Bundle args, long push_id);
}
