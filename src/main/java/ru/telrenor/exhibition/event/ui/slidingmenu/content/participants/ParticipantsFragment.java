// TODO #5: searchable list of event participants (menu item_participants)
package ru.telrenor.exhibition.event.ui.slidingmenu.content.participants;

import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.mea.eldorado2018.R;

public class ParticipantsFragment extends BaseItemFragment {

	private static int mItemName = R.string.item_participants;
	private static int mItemIcon = R.drawable.ic_menu_participants;
	private static int mItemIconSmall = R.drawable.ic_menu_participants_small;

	public static boolean isVisibleForUser() {
		return false;
	}
}
