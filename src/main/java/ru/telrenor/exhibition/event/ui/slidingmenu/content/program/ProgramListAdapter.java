// TODO #4: list adapter for program rows with favourite/registration toggles
package ru.telrenor.exhibition.event.ui.slidingmenu.content.program;

import android.view.View;

import java.util.ArrayList;

import ru.telrenor.exhibition.event.model.ViewableScheduleItem;

public class ProgramListAdapter {

	public interface OnFavoriteChangeListener {
		void onFavoriteChanged(ListItemPagerAdapter listItemPagerAdapter, View v);
	}

	public static ArrayList<Integer> getFavouritesList(ArrayList<ViewableScheduleItem> schedule,
			ArrayList<ViewableScheduleItem> sessions, ViewableScheduleItem changed) {
		return new ArrayList<Integer>();
	}
}
