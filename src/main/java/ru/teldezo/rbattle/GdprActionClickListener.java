package ru.teldezo.rbattle;

import android.preference.Preference;

class GdprActionClickListener implements Preference.OnPreferenceClickListener {
	final SettingsFragment fragment;

	GdprActionClickListener(SettingsFragment fragment) {
		  this.fragment = fragment;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		try {
			// gdprHost 1 sends the answer to the prefs activity, and gdprPage 1 opens the first
			// question page. The dialog is not cancelable, so back and outside taps do not close it.
			MainActivity.gdprHost = 1;
			MainActivity.gdprPage = 1;
			fragment.prefs.gdprDialog = new GdprDialog();
			fragment.prefs.gdprDialog.setCancelable(false);
			fragment.prefs.gdprDialog.show(fragment.getFragmentManager(), "dlg_gdpr");
		} catch(Exception ex) {
			fragment.store.setSetting("log", "pref_gdpr_action.0." + ex.toString());
		}
		return false;
	}
}
