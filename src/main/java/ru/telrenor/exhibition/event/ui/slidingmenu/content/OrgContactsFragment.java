/*
 * A menu screen that shows the event's contacts_page HTML, listed only when the event's content
 * visibility turns contacts on.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content;

import ru.telrenor.exhibition.event.ui.base.HtmlPageFragment;
import ru.telrenor.mea.eldorado2018.R;

/**
 * The organisers' contacts page of the event.
 */
public class OrgContactsFragment extends HtmlPageFragment {

	/**
	 * Menu title and icons; LandingActivity hands the field name mItemIcon to ItemsAdapter as a
	 * string.
	 */
	private static int mItemName = R.string.item_contacts;
	private static int mItemIcon = R.drawable.ic_menu_contacts;
	private static int mItemIconSmall = R.drawable.ic_menu_contacts_small;

	public static boolean isVisibleForUser() {
		return getEventInfo().contentVisibility.getContacts();
	}

	@Override
	protected String getHtml() {
		return getEventInfo().contacts_page;
	}
}
