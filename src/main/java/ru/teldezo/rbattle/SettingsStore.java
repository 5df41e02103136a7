/*
 * Key-value store over the settings table, where each row pairs a code with a string value. open
 * must run before any other call, because it creates the helper and the writable database. The
 * "log" code writes into ten numbered slots; getLogs joins the non-empty ones and resetLogs blanks
 * them for reuse. One ContentValues object is shared by every write and cleared first each time.
 */
package ru.teldezo.rbattle;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

public class SettingsStore {
	private SettingsHelper dbHelper;
	private final Context context;
	private SQLiteDatabase db;
	ContentValues values = new ContentValues();

	public SettingsStore(Context context) {
		this.context = context;
	}
	
	public String getSetting(String code) {
		Cursor cursor = db.query("settings", null, "cod=?", new String[] { code }, null, null, null);
		// A missing code yields an empty string, the same as a stored empty value.
		String result = "";
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			result = cursor.getString(cursor.getColumnIndex("p"));
		} 
		if (cursor != null) { cursor.close(); }
		return result;
	}

	public void open() {
		dbHelper = new SettingsHelper(this, context, "set.db", null, 1);
		db = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public void setSetting(String code, String value) {
		values.clear();
		if (code.equals("log")) {
			try {
				String logstr = "sdk=" + Build.VERSION.SDK_INT + " pv=" + MainActivity.versionName + "." + MainActivity.versionCode + " " + value; 
				// Log entries go into slots log1..log10: the first missing or empty slot is used
				for ( int l = 1; l < 11; l ++ ) {
					// With log1 and log2 filled and log3 blank, log3 is overwritten; once all ten
					// hold text, the new entry is dropped.
					String code_k = code + l;
					Cursor cursor = null;
					try {
						if (cursor != null) { cursor.close(); }
						cursor = db.query("settings", null, "cod='" + code_k + "'", null, null, null, null);
						if (cursor.getCount() == 0) {
							values.clear();
							values.put("cod", code_k);
							values.put("p", logstr);
							db.insert("settings", null, values);
							break;
						} else {
							cursor.moveToFirst();
							String stored = cursor.getString(cursor.getColumnIndex("p"));
							if (stored.equals("")) {
								values.clear();
								values.put("p", logstr);
								db.update("settings", values, "cod='" + code_k + "'", null);
								break;
							}
						}
					} finally {
						if (cursor != null) { cursor.close(); }
					}
				}
			} catch (Exception ex) { }
		} else { 
			// A new code is inserted first and then updated with the same value, so the row ends
			// with the value whichever branch ran.
			Cursor cursor = db.query("settings", null, "cod=?", new String[] { code }, null, null, null);
			if (cursor.getCount() == 0) {
				values.clear();
				values.put("cod", code);
				values.put("p", value);
				db.insert("settings", null, values);
			}
			if (cursor != null) { cursor.close(); }
			values.clear();
			values.put("p", value);
			db.update("settings", values, "cod=?", new String[] { code });
		}
	}
	
	public void resetLogs() {
		values.clear();
		// Blanking instead of deleting keeps the rows, so setSetting finds them again through its
		// empty-string check.
		for ( int l = 1; l < 11; l ++ ) {
			String code_k = "log" + l;
			values.clear();
			values.put("p", "");
			db.update("settings", values, "cod='" + code_k + "'", null);
		}
	}
	
	public String getLogs() {
		String result = "";
		for ( int l = 1; l < 11; l ++ ) {
			String code_k = "log" + l;
			Cursor cursor = db.query("settings", null, "cod='" + code_k + "'", null, null, null, null);
			if (cursor.getCount() == 1) {
				cursor.moveToFirst();
				String stored = cursor.getString(cursor.getColumnIndex("p"));
				if (!stored.equals("")) {
					result = result + cursor.getString(cursor.getColumnIndex("p")) + "\n";
				}
			}
			if (cursor != null) { cursor.close(); }
		}
		return result;
	}
	
}
