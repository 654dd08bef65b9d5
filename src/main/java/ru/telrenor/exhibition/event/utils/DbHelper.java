// TODO #7: local SQLite store of notifications and chat messages
package ru.telrenor.exhibition.event.utils;

import android.content.Context;

import org.json.JSONArray;

public class DbHelper {

	public static void clearEverything(Context context) {
	}

	public static void storeNotificationsAsMessages(Context context, JSONArray notifications) {
	}
}
