// TODO #4: pager adapter showing a program row (report header) with a favourite toggle
package ru.telrenor.exhibition.event.ui.slidingmenu.content.program;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import ru.telrenor.exhibition.event.model.ViewableScheduleItem;

public class ListItemPagerAdapter extends PagerAdapter {

	public ListItemPagerAdapter(Context context, ViewableScheduleItem item, int count, boolean flag,
			ViewableScheduleItem selected) {
	}

	public void setmZeroPadding(boolean zeroPadding) {
	}

	public void setNeedDate(boolean needDate) {
	}

	public void setLayout(int layout) {
	}

	public void setOnFavoriteChangeListener(ProgramListAdapter.OnFavoriteChangeListener listener) {
	}

	public void updateAdapter(View v) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return false;
	}
}
