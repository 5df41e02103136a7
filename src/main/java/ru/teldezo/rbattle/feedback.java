/*
 * Feedback screen that keeps an unsent draft in settings. onCreate fills the message and email
 * fields from "lfb" and "lfb_m" when those values are non-empty, and the close button writes both
 * fields back before finishing. The send button hands the work to a SendFeedbackTask built with
 * this activity. Both button methods are public and take a View, the form that android:onClick
 * layout handlers need.
 */
package ru.teldezo.rbattle;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

public class feedback extends Activity {
    EditText emailField;
    EditText messageField;
    TextView captionView;
    SettingsStore prefs;
    SendFeedbackTask sendTask;
    Integer counter;

    public feedback() {
        this.counter = Integer.valueOf(0);
    }

    /**
     * Saves the text even when it is empty, so clearing a field here also clears the stored draft.
     * onCreate skips empty values, so that field then opens with the layout's default.
     */
    public void btn_close_onclick(View v) {
        String mailString = this.emailField.getText().toString();
        String msgString = this.messageField.getText().toString();
        this.prefs.setSetting("lfb", msgString);
        this.prefs.setSetting("lfb_m", mailString);
        finish();
    }

    /**
     * Every branch starts a fresh SendFeedbackTask, because an AsyncTask instance can execute only
     * once. A task that is already running is cancelled first.
     */
    public void btn_send_onclick(View v) {
        if (this.sendTask == null) {
            this.sendTask = new SendFeedbackTask(this);
            this.sendTask.execute(new Void[0]);
        } else if (this.sendTask.getStatus().toString().equals("RUNNING")) {
            // The check compares the name of the AsyncTask.Status enum with the string "RUNNING".
            // A running task is cancelled with interruption allowed before the new task starts.
            this.sendTask.cancel(true);
            this.sendTask = new SendFeedbackTask(this);
            this.sendTask.execute(new Void[0]);
        } else {
            this.sendTask = new SendFeedbackTask(this);
            this.sendTask.execute(new Void[0]);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be requested before setContentView, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fback);
        this.emailField = (EditText) findViewById(R.id.e_mail);
        this.messageField = (EditText) findViewById(R.id.fbtext);
        this.captionView = (TextView) findViewById(R.id.fb_caption);
        this.captionView.setText(getResources().getString(R.string.send_fb));
        this.prefs = new SettingsStore(this);
        this.prefs.open();
        // Empty stored values are skipped, so the field keeps whatever text the layout gives it.
        String lfb = this.prefs.getSetting("lfb");
        if (!lfb.equals("")) {
            this.messageField.setText(lfb);
        }
        lfb = this.prefs.getSetting("lfb_m");
        if (!lfb.equals("")) {
            this.emailField.setText(lfb);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
