package ru.teldezo.rbattle;

import android.content.SharedPreferences;
import android.preference.Preference;

class SuperSettingListener implements Preference.OnPreferenceChangeListener {
	final SettingsFragment fragment;

	SuperSettingListener(SettingsFragment fragment) {
		  this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceChange(Preference p, Object newVal) {
		// Same lookup as the desk size, but specialFrequency keeps the zero-based position. The first entry
		// gives 0, and so does an unknown value.
		Integer p_id = 0;
		String[] val_list = fragment.getResources().getStringArray(R.array.super_arr);
		for ( int i = 0; i < val_list.length; i++ ) {
			if (val_list[i].equals(newVal)) p_id = i;
		}
		MainActivity.specialFrequency = p_id;
		fragment.store.setSetting("sett_super", ""+MainActivity.specialFrequency);
		SharedPreferences.Editor et = fragment.sharedPrefs.edit();
		et.putString("sett_super", val_list[p_id]);
		et.commit();
		MainActivity.settingsChanged = true;
		return true;
	}
}
