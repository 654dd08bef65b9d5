/*
 * Lists the presentations of the report given by the "report_id" argument, one text row each,
 * skipping those not activated. The row text comes from ReportInfo.getPresentationTitle. A click
 * asks the system to view the presentation's url, so the file opens in whatever app handles it.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content.report;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.telrenor.exhibition.event.model.PresentationInfo;
import ru.telrenor.exhibition.event.model.ReportInfo;
import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;

/**
 * The report's presentations; a tap opens the file.
 */
public class FragmentReportMaterials extends BaseItemFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ReportInfo report = getEventInfo().findReportById(getArguments().getInt("report_id"));
		LinearLayout view = new LinearLayout(getActivity());
		view.setOrientation(LinearLayout.VERTICAL);
		for (final PresentationInfo presentation : report.presentation) {
			if (presentation.activated) {
				// The row is inflated against the LinearLayout but not attached, so it gets
				// fitting layout parameters; addView below attaches it.
				TextView row = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, view, false);
				row.setText(report.getPresentationTitle(presentation));
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// startActivity throws ActivityNotFoundException when no installed app
						// handles the url.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(presentation.url)));
					}
				});
				view.addView(row);
			}
		}
		return view;
	}
}
