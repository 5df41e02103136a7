/*
 * Settings screen that inflates the preference XML, opens its own settings store and shared
 * preferences, and attaches a listener object to each preference. Each listener holds this
 * fragment and reaches through it to store, sharedPrefs, prefs and helpers such as clearStats and
 * openAbout.
 */
package ru.teldezo.rbattle;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class SettingsFragment extends PreferenceFragment {
	SettingsStore store;
	Preference aboutPref;
	Preference allAppPref;
	Preference statClearPref;
	Preference gdprActionPref;
	Preference gdprHistoryPref;
	Preference gdprContTextPref;
	ListPreference deskSizePref;
	ListPreference superPref;
	CheckBoxPreference animePref;
	SharedPreferences sharedPrefs;
	/**
	 * The host activity, which is null when Android rebuilt the fragment with the no-argument
	 * constructor.
	 */
	final prefs prefs;

	public SettingsFragment(prefs prefs) {
		this.prefs = prefs;
	}

	/**
	 * Android makes the fragment anew with this after a rotation; prefs.onCreate then replaces it
	 * with one that knows its host.
	 */
	public SettingsFragment() {
		this(null);
	}

	/**
	 * Overwrites the three win counters with "0" rather than deleting them, then confirms with a
	 * long toast.
	 */
	public void clearStats() {
		store.setSetting("wins0", "0");
		store.setSetting("wins1", "0");
		store.setSetting("wins2", "0");
		Toast.makeText(getActivity(), getResources().getString(R.string.stat_clear), Toast.LENGTH_LONG).show();
	}

	public void openAbout() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), about.class);
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before every findPreference below. The casts require desk_size and
		// sett_super to be list preferences and gen_anime a checkbox in the XML. A missing key
		// leaves a null that fails when its listener is set.
		addPreferencesFromResource(R.xml.settings);
		store = new SettingsStore(getActivity());
		store.open();
        // These are the default shared preferences the preference widgets write to, which lets the
        // listeners read and rewrite them.
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		aboutPref = findPreference("about");
		allAppPref = findPreference("allapp");
		gdprActionPref = findPreference("gdpr_action");
		gdprHistoryPref = findPreference("gdpr_history");
		gdprContTextPref = findPreference("gdpr_cont_text");
		deskSizePref = (ListPreference) findPreference("desk_size");
		statClearPref = findPreference("stat_clear");
		animePref = (CheckBoxPreference) findPreference("gen_anime");
        superPref = (ListPreference) findPreference("sett_super");
        deskSizePref.setOnPreferenceChangeListener(new DeskSizeListener(this));
        superPref.setOnPreferenceChangeListener(new SuperSettingListener(this));
        animePref.setOnPreferenceClickListener(new AnimeClickListener(this));
        statClearPref.setOnPreferenceClickListener(new ClearStatsClickListener(this));
        aboutPref.setOnPreferenceClickListener(new AboutClickListener(this));
        allAppPref.setOnPreferenceClickListener(new AllAppClickListener(this));
        gdprActionPref.setOnPreferenceClickListener(new GdprActionClickListener(this));
        gdprHistoryPref.setOnPreferenceClickListener(new GdprHistoryClickListener(this));
        gdprContTextPref.setOnPreferenceClickListener(new GdprPreferenceClickListener(this));
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

}
