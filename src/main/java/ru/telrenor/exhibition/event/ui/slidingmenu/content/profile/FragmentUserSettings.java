// TODO #5: edit own profile / registration settings (menu item_profile)
package ru.telrenor.exhibition.event.ui.slidingmenu.content.profile;

import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.mea.eldorado2018.R;

public class FragmentUserSettings extends BaseItemFragment {

	private static int mItemName = R.string.item_profile;
	private static int mItemIcon = R.drawable.ic_menu_profile;
	private static int mItemIconSmall = R.drawable.ic_menu_profile_small;

	public static boolean isVisibleForUser() {
		return false;
	}
}
