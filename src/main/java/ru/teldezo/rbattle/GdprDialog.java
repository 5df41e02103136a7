/*
 * Consent dialog fragment that builds one of several pages in onCreateView and reports an answer
 * code to its host activity once dismissed. Pages 1 and 2 take their text from string resources.
 * Pages 3 and 10 read the raw gdpr_text resource and swap "this app" for the app name. onDismiss
 * hands resultCode to notifyResult, and the settings store opened in onCreateView receives every
 * logged exception.
 */
package ru.teldezo.rbattle;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.io.InputStream;

/**
 * Consent dialog. MainActivity.gdprPage picks the page, and MainActivity.gdprHost picks which activity
 * gets the answer when the dialog closes.
 */
public class GdprDialog extends DialogFragment {

	TextView textView;
	TextView linkView;
	TextView no16View;
	Button acceptButton;
	Button declineButton;
	SettingsStore store;
	/**
	 * Reset to 0 each time the view is built, so an answer never carries over from an earlier
	 * page.
	 */
	Integer resultCode = 0;

	/**
	 * resultCode 0 means no answer, and nothing is reported. gdprHost 0 expects a First host and 1 a
	 * prefs host. A host of the wrong type throws, and the exception is logged.
	 */
	public void notifyResult() {
		try {
			if (MainActivity.gdprHost==0 && resultCode>0) {
				First activity = (First) getActivity();
				if (!activity.isFinishing()) {
					activity.gdprDialogStep(resultCode);
				}
			}
			if (MainActivity.gdprHost==1 && resultCode>0) {
				prefs activity = (prefs) getActivity();
				if (!activity.isFinishing()) {
					activity.onGdprAnswer(resultCode);
				}
			}
		} catch(Exception ex) {
			store.setSetting("log", "dgdpr_ex.0." + ex.toString());
		}
	}

	/**
	 * Opens the partner-sites policy page with an ACTION_VIEW intent; if no activity can handle
	 * it, the exception is logged instead.
	 */
	public void openPolicy() {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://policies.google.com/technologies/partner-sites"));
			startActivity(intent);
		} catch(Exception ex) {
			store.setSetting("log", "dgdpr_gopol.0." + ex.toString());
		}
	}

    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Window features must be requested before content is attached, so this runs ahead of
			// the inflate; the transparent background removes the default dialog frame.
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			View view = inflater.inflate(R.layout.dialog_gdpr, null);
			try {
				resultCode = 0;
				// Opened before any view lookup so that the catch below can log through it.
				store = new SettingsStore(getActivity());
				store.open();
				acceptButton = (Button) view.findViewById(R.id.dgdpr_btn_da);
				acceptButton.setOnClickListener(new GdprAgreeClickListener(this));
				declineButton = (Button) view.findViewById(R.id.dgdpr_btn_net);
				declineButton.setOnClickListener(new GdprDeclineClickListener(this));
				acceptButton.setText(getResources().getString(R.string.gdpr_yes));
				declineButton.setText(getResources().getString(R.string.gdpr_no));
				textView = (TextView) view.findViewById(R.id.dgdpr_text);
				linkView = (TextView) view.findViewById(R.id.dgdpr_link);
				// The link and age notice start hidden, and only pages 3 and 10 can show them.
				linkView.setVisibility(View.GONE);
				linkView.setOnClickListener(new GdprNextClickListener(this));
				no16View = (TextView) view.findViewById(R.id.dgdpr_no16);
				no16View.setVisibility(View.GONE);
				String szText = "";
				if (MainActivity.gdprPage==1) {
					szText = getResources().getString(R.string.gdpr_q1) + "\n";
					textView.setText(szText);
				}
				if (MainActivity.gdprPage==2) {
					szText = getResources().getString(R.string.gdpr_q2) + "\n";
					textView.setText(szText);
				}
				if (MainActivity.gdprPage==3) {
					try (InputStream inputStream = getResources().openRawResource(R.raw.gdpr_text)) {
						// available() is taken as the full size of the raw resource and one read
						// fills the buffer; on any failure szText stays empty.
						byte[] reader = new byte[inputStream.available()];
						inputStream.read(reader);
						szText = new String(reader) + "\n";
					} catch (Exception ex) { }
					// replaceAll treats "this app" as a regex, but it has no special characters,
					// so each literal match becomes the app name.
					szText = szText.replaceAll("this app", getResources().getString(R.string.app_name));
					textView.setText(MainActivity.fromHtml(szText));
					String buttonText = getResources().getString(R.string.gdpr_link_text).replaceAll("this app", getResources().getString(R.string.app_name));
					linkView.setText(MainActivity.fromHtml("<u>"+buttonText+"</u>"));
					linkView.setVisibility(View.VISIBLE);
					// On page 3 the age notice depends on MainActivity.over16 being 0.
					if (MainActivity.over16==0) no16View.setVisibility(View.VISIBLE);
				}
				if (MainActivity.gdprPage==10) {
					// History entries are split on "%" and fields on "_", and only the second
					// field is read. For "a_1%b_2" the loop ends with over16 0, so the notice
					// shows; for "b_2%a_1" it ends with 1.
					String tab_his = store.getSetting("eea_res2_his");
					String[] his = tab_his.split("%");
					Integer over16 = 0;
					// The last consent entry in the history decides whether the age notice is shown
					if (!tab_his.equals("") && his.length>0) { 
						for ( int i = 0; i < his.length; i++ ) {
							String[] hisv = his[i].split("_");
							if (hisv[1].equals("1")) over16 = 1;
							if (hisv[1].equals("2")) over16 = 0;
						}
					}
					try (InputStream inputStream = getResources().openRawResource(R.raw.gdpr_text)) {
						byte[] reader = new byte[inputStream.available()];
						inputStream.read(reader);
						szText = new String(reader) + "\n";
					} catch (Exception ex) { }
					szText = szText.replaceAll("this app", getResources().getString(R.string.app_name));
					textView.setText(MainActivity.fromHtml(szText));
					String buttonText = getResources().getString(R.string.gdpr_link_text).replaceAll("this app", getResources().getString(R.string.app_name));
					linkView.setText(MainActivity.fromHtml("<u>"+buttonText+"</u>"));
					linkView.setVisibility(View.VISIBLE);
					if (over16==0) no16View.setVisibility(View.VISIBLE);
				}
			} catch(Exception ex) {
				store.setSetting("log", "dgdpr_cre.0." + ex.toString());
			}
			return view;
	}

	/**
	 * Because reporting happens in onDismiss, every close reaches notifyResult, and a resultCode
	 * of 0 there sends nothing.
	 */
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		notifyResult();
	}

}
