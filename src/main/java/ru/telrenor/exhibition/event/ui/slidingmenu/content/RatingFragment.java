// TODO #5: participants rating (score) list (menu item_rating)
package ru.telrenor.exhibition.event.ui.slidingmenu.content;

import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.mea.eldorado2018.R;

public class RatingFragment extends BaseItemFragment {

	private static int mItemName = R.string.app_name;
	private static int mItemIcon = R.drawable.ic_menu_participants;
	private static int mItemIconSmall = R.drawable.ic_menu_participants_small;

	public static boolean isVisibleForUser() {
		return false;
	}
}
