/*
 * Reuses the searchable people list, feeding it every event contact sorted by score and prefixing
 * each row with the score.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.telrenor.exhibition.event.model.ContactInfo;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.expert.ExpertsListFragment;
import ru.telrenor.mea.eldorado2018.R;

/**
 * The participants by score, highest first.
 */
public class RatingFragment extends ExpertsListFragment {

	private static int mItemName = R.string.item_rating;
	private static int mItemIcon = R.drawable.ic_menu_rating;
	private static int mItemIconSmall = R.drawable.ic_menu_rating_small;

	public static boolean isVisibleForUser() {
		return getEventInfo().contentVisibility.getRating();
	}

	@Override
	public List<ContactInfo> getContacts() {
		// A copy, so sorting leaves the event's own contact list in its order.
		List<ContactInfo> contacts = new ArrayList<ContactInfo>(getEventInfo().contacts);
		Collections.sort(contacts, new Comparator<ContactInfo>() {
			@Override
			public int compare(ContactInfo a, ContactInfo b) {
				// b before a gives descending order: scores 5, 12, 8 become 12, 8, 5; equal scores
				// keep their event order because the sort is stable.
				return Long.compare(b.score, a.score);
			}
		});
		return contacts;
	}

	@Override
	protected String getTitle(ContactInfo contact) {
		return contact.score + " — " + contact.getFullName();
	}
}
