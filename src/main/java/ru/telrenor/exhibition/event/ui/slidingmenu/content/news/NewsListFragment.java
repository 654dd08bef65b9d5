// TODO #3: news feed list with likes and comments (menu item_news)
package ru.telrenor.exhibition.event.ui.slidingmenu.content.news;

import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.mea.eldorado2018.R;

public class NewsListFragment extends BaseItemFragment {

	private static int mItemName = R.string.app_name;
	private static int mItemIcon = R.drawable.ic_menu_about;
	private static int mItemIconSmall = R.drawable.ic_menu_about_small;

	public static boolean isVisibleForUser() {
		return false;
	}
}
