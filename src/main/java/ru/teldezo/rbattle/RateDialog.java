/*
 * Shows a title-less dialog on a transparent background with three buttons, whose listeners set
 * result to 1, 2 or 3 and then dismiss it. On every dismissal, notifyResult passes a positive
 * result to the hosting First activity through onStartStatus. A cancel with no button pressed
 * leaves result at 0, so nothing is reported. Exceptions are saved as text under the "log"
 * setting.
 */
package ru.teldezo.rbattle;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

public class RateDialog extends DialogFragment {

	Button yesButton, laterButton, neverButton;
	SettingsStore prefStore;
	/**
	 * 0 means no choice has been made yet; notifyResult only reports values above 0.
	 */
	Integer result = 0;
	
	public void notifyResult() {
		try {
			if( result > 0 ) {
				// The cast assumes the host is First; if it is not, the ClassCastException is
				// caught below and logged.
				First activity = (First) getActivity();
				
				if( !activity.isFinishing() ) {
					activity.onStartStatus(result);
				}
			}
		} catch( Exception e ) {
			prefStore.setSetting("log", "dld_otz_ex.0."+e.toString());
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View v = inflater.inflate(R.layout.dialog_otziv, null);
		try {
			// Reset each time the view is built, so only a press made in this view is reported.
			result = 0;
			prefStore = new SettingsStore(getActivity());
			prefStore.open();
			
			yesButton = (Button) v.findViewById(R.id.btn_otziv_da);
			yesButton.setOnClickListener(new RateYesListener(this));
			laterButton = (Button) v.findViewById(R.id.btn_otziv_potom);
			laterButton.setOnClickListener(new RateLaterListener(this));
			neverButton = (Button) v.findViewById(R.id.btn_otziv_never);
			neverButton.setOnClickListener(new RateNeverListener(this));
		} catch( Exception e ) {
			prefStore.setSetting("log", "dld_otz_cre.0."+e.toString());
		}
		return v;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		notifyResult();
	}
}
