/*
 * SQLite helper for the settings store: on first creation it makes one settings table holding a
 * text key cod, a value p and an autoincrement id, and an upgrade changes nothing.
 */
package ru.teldezo.rbattle;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class SettingsHelper extends SQLiteOpenHelper {
	final SettingsStore store;
	
	public SettingsHelper(SettingsStore store, Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
	  super(context, name, factory, version);
	  this.store = store;
	}
	  
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS settings ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
				"'cod' varchar(255) NOT NULL," +
				"'p' varchar(255) NOT NULL);");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

}
