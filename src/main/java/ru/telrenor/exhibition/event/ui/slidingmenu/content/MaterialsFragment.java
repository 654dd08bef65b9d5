/*
 * Lets the user pick presentation materials and request them by email. onCreateView gathers every
 * activated presentation from non-personal programs, links each one to its report and speaker,
 * sorts them by report date and shows them in a list with checkboxes. The adapter keeps
 * selectedIds in step with the checkboxes, and the send button posts the report and presentation
 * ids of the selected items through the API service.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import ru.telrenor.exhibition.event.model.ContactInfo;
import ru.telrenor.exhibition.event.model.PresentationInfo;
import ru.telrenor.exhibition.event.model.ProgramInfo;
import ru.telrenor.exhibition.event.model.ReportInfo;
import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.exhibition.event.utils.Utils;
import ru.telrenor.exhibition.event.utils.ViewUtils;
import ru.telrenor.mea.eldorado2018.R;

public class MaterialsFragment extends BaseItemFragment {
	private static int mItemName = R.string.materials;
	private static int mItemIcon = R.drawable.ic_menu_materials;
	private static int mItemIconSmall = R.drawable.ic_menu_materials_small;

	List<PresentationInfo> presentations;
	MaterialsListAdapter mListAdapter;
	/**
	 * Checkbox state lives here and not in the row views, because rows are recycled; getView
	 * restores each row's box from this set.
	 */
	HashSet<Integer> selectedIds = new HashSet<Integer>();

	public static boolean isVisibleForUser() {
		return getEventInfo().contentVisibility.getMaterials();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View out = inflater.inflate(R.layout.slidingmenu_materials, null);

		presentations = new ArrayList<PresentationInfo>();
		for (ProgramInfo program : getEventInfo().programs) {
			if (!program.is_personal) {
				for (ReportInfo report : program.schedule) {
					for (PresentationInfo item : report.presentation) {
						if (item.activated) {
							// This writes the report and speaker links onto the shared model
							// objects, and both the sort and the list rows rely on them.
							item.report = report;
							for (ContactInfo speaker : report.speaker_info) {
								// The first speaker of the report with a matching id is used; with
								// no match the speaker field is left as it was, and the row hides
								// the speaker line when it is null.
								if (speaker.id == item.speaker_id) {
									item.speaker = speaker;
									break;
								}
							}
							presentations.add(item);
						}
					}
				}
			}
		}
		Collections.sort(presentations, new Comparator<PresentationInfo>() {
			@Override
			public int compare(PresentationInfo lhs, PresentationInfo rhs) {
				// Ascending by report date; Collections.sort is stable, so equal dates keep the
				// order in which programs and reports were walked.
				return lhs.report.date.compareTo(rhs.report.date);
			}
		});

		ListView list = (ListView) out.findViewById(R.id.presentations_list);
		mListAdapter = new MaterialsListAdapter(presentations);
		list.setAdapter(mListAdapter);

		out.findViewById(R.id.send_materials).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The two lists are filled in step, so index i of each describes the same
						// presentation, and a report id repeats when several of its presentations
						// are chosen. With nothing selected both lists are empty, and the request
						// and the toast still go out.
						ArrayList<Integer> report_ids = new ArrayList<Integer>();
						ArrayList<Integer> presentation_ids = new ArrayList<Integer>();
						for (PresentationInfo item : presentations) {
							if (selectedIds.contains(item.id)) {
								report_ids.add(item.report.id);
								presentation_ids.add(item.id);
							}
						}
						getApiService().postEmailReports(report_ids,
								presentation_ids);
						ViewUtils.createToastDialog(getActivity(),
								getString(R.string.report_materials_sent),
								Toast.LENGTH_LONG).show();
					}
				});

		return out;
	}

	class MaterialsListAdapter extends ArrayAdapter<PresentationInfo>
			implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
		public MaterialsListAdapter(List<PresentationInfo> presentationInfos) {
			super(getActivity(), R.layout.list_item_presentation,
					presentationInfos);
		}

		@Override
		public void onClick(View view) {
			// A tap anywhere on the row flips its checkbox, which then triggers onCheckedChanged
			// and updates selectedIds.
			CheckBox cbView = (CheckBox) view.findViewById(R.id.note_checkbox);
			if (cbView.isChecked()) {
				cbView.setChecked(false);
			} else {
				cbView.setChecked(true);
			}
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The tag set in getView tells which presentation this box currently shows.
			PresentationInfo presentation = (PresentationInfo) buttonView
					.getTag();
			if (isChecked) {
				selectedIds.add(presentation.id);
			} else {
				selectedIds.remove(presentation.id);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(getContext(),
						R.layout.list_item_presentation, null);
			}
			PresentationInfo presentation = getItem(position);

			((TextView) view.findViewById(R.id.report_date)).setText(Utils
					.formatDateHumanEn(presentation.report.date));
			((TextView) view.findViewById(R.id.report_title))
					.setText(presentation.report.title);

			if (presentation.speaker != null) {
				((TextView) view.findViewById(R.id.presentation_speaker))
						.setText(presentation.speaker.getFullName());
				((TextView) view.findViewById(R.id.presentation_speaker))
						.setVisibility(View.VISIBLE);
			} else {
				((TextView) view.findViewById(R.id.presentation_speaker))
						.setVisibility(View.GONE);
			}

			((TextView) view.findViewById(R.id.presentation_title))
					.setText(presentation.title);

			CheckBox cbView = (CheckBox) view.findViewById(R.id.note_checkbox);
			cbView.setTag(presentation);
			// The listener is removed while the saved state is applied, so a recycled row's box
			// change is not handled as a user toggle, and it is added back afterwards.
			cbView.setOnCheckedChangeListener(null);
			cbView.setChecked(selectedIds.contains(presentation.id));
			cbView.setOnCheckedChangeListener(this);

			view.setOnClickListener(this);

			return view;
		}
	}
}
