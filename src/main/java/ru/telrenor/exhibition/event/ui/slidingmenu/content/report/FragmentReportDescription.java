/*
 * Shows the description of the report named by the "report_id" argument, rendering it as HTML in a
 * WebView. A null or empty description reveals a blank-slate view, and the WebView then loads only
 * the margin-reset style.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import ru.telrenor.exhibition.event.application.EventApplication;
import ru.telrenor.exhibition.event.model.ReportInfo;
import ru.telrenor.exhibition.event.ui.base.BaseFragmentWithHeader;
import ru.telrenor.exhibition.event.utils.ViewUtils;
import ru.telrenor.mea.eldorado2018.R;

public class FragmentReportDescription extends BaseFragmentWithHeader {
	private static int mItemName = R.string.report;

    private static final String NOTES_FILE_NAME = "notes";

    private ReportInfo      mReport;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_report_description,
				null);

		int report_id = getArguments().getInt("report_id");
        // The argument must name a report that findReportById resolves, because mReport is read on
        // the next line.
        mReport = EventApplication.getInstance().getEventInfo().findReportById(report_id);

        String description = mReport.description;
        if ("".equals(description) || description == null) {
            view.findViewById(R.id.description_blank_slate).setVisibility(View.VISIBLE);
        }
        WebView wv = (WebView) view.findViewById(R.id.report_description);
        wv.getSettings().setDefaultTextEncodingName("utf-8");
        // Loads with a null base URL and explicit utf-8. The style block removes page padding and
        // margin, and the combined markup passes through ViewUtils.hackImg before loading.
        wv.loadDataWithBaseURL(null, ViewUtils.hackImg("<style>html, body {padding:0; margin:0}</style>" +
                (description == null ? "" : description)), "text/html", "utf-8", null);
		
		return view;
	}


}
