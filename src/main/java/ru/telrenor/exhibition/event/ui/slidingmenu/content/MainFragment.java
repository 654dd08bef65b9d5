/*
 * Acts as the menu entry that returns to the landing screen: its view is an empty placeholder, and
 * when it starts it opens LandingActivity and finishes the hosting activity.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.mea.eldorado2018.R;
import ru.telrenor.mea.eldorado2018.ui.LandingActivity;

public class MainFragment  extends BaseItemFragment {
	private static int mItemName    = R.string.item_menu;

	public static boolean isVisibleForUser() {
		return true;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.slidingmenu_dummy, null);
    }

    @Override
    public void onStart() {
        super.onStart();

        Activity activity = getActivity();
        activity.startActivity(new Intent(activity, LandingActivity.class));
        // Finishing the host takes the menu screen off the back stack, so Back from the landing
        // screen does not return to it.
        activity.finish();
    }
}
