/*
 * Opens the promotion web page in a browser when its preference is tapped, building the address
 * from the shared server base and the promoted app number kept in MainActivity.
 */
package ru.teldezo.rbattle;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

class AllAppClickListener implements Preference.OnPreferenceClickListener {
	final SettingsFragment fragment;

	AllAppClickListener(SettingsFragment fragment) {
		  this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// The same page as the main menu's item 10.
		String webPath = MainActivity.serverBaseUrl + "moreapp.php?" + "aim=" + MainActivity.promotedApp + "&" + "who=ttr";
		fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webPath)));
		// Returning false reports the click as not consumed.
		return false;
	}
}
