/*
 * Click handler for the anime checkbox: it reads gen_anime from shared preferences into
 * MainActivity.animeEnabled, with true as the default, and mirrors it into the settings store as
 * "1" or "0".
 */
package ru.teldezo.rbattle;

import android.preference.Preference;

class AnimeClickListener implements Preference.OnPreferenceClickListener { 
	final SettingsFragment fragment;

	AnimeClickListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		MainActivity.animeEnabled = fragment.sharedPrefs.getBoolean("gen_anime", true);
		if (MainActivity.animeEnabled==true) {
			fragment.store.setSetting("gen_anime", "1");
		} else {
			fragment.store.setSetting("gen_anime", "0");
		}
		return true;
	}

}
