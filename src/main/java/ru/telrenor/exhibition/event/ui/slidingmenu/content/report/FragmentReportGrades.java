/*
 * Shows the user's mark for the report given by the "report_id" argument, with a column of five
 * buttons to change it. Each button carries its number as tag, and the fragment itself listens to
 * all of them. A tap posts the chosen mark; only when the call succeeds is the mark stored in the
 * ReportInfo and the text refreshed. Failures go to the shared API error hook.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.telrenor.exhibition.event.model.ReportInfo;
import ru.telrenor.exhibition.event.service.ApiResponseRunnable;
import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.exhibition.event.utils.ViewUtils;
import ru.telrenor.mea.eldorado2018.R;

/**
 * The user's mark of the report (my_mark), 1 to 5; a tap sends it.
 */
public class FragmentReportGrades extends BaseItemFragment implements View.OnClickListener {

	private ReportInfo mReport;
	private TextView mMark;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mReport = getEventInfo().findReportById(getArguments().getInt("report_id"));
		LinearLayout view = new LinearLayout(getActivity());
		view.setOrientation(LinearLayout.VERTICAL);
		mMark = new TextView(getActivity());
		view.addView(mMark);
		showMark();
		for (int i = 1; i <= 5; i++) {
			Button button = new Button(getActivity());
			button.setText(String.valueOf(i));
			button.setTag(i);
			button.setOnClickListener(this);
			view.addView(button);
		}
		return view;
	}

	void showMark() {
		// -1 stands for no mark yet. Any other value fills the your_mark format string, e.g. 4 is
		// shown through that string with 4 put in.
		mMark.setText(mReport.my_mark == -1 ? getString(R.string.no_mark) : getString(R.string.your_mark, mReport.my_mark));
	}

	@Override
	public void onClick(View v) {
		// The tag is the Integer set in onCreateView, e.g. 3 for the third button.
		final int mark = (Integer) v.getTag();
		getApiService().postReportMark(mReport.id, mark, new ApiResponseRunnable() {
			@Override
			public void run() {
				// The shared ReportInfo changes only once the server accepts the mark, so a failed
				// post leaves the old mark shown.
				mReport.my_mark = mark;
				showMark();
			}
		}, ViewUtils.apiErrorHook(getActivity()));
	}
}
