/*
 * Click handler that has the settings fragment zero its three stored win counters, then returns
 * false.
 */
package ru.teldezo.rbattle;

import android.preference.Preference;

class ClearStatsClickListener implements Preference.OnPreferenceClickListener {
	final SettingsFragment fragment;

	ClearStatsClickListener(SettingsFragment fragment) {
		  this.fragment = fragment;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		fragment.clearStats();
		return false;
	}
}
