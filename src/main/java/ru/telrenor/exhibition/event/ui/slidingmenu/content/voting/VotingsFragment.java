/*
 * Lists the event's polls as two-line rows of title and state, keeping only the polls of the
 * report given in the arguments when there are any. The polls list and the rows list are filled
 * side by side, so a tapped row's position picks its poll. A tap on an open poll pushes
 * PollFormFragment with the poll's id onto the hosting SlidingMenuActivity. Any other state is
 * only shown in a self-closing dialog.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content.voting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import ru.telrenor.exhibition.event.model.PollInfo;
import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.menu.SlidingMenuActivity;
import ru.telrenor.exhibition.event.utils.ViewUtils;
import ru.telrenor.mea.eldorado2018.R;

/**
 * The polls of the event (with a report_id argument: that report's) and their state; a tap opens
 * the form of a poll that can still be answered.
 */
public class VotingsFragment extends BaseItemFragment {

	private static int mItemName = R.string.item_votings;
	private static int mItemIcon = R.drawable.ic_menu_votings;
	private static int mItemIconSmall = R.drawable.ic_menu_votings_small;

	public static boolean isVisibleForUser() {
		return getEventInfo().contentVisibility.getPolls();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final List<PollInfo> polls = new ArrayList<PollInfo>();
		List<String> rows = new ArrayList<String>();
		for (PollInfo poll : getEventInfo().polls) {
			// With no arguments every poll is kept; with arguments that lack report_id, getInt
			// yields 0, so only polls whose report_id is 0 match.
			if (getArguments() == null || poll.report_id == getArguments().getInt("report_id")) {
				polls.add(poll);
				rows.add(poll.title + "\n" + getString(stateOf(poll)));
			}
		}
		ListView list = new ListView(getActivity());
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PollInfo poll = polls.get(position);
				if (stateOf(poll) != R.string.poll_open) {
					ViewUtils.createToastDialog(getActivity(), stateOf(poll), Toast.LENGTH_LONG).show();
					return;
				}
				Fragment form = new PollFormFragment();
				Bundle args = new Bundle();
				args.putInt("poll_id", poll.id);
				form.setArguments(args);
				((SlidingMenuActivity) getActivity()).putContentOnTop(form);
			}
		});
		return list;
	}

	/**
	 * Answered wins over closed, and closed over open: a poll that is both answered and closed
	 * shows poll_answered.
	 */
	static int stateOf(PollInfo poll) {
		return poll.is_answered ? R.string.poll_answered : poll.isClosedState() ? R.string.poll_closed : R.string.poll_open;
	}
}
