/*
 * Stateless helpers that work through the EventApplication instance: they check and stop services
 * by class, and clear the session, the cache or both. Each reads getInstance, so
 * EventApplication.onCreate must have run first.
 */
package ru.telrenor.exhibition.event.application;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.io.File;

import ru.telrenor.exhibition.event.ui.slidingmenu.content.report.FragmentReportNotes;

public class EventApplicationHelper {

	private static final EventApplicationHelper INSTANCE = new EventApplicationHelper();

	public static EventApplicationHelper getInstance() {
		return INSTANCE;
	}

	public static boolean isServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) EventApplication.getInstance()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Compares the class names of the running services; Integer.MAX_VALUE asks for the whole
		// list rather than a capped number.
		for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public void stopService(Class<?> serviceClass) {
		EventApplication app = EventApplication.getInstance();
		app.stopService(new Intent(app, serviceClass));
	}

	/**
	 * session: forget the token, the loaded event and user data and the notes kept on the device;
	 * cache: delete the cached files.
	 */
	public void clearApplicationData(boolean session, boolean cache) {
		EventApplication app = EventApplication.getInstance();
		if (session) {
			// commit writes synchronously, so getToken returns null as soon as this method
			// returns.
			PreferenceManager.getDefaultSharedPreferences(app).edit()
					.remove(EventApplication.TOKEN_KEY).commit();
			app.setEventInfo(null);
			app.setUserInfo(null);
			FragmentReportNotes.getNotes(app).edit().clear().commit();
		}
		if (cache) {
			// Only the direct entries of the cache directory are deleted.
			for (File file : app.getCacheDir().listFiles()) {
				file.delete();
			}
		}
	}
}
