/*
 * Lists people above a search box and opens a tapped person's ProfileFragment. The list comes from
 * getContacts on every filter run, so subclasses change who appears by overriding it and change
 * the row's first line through getTitle. Typing re-filters after each change, the clear button
 * empties the box and so shows everyone, and the first fill happens when the view is made.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content.expert;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.telrenor.exhibition.event.model.ContactInfo;
import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.profile.ProfileFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.report.ExpertAdapter;
import ru.telrenor.exhibition.event.ui.slidingmenu.menu.SlidingMenuActivity;
import ru.telrenor.mea.eldorado2018.R;

/**
 * A searchable list of people; this one lists the experts. Subclasses list others through
 * getContacts().
 */
public class ExpertsListFragment extends BaseItemFragment implements View.OnClickListener, TextWatcher,
		AdapterView.OnItemClickListener {

	private static int mItemName = R.string.item_experts;
	private static int mItemIcon = R.drawable.ic_menu_experts;
	private static int mItemIconSmall = R.drawable.ic_menu_experts_small;

	private EditText mSearch;
	private ContactAdapter mAdapter;

	public static boolean isVisibleForUser() {
		return getEventInfo().contentVisibility.getExperts();
	}

	/**
	 * The experts are the contacts who speak at or moderate a report.
	 */
	public List<ContactInfo> getContacts() {
		List<ContactInfo> experts = new ArrayList<ContactInfo>();
		for (ContactInfo contact : getEventInfo().contacts) {
			// Kept when getExpertEvents has at least one entry for the contact, in the event's
			// contact order.
			if (getEventInfo().getExpertEvents(contact.id).size() > 0)
				experts.add(contact);
		}
		return experts;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_experts_list, null);
		mAdapter = new ContactAdapter(getActivity());
		ListView list = (ListView) view.findViewById(R.id.contacts_list);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
		mSearch = (EditText) view.findViewById(R.id.search);
		mSearch.addTextChangedListener(this);
		view.findViewById(R.id.search_clear).setOnClickListener(this);
		// An empty query matches every contact, so the list starts full.
		filter("");
		return view;
	}

	/**
	 * Shows the contacts whose name or company holds the text, whatever the case.
	 */
	void filter(String text) {
		// Trimming and lower case make " Smi " match a name or company holding "smi" in any case;
		// name and company are joined by a space, so a query can span both.
		String query = text.trim().toLowerCase();
		// getContacts is called again on each change, so a subclass's sorting or selection applies
		// every time.
		mAdapter.clear();
		for (ContactInfo contact : getContacts()) {
			if ((contact.getFullName() + " " + contact.company_name).toLowerCase().contains(query))
				mAdapter.add(contact);
		}
	}

	/**
	 * The first line of a row.
	 */
	protected String getTitle(ContactInfo contact) {
		return contact.getFullName();
	}

	@Override
	public void onClick(View v) {
		// The only view given this listener is the clear button; emptying the text fires
		// afterTextChanged, which shows all again.
		mSearch.setText("");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		filter(s.toString());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle args = new Bundle();
		// The position counts rows of the filtered adapter, so the id is taken from it, not from
		// getContacts.
		args.putInt("user_id", mAdapter.getItem(position).id);
		Fragment profile = new ProfileFragment();
		profile.setArguments(args);
		((SlidingMenuActivity) getActivity()).putContentOnTop(profile);
	}

	/**
	 * A report's expert row (ExpertAdapter), with getTitle as its first line.
	 */
	private class ContactAdapter extends ExpertAdapter {

		public ContactAdapter(Context context) {
			// Starts empty; filter fills it.
			super(context, new ArrayList<ContactInfo>());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The parent fills the row first; the name line is then overwritten, so a subclass's
			// getTitle shows, such as the score prefix in the rating.
			View v = super.getView(position, convertView, parent);
			((TextView) v.findViewById(R.id.fullName)).setText(getTitle(getItem(position)));
			return v;
		}
	}
}
