package ru.telrenor.exhibition.event.ui.slidingmenu.content;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.telrenor.exhibition.event.application.EventApplicationHelper;
import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.exhibition.event.utils.DbHelper;
import ru.telrenor.mea.eldorado2018.R;
import ru.telrenor.mea.eldorado2018.service.MqttService;
import ru.telrenor.mea.eldorado2018.service.NotificationsService;

public class ExitFragment  extends BaseItemFragment {
	static final String TAG = "SBE/ExitFragment";
			
	private static int mItemName    = R.string.item_exit;
	private static int mItemIcon    = R.drawable.ic_menu_exit;
	private static int mItemIconSmall    = R.drawable.ic_menu_exit_small;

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
		EventApplicationHelper.getInstance().clearApplicationData(true, false);
		DbHelper.clearEverything(getActivity());
		EventApplicationHelper.getInstance().stopService(
				NotificationsService.class);
		MqttService.actionStop(getActivity());
		doRestart(getActivity());
	}

	public static void doRestart(Context c) {
		try {
			// check if the context is given
			if (c != null) {
				// fetch the packagemanager so we can get the default launch
				// activity
				PackageManager pm = c.getPackageManager();
				// check if we got the PackageManager
				if (pm != null) {
					// create the intent with the default start activity for
					// the application
					Intent mStartActivity = pm.getLaunchIntentForPackage(c
							.getPackageName());
					if (mStartActivity != null) {
						mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// create a pending intent so the application is
						// restarted
						// after System.exit was called.
						// We use an AlarmManager to call this intent in 200ms
						int mPendingIntentId = 223344;
						PendingIntent mPendingIntent = PendingIntent
								.getActivity(c, mPendingIntentId,
										mStartActivity,
										PendingIntent.FLAG_CANCEL_CURRENT);
						AlarmManager mgr = (AlarmManager) c
								.getSystemService(Context.ALARM_SERVICE);
						mgr.set(AlarmManager.RTC,
								System.currentTimeMillis() + 200,
								mPendingIntent);
						// kill the application
						android.os.Process
								.killProcess(android.os.Process.myPid());
						System.exit(10);
					} else {
						Log.e(TAG,
								"Was not able to restart application, mStartActivity null");
					}
				} else {
					Log.e(TAG,
							"Was not able to restart application, PM null");
				}
			} else {
				Log.e(TAG,
						"Was not able to restart application, Context null");
			}
		} catch (Exception ex) {
			Log.e(TAG, "Was not able to restart application", ex);
		}
	}
}
