// TODO #3: start/home screen of the conference (menu item_start)
package ru.telrenor.exhibition.event.ui.slidingmenu.content;

import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.mea.eldorado2018.R;

public class StartFragment extends BaseItemFragment {

	private static int mItemName = R.string.app_name;
	private static int mItemIcon = R.drawable.ic_menu_about;
	private static int mItemIconSmall = R.drawable.ic_menu_about_small;

	public static boolean isVisibleForUser() {
		return false;
	}
}
