package ru.telrenor.exhibition.event.utils;

import android.content.Context;
import android.util.Log;

/**
 * One place where caught exceptions are reported; they are logged.
 */
public class ExeptionsHandler {

	private static final ExeptionsHandler INSTANCE = new ExeptionsHandler();

	public static ExeptionsHandler getInstatce() {
		return INSTANCE;
	}

	public void handleException(Context context, Exception e) {
		Log.e("SBE/Exception", String.valueOf(context), e);
	}
}
