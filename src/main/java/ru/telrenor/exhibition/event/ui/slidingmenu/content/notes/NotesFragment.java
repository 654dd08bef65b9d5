/*
 * Lists the notes saved in the "notes" preferences and pairs each with its report, found by id in
 * the event info. Two lists are filled in step: rows holds the shown text ("title\nnote") and
 * reports holds the report at the same index. A click position therefore maps straight to its
 * report, which ProgramListAdapter.openReport opens.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content.notes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Map;

import ru.telrenor.exhibition.event.model.ReportInfo;
import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.program.ProgramListAdapter;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.report.FragmentReportNotes;
import ru.telrenor.mea.eldorado2018.R;

/**
 * The notes kept on the device, each under its report's title; a tap opens the report.
 */
public class NotesFragment extends BaseItemFragment {

	private static int mItemName = R.string.item_notes;
	private static int mItemIcon = R.drawable.ic_menu_notes;
	private static int mItemIconSmall = R.drawable.ic_menu_notes_small;

	public static boolean isVisibleForUser() {
		return getEventInfo().contentVisibility.getNotes();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final ArrayList<ReportInfo> reports = new ArrayList<ReportInfo>();
		ArrayList<String> rows = new ArrayList<String>();
		// Keys are report ids as strings, as FragmentReportNotes writes them. Integer.parseInt
		// throws NumberFormatException on any key that is not a number.
		for (Map.Entry<String, ?> note : FragmentReportNotes.getNotes(getActivity()).getAll().entrySet()) {
			ReportInfo report = getEventInfo().findReportById(Integer.parseInt(note.getKey()));
			// FragmentReportNotes saves a cleared note as an empty string, so such entries are
			// skipped here. A note whose report is not in the current event info is skipped too.
			if (report != null && !"".equals(note.getValue())) {
				reports.add(report);
				rows.add(report.title + "\n" + note.getValue());
			}
		}
		// Built in code; simple_list_item_1 shows each title-and-note text as one item.
		ListView list = new ListView(getActivity());
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes reports directly because both lists received their entries in
				// the same order.
				ProgramListAdapter.openReport(getActivity(), reports.get(position));
			}
		});
		return list;
	}
}
