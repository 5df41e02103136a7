/*
 * Click handler for the about preference: it asks the owning settings fragment to open the about
 * screen and returns false.
 */
package ru.teldezo.rbattle;

import android.preference.Preference;

class AboutClickListener implements Preference.OnPreferenceClickListener {
	final SettingsFragment fragment;

	AboutClickListener(SettingsFragment fragment) {
		  this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		fragment.openAbout();
		return false;
	}
}
