/*
 * Preference click handler that sets MainActivity.gdprHost to 1 and gdprPage to 10, then shows a
 * new GdprDialog tagged "dlg_gdpr" and keeps it in fragment.prefs.gdprDialog. Any exception goes
 * into the "log" setting instead of propagating.
 */
package ru.teldezo.rbattle;

import android.preference.Preference;

class GdprPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;

    GdprPreferenceClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            MainActivity.gdprHost = 1;
            MainActivity.gdprPage = 10;
            fragment.prefs.gdprDialog = new GdprDialog();
            fragment.prefs.gdprDialog.show(fragment.getFragmentManager(), "dlg_gdpr");
            // Both paths return false, which tells the Preference API the click was not handled
            // here.
            return false;
        } catch (Exception e) {
            this.fragment.store.setSetting("log", "pref_gdpr_cont_text.0." + e.toString());
            return false;
        }
    }
}
