/*
 * Keeps the state the screens share for the life of the process and hands it out through the
 * static instance set in onCreate, so getInstance returns null until the application object is
 * created. Event and user data live only in memory and callers set them. The token is read back
 * from preferences on every call. Activity lifecycle callbacks track which activity is resumed,
 * for code that needs the screen in front.
 */
package ru.telrenor.exhibition.event.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.preference.PreferenceManager;

import ru.telrenor.exhibition.event.model.ConferenceInfo;
import ru.telrenor.exhibition.event.model.UserInfo;
import ru.telrenor.exhibition.event.service.ApiService;
import ru.telrenor.exhibition.event.utils.ImageLoader;

/**
 * Holds what the screens share: the loaded event and user data, the session token (kept in the
 * default preferences under "token"), the image loaders and the activity in front.
 */
public class EventApplication extends Application {

	public static final String TOKEN_KEY = "token";

	private static EventApplication sInstance;

	private Activity mCurrentActivity;
	private ConferenceInfo mEventInfo;
	private UserInfo mUserInfo;
	private ImageLoader mImageLoader;
	private ImageLoader mLargeImageLoader;

	public static EventApplication getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityResumed(Activity activity) {
				// Each resume replaces the tracked activity, so the last one resumed is the
				// current one.
				mCurrentActivity = activity;
			}

			@Override
			public void onActivityPaused(Activity activity) {
				// Cleared only when the paused activity is the one tracked, so a pause of an
				// activity that is no longer tracked leaves the current one in place.
				if (mCurrentActivity == activity) {
					mCurrentActivity = null;
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	/**
	 * The resumed activity, or null when none is in front.
	 */
	public Activity getCurrentActivity() {
		return mCurrentActivity;
	}

	public ConferenceInfo getEventInfo() {
		return mEventInfo;
	}

	public void setEventInfo(ConferenceInfo eventInfo) {
		mEventInfo = eventInfo;
	}

	public UserInfo getUserInfo() {
		return mUserInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		mUserInfo = userInfo;
	}

	public String getToken() {
		// Read from the default preferences on each call, so a token removed there takes effect on
		// the next call; null when none is stored.
		return PreferenceManager.getDefaultSharedPreferences(this).getString(TOKEN_KEY, null);
	}

	public ApiService getApiService() {
		// A new service on each call, bound to the token stored at that moment; a service kept
		// across sign-in or sign-out keeps the old token.
		return new ApiService(getToken());
	}

	public ImageLoader getImageLoader() {
		// Created on first use and then kept for the life of the process; the large loader below
		// follows the same rule.
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader(this);
		}
		return mImageLoader;
	}

	public ImageLoader getLargeImageLoader() {
		if (mLargeImageLoader == null) {
			mLargeImageLoader = new ImageLoader(this);
		}
		return mLargeImageLoader;
	}
}
