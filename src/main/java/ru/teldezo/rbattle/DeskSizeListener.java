/*
 * Handles a new desk size choice by finding its position in the size array and keeping position
 * plus one as MainActivity.boardSize. It writes the choice to both stores and flags the settings
 * as changed.
 */
package ru.teldezo.rbattle;

import android.content.SharedPreferences;
import android.preference.Preference;

class DeskSizeListener implements Preference.OnPreferenceChangeListener {
	final SettingsFragment fragment;

	DeskSizeListener(SettingsFragment fragment) {
		  this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceChange(Preference p, Object newVal) {
		Integer p_id = 0;
		String[] val_list = fragment.getResources().getStringArray(R.array.sett_desk_size_arr);
		for ( int i = 0; i < val_list.length; i++ ) {
			if (val_list[i].equals(newVal)) p_id = i;
		}
		// The third entry gives p_id 2 and board size 3, while an unmatched value gives size 1.
		MainActivity.boardSize = p_id + 1;
		fragment.store.setSetting("desk_size", ""+MainActivity.boardSize);
		SharedPreferences.Editor et = fragment.sharedPrefs.edit();
		et.putString("desk_size", val_list[p_id]);
		et.commit();
		MainActivity.settingsChanged = true;
		return true;
	}
}
