package ru.telrenor.exhibition.event.ui.slidingmenu.content.program;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

import ru.telrenor.exhibition.event.model.ViewableScheduleItem;
import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;

/**
 * The rows of the programs of type program_type (program_id: only that one). The personal
 * program lists the selected reports as they are now. hide_date leaves the date out.
 */
public class ProgramFragment extends BaseItemFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		int programId = args.getInt("program_id", -1);
		ArrayList<ViewableScheduleItem> rows = new ArrayList<ViewableScheduleItem>();
		for (ViewableScheduleItem row : getEventInfo().programsCurrent.mViewableSchedule) {
			if (row.program.program_type != args.getInt("program_type")) {
				continue;
			}
			if (args.getBoolean("personal")) {
				for (ViewableScheduleItem item : row.items != null ? row.items : Collections.singletonList(row)) {
					if (item.isSelected()) {
						rows.add(item);
					}
				}
			} else if (programId == -1 || row.program.id == programId) {
				rows.add(row);
			}
		}
		ListView list = new ListView(getActivity());
		list.setAdapter(new ProgramListAdapter(getActivity(), rows, !args.getBoolean("hide_date")));
		return list;
	}
}
