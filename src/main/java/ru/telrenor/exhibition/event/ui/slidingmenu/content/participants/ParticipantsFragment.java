/*
 * Takes its screen from ExpertsListFragment and supplies the event's full contacts list through
 * the getContacts override. Its visibility uses the users flag of the event's content visibility.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content.participants;

import java.util.List;

import ru.telrenor.exhibition.event.model.ContactInfo;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.expert.ExpertsListFragment;
import ru.telrenor.mea.eldorado2018.R;

/**
 * All the participants of the event, searchable.
 */
public class ParticipantsFragment extends ExpertsListFragment {

	private static int mItemName = R.string.item_participants;
	private static int mItemIcon = R.drawable.ic_menu_participants;
	private static int mItemIconSmall = R.drawable.ic_menu_participants_small;

	public static boolean isVisibleForUser() {
		return getEventInfo().contentVisibility.getUsers();
	}

	@Override
	public List<ContactInfo> getContacts() {
		return getEventInfo().contacts;
	}
}
