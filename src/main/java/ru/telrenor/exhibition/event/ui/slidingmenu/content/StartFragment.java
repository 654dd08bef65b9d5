package ru.telrenor.exhibition.event.ui.slidingmenu.content;

import ru.telrenor.exhibition.event.ui.base.HtmlPageFragment;
import ru.telrenor.mea.eldorado2018.R;

/**
 * The event's start page.
 */
public class StartFragment extends HtmlPageFragment {

	private static int mItemName = R.string.item_start;
	private static int mItemIcon = R.drawable.ic_menu_start;
	private static int mItemIconSmall = R.drawable.ic_menu_start_small;

	/**
	 * No flag of content_visibility governs the start page.
	 */
	public static boolean isVisibleForUser() {
		return true;
	}

	@Override
	protected String getHtml() {
		return getEventInfo().start_page;
	}
}
