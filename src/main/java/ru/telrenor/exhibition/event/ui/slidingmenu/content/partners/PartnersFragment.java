// TODO #3: list of event partners (menu item_partners)
package ru.telrenor.exhibition.event.ui.slidingmenu.content.partners;

import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.mea.eldorado2018.R;

public class PartnersFragment extends BaseItemFragment {

	private static int mItemName = R.string.app_name;
	private static int mItemIcon = R.drawable.ic_menu_partners;
	private static int mItemIconSmall = R.drawable.ic_menu_partners_small;

	public static boolean isVisibleForUser() {
		return false;
	}
}
