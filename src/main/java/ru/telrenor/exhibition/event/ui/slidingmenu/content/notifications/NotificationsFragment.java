/*
 * Shows the push messages returned by DbHelper.getMessages as a plain list, one text row per
 * message, in the order DbHelper returns them. The menu offers it when the event's notifications
 * flag is on.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.exhibition.event.utils.DbHelper;
import ru.telrenor.mea.eldorado2018.R;

/**
 * The messages received by push, newest first.
 */
public class NotificationsFragment extends BaseItemFragment {

	private static int mItemName = R.string.item_notifications;
	private static int mItemIcon = R.drawable.ic_menu_notifications;
	private static int mItemIconSmall = R.drawable.ic_menu_notifications_small;

	public static boolean isVisibleForUser() {
		return getEventInfo().contentVisibility.getNotifications();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The messages are read once, when the view is created, so messages stored later appear
		// only after the screen is built again.
		ListView list = new ListView(getActivity());
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				DbHelper.getMessages(getActivity())));
		return list;
	}
}
