/*
 * Runs the about screen. It builds a version line from MainActivity's versionName and versionCode,
 * and extends the year text to the current year when they differ. Button handlers open the
 * feedback screen, close this screen, or open the policy page or MainActivity's site address
 * through ACTION_VIEW intents.
 */
package ru.teldezo.rbattle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class about extends Activity {

    TextView versionView, yearView;

    public void but_fb_onclick(View v) {
        Intent rIntent = new Intent(about.this, feedback.class);
        startActivity(rIntent);
    }

    public void but_nazad_onclick(View v) {
        about.this.finish();
    }

    public void but_policy_onclick(View v) {
        // ACTION_VIEW passes the fixed policy address to whichever app handles it.
        Intent rIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://studio.example/pp/privacy_policy.php?aim=13"));
        startActivity(rIntent);
    }

    public void but_site_onclick(View v) {
        Intent rIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.siteBaseUrl));
        startActivity(rIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_act);

        versionView = (TextView) findViewById(R.id.pver);
        // Version text is the vers string, a space, then versionName and versionCode joined by a
        // dot, e.g. tag 2 and index 5 give "<vers> 2.5".
        versionView.setText(getResources().getString(R.string.vers) + " " + MainActivity.versionName + "." + MainActivity.versionCode);

        // current year
        Calendar calendar = Calendar.getInstance();
        // Formats only the four-digit year of the current time.
        String formattedDate = new SimpleDateFormat("yyyy").format(calendar.getTimeInMillis());

        yearView = (TextView) findViewById(R.id.tv_year);
        // A year text already equal to the current year is left as is. Otherwise " - " and the
        // current year are appended, giving a range.
        if (!yearView.getText().toString().equals(formattedDate))
        {
            yearView.setText(yearView.getText().toString() + " - " + formattedDate);
        }

    }

    @Override
    public void onResume() {
        // The lifecycle overrides only call super and add no behaviour.
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
