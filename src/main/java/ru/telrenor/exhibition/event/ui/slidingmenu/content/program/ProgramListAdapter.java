/*
 * Adapts program rows for a ListView. Each row becomes a new ListItemViewPager whose
 * ListItemPagerAdapter pages over the row's parallel items, or over the row alone when it has
 * none. openReport is the shared way to show a report: it puts the report's id and service flag
 * into a ReportTabFragment and places it on top of the sliding menu activity. getFavouritesList
 * works out the favourite ids after one item is toggled.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content.program;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.telrenor.exhibition.event.model.ReportInfo;
import ru.telrenor.exhibition.event.model.ViewableScheduleItem;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.report.ReportTabFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.menu.SlidingMenuActivity;

/**
 * Program rows, each a pager over its report or its slot's parallel reports.
 */
public class ProgramListAdapter extends ArrayAdapter<ViewableScheduleItem> {

	/**
	 * ListItemPagerAdapter calls this when a page's star is tapped. It passes itself and the
	 * tapped mark view, whose tag is the page's item.
	 */
	public interface OnFavoriteChangeListener {
		void onFavoriteChanged(ListItemPagerAdapter listItemPagerAdapter, View v);
	}

	private final boolean mNeedDate;

	public ProgramListAdapter(Context context, List<ViewableScheduleItem> rows, boolean needDate) {
		// The resource 0 is not used for rows, since getView below builds every view itself.
		super(context, 0, rows);
		mNeedDate = needDate;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewableScheduleItem row = getItem(position);
		// The page count is the number of parallel items, or 1 for a lone report; e.g. a slot with
		// 3 parallel reports gives a 3-page pager. convertView is ignored, so every call builds a
		// new pager.
		ListItemPagerAdapter adapter = new ListItemPagerAdapter(getContext(), row,
				row.items == null ? 1 : row.items.size(), true, row);
		adapter.setNeedDate(mNeedDate);
		ListItemViewPager pager = new ListItemViewPager(getContext());
		pager.setAdapter(adapter);
		return pager;
	}

	/**
	 * The ids of the favourite reports as they are once changed is toggled.
	 */
	public static ArrayList<Integer> getFavouritesList(ArrayList<ViewableScheduleItem> schedule,
			ArrayList<ViewableScheduleItem> sessions, ViewableScheduleItem changed) {
		// Schedule and sessions are merged, and the contains check below counts an id found in
		// both only once.
		ArrayList<ViewableScheduleItem> all = new ArrayList<ViewableScheduleItem>(schedule);
		all.addAll(sessions);
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (ViewableScheduleItem item : all) {
			// The changed item is left out here and decided below. Its isFavorite still holds the
			// state before the toggle, so it is added only if it was not a favourite. E.g. with
			// favourites {4, 7}: changed 7 gives [4], and changed 9 (not a favourite) gives [4, 7,
			// 9].
			if (item.isFavorite && item.id != changed.id && !ids.contains(item.id)) {
				ids.add(item.id);
			}
		}
		if (!changed.isFavorite) {
			ids.add(changed.id);
		}
		return ids;
	}

	public static void openReport(Activity activity, ReportInfo report) {
		Bundle args = new Bundle();
		args.putInt("report_id", report.id);
		args.putBoolean("is_service", report.is_service);
		Fragment fragment = new ReportTabFragment();
		fragment.setArguments(args);
		SlidingMenuActivity.getSlidingMenuActivity(activity).putContentOnTop(fragment);
	}
}
