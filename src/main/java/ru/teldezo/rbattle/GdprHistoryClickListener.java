/*
 * Click handler that sets MainActivity.helpMode to 1 and shows a HelpDialogFragment kept in the
 * prefs activity's consentDialog field. Any exception is logged through the settings store, and
 * the handler returns false.
 */
package ru.teldezo.rbattle;

import android.preference.Preference;

class GdprHistoryClickListener implements Preference.OnPreferenceClickListener {
	final SettingsFragment fragment;

	GdprHistoryClickListener(SettingsFragment fragment) {
		  this.fragment = fragment;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		try {
			MainActivity.helpMode = 1;
			fragment.prefs.consentDialog = new HelpDialogFragment();
			fragment.prefs.consentDialog.show(fragment.getFragmentManager(), "dlg_help");
		} catch(Exception ex) {
			fragment.store.setSetting("log", "pref_gdpr_history.0." + ex.toString());
		}
		return false;
	}
}
