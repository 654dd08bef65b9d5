/*
 * Builds a FragmentTabHost inside fragment_program_tab with one tab per event program of type 0.
 * The tab host creates a ProgramFragment for each tab from its class and an argument Bundle. It
 * works through the child fragment manager, so the tab fragments belong to this fragment rather
 * than to the activity.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content.program;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.telrenor.exhibition.event.model.ProgramInfo;
import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.mea.eldorado2018.R;

/**
 * A tab per program of the event, the personal one included.
 */
public class ProgramTabFragment extends BaseItemFragment {

	private static int mItemName = R.string.item_program;
	private static int mItemIcon = R.drawable.ic_menu_program;
	private static int mItemIconSmall = R.drawable.ic_menu_program_small;

	public static boolean isVisibleForUser() {
		return getEventInfo().contentVisibility.getProgram();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_program_tab, container, false);
		FragmentTabHost tabHost = (FragmentTabHost) rootView.findViewById(android.R.id.tabhost);
		// setup has to come before any addTab.
		tabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);
		for (ProgramInfo program : getEventInfo().programs) {
			// Only type 0 programs get a tab. The Bundle carries no program_type, so
			// ProgramFragment reads the default 0, which matches these programs. With no
			// hide_date, the date is shown.
			if (program.program_type == 0) {
				Bundle args = new Bundle();
				args.putInt("program_id", program.id);
				args.putBoolean("personal", program.is_personal);
				TextView indicator = (TextView) View.inflate(getActivity(), R.layout.program_tab, null);
				indicator.setText(program.title);
				// The program title serves both as the tab's tag and as its indicator text.
				tabHost.addTab(tabHost.newTabSpec(program.title).setIndicator(indicator), ProgramFragment.class, args);
			}
		}
		return rootView;
	}
}
