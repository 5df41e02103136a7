package ru.teldezo.rbattle;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class prefs extends Activity {
	
	SettingsStore prefStore;
	DialogFragment consentDialog, gdprDialog;
	
	/**
	 * Steps through a dialog sequence kept in MainActivity.gdprPage. Step 1 moves to 2 only on result
	 * 1, step 2 always moves to 3, and step 3 stops. Each move shows another GdprDialog.
	 */
	public void onGdprAnswer(Integer result) {
		try {
		// Recorded under the step being answered, before gdprPage is advanced. Step 10 is never
		// recorded.
		if( MainActivity.gdprPage != 10 ) addGdprHistory(MainActivity.gdprPage, result);
		
		if( MainActivity.gdprPage == 1 ) {
			if( result == 1 ) {
				MainActivity.over16 = 0;
				MainActivity.gdprHost = 1;
				MainActivity.gdprPage = 2;
				gdprDialog = new GdprDialog();
				gdprDialog.setCancelable(false);
				gdprDialog.show(getFragmentManager(), "dlg_gdpr");
			}

		} else if( MainActivity.gdprPage == 2 ){
			// Results other than 1 or 2 leave over16 unchanged, but the step still advances.
			if( result == 1 ) {
				MainActivity.over16 = 1; }
			if( result == 2 ) {
				MainActivity.over16 = 0; }
			MainActivity.gdprHost = 1;
			
			
			MainActivity.gdprPage = 3;
			gdprDialog = new GdprDialog();
			gdprDialog.setCancelable(false);
			gdprDialog.show(getFragmentManager(), "dlg_gdpr");
			
		} else if( MainActivity.gdprPage == 3 ) {
			
		}
		
		} catch( Exception e ) {
			prefStore.setSetting("log", "pref_gdpr_his_add.0."+e.toString());
		}
	}
	
	/**
	 * Keeps up to 15 "%"-separated "dd.MM.yyyy HH:mm:ss_result" entries in eea_res<id>_his, and
	 * the latest result alone in eea_res<id>.
	 */
	public void addGdprHistory(Integer id, Integer result) {
		try {
			Calendar calendar = Calendar.getInstance();
			
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
			String currentDateTimeString = sdf.format(calendar.getTimeInMillis());
			
			
			String h_prefName = "eea_res"+id+"_his";
			Integer m_size = 15;
			String result_history_string = prefStore.getSetting(h_prefName);
			String[] result_list = result_history_string.split("%");
			String new_str = "";
			// once the history is full, the oldest entry is dropped before appending
			if( result_list.length >= m_size ) {
				new_str = "";
				for( int i = 0; i < result_list.length; i++ ) {
					if( i > 0 ) {
						if( i == 1 ) {
							new_str = result_list[i];
						} else {
							new_str += "%" + result_list[i];
						}
					}
				}
				// Example: with 15 stored entries, the first is skipped and 14 are kept, so after
				// this append the list is 15 again.
				new_str += "%" + currentDateTimeString + "_" + result;
			} else {
				new_str = "";
				for( int i = 0; i < result_list.length; i++ ) {
					if( i == 0 ) {
						new_str = result_list[i];
					} else {
						new_str += "%" + result_list[i];
					}
				}
				// An empty history splits into one empty string, so this check stops the first
				// entry from starting with "%".
				if( new_str.equals("") ) {
					new_str = currentDateTimeString + "_" + result;
				} else {
					new_str += "%" + currentDateTimeString + "_" + result;
				}					
			}

			prefStore.setSetting(h_prefName, new_str);
			String prefName = "eea_res"+id;
			prefStore.setSetting(prefName, ""+result);
		} catch( Exception e ) {
			prefStore.setSetting("log", "pref_gdpr_his_add.0."+e.toString());
		}
		
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opened before the fragment is attached, because onGdprAnswer and addGdprHistory write
		// through prefStore.
		prefStore = new SettingsStore(this);
		prefStore.open();
		
		getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment(this)).commit();
	}
}
