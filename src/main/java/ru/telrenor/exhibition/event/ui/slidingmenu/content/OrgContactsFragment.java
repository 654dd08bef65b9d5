// TODO #3: organizer contacts screen (menu item_contacts)
package ru.telrenor.exhibition.event.ui.slidingmenu.content;

import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.mea.eldorado2018.R;

public class OrgContactsFragment extends BaseItemFragment {

	private static int mItemName = R.string.app_name;
	private static int mItemIcon = R.drawable.ic_menu_about;
	private static int mItemIconSmall = R.drawable.ic_menu_about_small;

	public static boolean isVisibleForUser() {
		return false;
	}
}
