/*
 * Reveals and wires a description link in the header once the view exists, only for subclasses
 * whose showDescription returns true.
 */
package ru.telrenor.exhibition.event.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import ru.telrenor.exhibition.event.ui.slidingmenu.content.report.FragmentReportDescription;
import ru.telrenor.exhibition.event.ui.slidingmenu.menu.SlidingMenuActivity;
import ru.telrenor.mea.eldorado2018.R;

/**
 * A screen inside a report; where showDescription() is true, its header's report_description_link
 * shows and opens the report's description (FragmentReportDescription, same arguments).
 */
public class BaseFragmentWithHeader extends BaseItemFragment {

	/**
	 * Off by default, so for plain subclasses the link keeps whatever visibility the layout
	 * declares.
	 */
	public boolean showDescription() {
		return false;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		View link = view.findViewById(R.id.report_description_link);
		// Layouts without the link are allowed; the null check lets them use this base class
		// unchanged.
		if (link != null && showDescription()) {
			link.setVisibility(View.VISIBLE);
			link.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Fragment description = new FragmentReportDescription();
					description.setArguments(getArguments());
					SlidingMenuActivity.getSlidingMenuActivity(getActivity()).putContentOnTop(description);
				}
			});
		}
	}
}
