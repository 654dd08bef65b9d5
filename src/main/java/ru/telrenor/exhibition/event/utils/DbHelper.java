/*
 * Keeps push messages in one SQLite table, each row holding an auto-numbered id, the push id and
 * the displayed text. Each static method opens its own helper on the application context and
 * closes it before returning. All three methods are synchronized on the class, so they never run
 * at the same time.
 */
package ru.telrenor.exhibition.event.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The messages received by push, kept on the device.
 */
public class DbHelper extends SQLiteOpenHelper {

	private DbHelper(Context context) {
		super(context.getApplicationContext(), "eldorado.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created at version 1.
		db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, push_id INTEGER, text TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public static synchronized void clearEverything(Context context) {
		DbHelper helper = new DbHelper(context);
		helper.getWritableDatabase().delete("messages", null, null);
		helper.close();
	}

	/**
	 * Each push as the notification shows it: its data's title, or else its own title.
	 */
	public static synchronized void storeNotificationsAsMessages(Context context, JSONArray notifications) {
		DbHelper helper = new DbHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		for (int i = 0; notifications != null && i < notifications.length(); i++) {
			JSONObject push = notifications.optJSONObject(i);
			JSONObject data = push.optJSONObject("data");
			String text = data == null ? "" : data.optString("title");
			ContentValues values = new ContentValues();
			values.put("push_id", push.optLong("push_id"));
			// optString yields an empty string for a missing key, so the push
			// {"push_id":7,"title":"A","data":{"title":"B"}} stores 7 with "B", and the same push
			// without data stores "A".
			values.put("text", text.isEmpty() ? push.optString("title") : text);
			db.insert("messages", null, values);
		}
		helper.close();
	}

	/**
	 * The stored messages' texts, newest first.
	 */
	public static synchronized List<String> getMessages(Context context) {
		DbHelper helper = new DbHelper(context);
		// AUTOINCREMENT ids only grow, so descending _id puts the last inserted message first.
		Cursor cursor = helper.getReadableDatabase().query("messages", new String[] {"text"}, null, null,
				null, null, "_id DESC");
		List<String> messages = new ArrayList<String>();
		while (cursor.moveToNext()) {
			messages.add(cursor.getString(0));
		}
		cursor.close();
		helper.close();
		return messages;
	}
}
