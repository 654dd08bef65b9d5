// TODO #6: list of polls/votings (menu item_votings)
package ru.telrenor.exhibition.event.ui.slidingmenu.content.voting;

import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.mea.eldorado2018.R;

public class VotingsFragment extends BaseItemFragment {

	private static int mItemName = R.string.item_votings;
	private static int mItemIcon = R.drawable.ic_menu_about;
	private static int mItemIconSmall = R.drawable.ic_menu_votings_small;

	public static boolean isVisibleForUser() {
		return false;
	}
}
