/*
 * Builds the end-of-game view from static counts kept in MainActivity, adds one to a stored
 * counter chosen by the outcome, and reports result to First.onDialogResult when the dialog is
 * dismissed. The SettingsStore is opened while the view is built and closed in onDestroyView, so
 * it lasts only as long as the view. The three buttons get listeners that are each given this
 * dialog.
 */
package ru.teldezo.rbattle;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the outcome of player1Cells against player2Cells, adds to a per-outcome counter, and
 * reports result to First on dismiss.
 */
public class WinDialog extends DialogFragment {
	Button exitButton;
	Button newGameButton;
	Button ratingButton;
	Typeface ultraFont;
	TextView resultText;
	TextView moreText;
	TextView skipOneText;
	TextView skipTwoText;
	TextView pointOneText;
	TextView pointTwoText;
	SettingsStore prefStore;
	/**
	 * The value notifyResult sends; onCreateView resets it to 1 each time the view is built.
	 */
	Integer result = 1;
	
	public void notifyResult() {
		try {
			First activity = (First) getActivity();
			
			// Skips the callback while the activity is finishing.
			if( !activity.isFinishing() ) {
				activity.onDialogResult(result);
			}
		} catch( Exception e ) {
			prefStore.setSetting("log", "dlg_win_ex.0."+e.toString());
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
		View v = inflater.inflate(R.layout.dialog_win, null);
		result = 1;
    	
    	// A new store is opened for each view, and onDestroyView closes it.
    	prefStore = new SettingsStore(getActivity());
		prefStore.open();
		
		String mas = "";
		
		// The font is loaded from the app assets each time the view is built, then applied to the
		// four score and skip labels.
		ultraFont = Typeface.createFromAsset(getActivity().getAssets(), "ultra.ttf");
		skipOneText = (TextView) v.findViewById(R.id.dw_skip1_tv);
		skipTwoText = (TextView) v.findViewById(R.id.dw_skip2_tv);
		pointOneText = (TextView) v.findViewById(R.id.dw_point1_tv);
		pointTwoText = (TextView) v.findViewById(R.id.dw_point2_tv);
		
		skipOneText.setTypeface(ultraFont);
		skipTwoText.setTypeface(ultraFont);
		pointOneText.setTypeface(ultraFont);
		pointTwoText.setTypeface(ultraFont);
		
		resultText = (TextView) v.findViewById(R.id.dw_text1);
		moreText = (TextView) v.findViewById(R.id.dw_text2);
		moreText.setText(getResources().getString(R.string.game_more) + "?");		
		// Concatenating with an empty string turns the numeric counts into text.
		pointOneText.setText(""+MainActivity.player1Cells);
		pointTwoText.setText(""+MainActivity.player2Cells);
		
		skipOneText.setText(""+MainActivity.player1Skips);
		skipTwoText.setText(""+MainActivity.player2Skips);

		// Outcome code that picks the counter key: 0 for a draw, 1 when player1Cells is larger, 2
		// when player2Cells is larger. For example, 12 cells against 9 gives 1 and the key
		// "wins1".
		Integer w = 0;
		
		if( MainActivity.player1Cells == MainActivity.player2Cells ) {
			mas += getResources().getString(R.string.draw);
		} else if( MainActivity.player1Cells > MainActivity.player2Cells ) {
			mas = getResources().getString(R.string.you_win) + "!";
			w = 1;
		} else {
			mas += getResources().getString(R.string.you_loose);
			w = 2;
		}
		// Counted when the dialog is first made, not when Android makes its view anew from saved
		// state after a rotation.
		if( savedInstanceState == null ) {
			// The counter is kept as a decimal string; with w = 2 and "wins2" holding "4", this
			// stores "5".
			String title_win = "wins" + w;
			String wins_string = prefStore.getSetting(title_win);
			// A missing counter is stored as "1". After that, each outcome adds one to the parsed
			// value.
			if( wins_string.equals("") ) {
				prefStore.setSetting(title_win, "1");
			} else {
				prefStore.setSetting(title_win, ""+(Integer.valueOf(wins_string) + 1));
			}
		}
		
		resultText.setText(mas);
		
		exitButton = (Button) v.findViewById(R.id.dw_exit_btn);
		exitButton.setOnClickListener(new CancelClickListener(this));
		newGameButton = (Button) v.findViewById(R.id.dw_new_game_btn);
		newGameButton.setOnClickListener(new ConfirmClickListener(this));
		ratingButton = (Button) v.findViewById(R.id.dw_rating_btn);
		ratingButton.setOnClickListener(new ThirdOptionClickListener(this));
		return v;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		prefStore.close();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Runs after the base dismissal, so the result is sent once the dialog has closed.
		notifyResult();
	}
}
