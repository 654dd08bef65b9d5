// TODO #4: list of the user's notes on reports (menu item_notes)
package ru.telrenor.exhibition.event.ui.slidingmenu.content.notes;

import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.mea.eldorado2018.R;

public class NotesFragment extends BaseItemFragment {

	private static int mItemName = R.string.item_notes;
	private static int mItemIcon = R.drawable.ic_menu_about;
	private static int mItemIconSmall = R.drawable.ic_menu_notes_small;

	public static boolean isVisibleForUser() {
		return false;
	}
}
