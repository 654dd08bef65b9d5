package ru.telrenor.exhibition.event.ui.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import ru.telrenor.exhibition.event.application.EventApplication;
import ru.telrenor.exhibition.event.model.ConferenceInfo;
import ru.telrenor.exhibition.event.model.UserInfo;
import ru.telrenor.exhibition.event.service.ApiService;

/**
 * A screen of the sliding menu. SlidingMenuActivity asks it for the header title, the view at
 * the top right and the context items of the header.
 */
public class BaseItemFragment extends Fragment {

	public static class MenuRecord {
		public final int titleId;
		public final int iconId;

		public MenuRecord(int titleId, int iconId) {
			this.titleId = titleId;
			this.iconId = iconId;
		}
	}

	public static ConferenceInfo getEventInfo() {
		return EventApplication.getInstance().getEventInfo();
	}

	public static UserInfo getUserInfo() {
		return EventApplication.getInstance().getUserInfo();
	}

	public static ApiService getApiService() {
		return EventApplication.getInstance().getApiService();
	}

	/**
	 * Null shows the menu item's name.
	 */
	public String getHeaderTitle(Activity activity) {
		return null;
	}

	public View getTopRightView(Activity activity) {
		return null;
	}

	public boolean hasContextMenu() {
		return false;
	}

	public MenuRecord[] getContextItems() {
		return null;
	}

	public void handleContextMenuClick(int menuId) {
	}
}
