/*
 * Reuses the expert list screen to show the participants the current user is connected to. It
 * replaces only the contact source and appears in the menu when the event makes users visible.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content.networking;

import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import ru.telrenor.exhibition.event.model.ContactInfo;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.expert.ExpertsListFragment;
import ru.telrenor.mea.eldorado2018.R;

public class NetworkedParticipantsFragment extends ExpertsListFragment implements View.OnClickListener, TextWatcher,
		AdapterView.OnItemClickListener {

	private static int mItemName = R.string.item_participants;
	private static int mItemIcon = R.drawable.ic_menu_participants;
	private static int mItemIconSmall = R.drawable.ic_menu_participants_small;

	public static boolean isVisibleForUser() {
		return getEventInfo().contentVisibility.getUsers();
	}

	@Override
	public List<ContactInfo> getContacts() {
		// Filtered by the logged-in user's id, so the list follows that user's connections.
		return getEventInfo().connectedContacts(getUserInfo().me.id);
	}

}
