// TODO #4: program tabs: full program, personal program, map (menu item_program)
package ru.telrenor.exhibition.event.ui.slidingmenu.content.program;

import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.mea.eldorado2018.R;

public class ProgramTabFragment extends BaseItemFragment {

	private static int mItemName = R.string.app_name;
	private static int mItemIcon = R.drawable.ic_menu_about;
	private static int mItemIconSmall = R.drawable.ic_menu_program_small;

	public static boolean isVisibleForUser() {
		return false;
	}
}
