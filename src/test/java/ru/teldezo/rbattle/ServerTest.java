/*
 * Robolectric tests for the feedback form, the log report after start, SettingsStore's log slots
 * and the banner's visibility. Before each test Game's statics are reset. Tests that post start a
 * MakerServer on a free port, point MainActivity.serverBaseUrl at it and read the decoded t field
 * back from its messages list; tearDown stops that server. The helpers drive the feedback activity
 * directly: send fills both fields, calls the send handler, waits on the form's send task and
 * returns the latest toast, so each assertion runs only after the background work has ended.
 */
package ru.teldezo.rbattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import studio.MakerServer;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    /**
     * JUnit makes a new instance for each test, so this is null unless that test started a server.
     */
    MakerServer server;

    @Before
    public void setUp() {
        // Tests assign statics such as MainActivity.serverBaseUrl, so each one starts from Game's
        // reset state.
        Game.resetStatics();
    }

    @After
    public void tearDown() {
        if (server != null) {
            // Frees the port and the server thread before the next test.
            server.stop();
        }
    }


    /**
     * Header the store puts before each log entry, as the expected bodies show; with SDK_INT 28 it
     * begins "sdk=28 pv=", then versionName, a dot, versionCode and a trailing space.
     */
    static String prefix() {
        return "sdk=" + Build.VERSION.SDK_INT + " pv=" + MainActivity.versionName + "." + MainActivity.versionCode + " ";
    }

    static feedback openForm() {
        // setup() takes the activity through create, start, resume and visible, so its fields can
        // be found and edited at once.
        return Robolectric.buildActivity(feedback.class).setup().get();
    }

    /**
     * Returns the latest toast shown, so if this send raised none, an earlier toast would be read
     * again.
     */
    static String send(feedback form, String mail, String text) throws Exception {
        ((EditText) form.findViewById(R.id.e_mail)).setText(mail);
        ((EditText) form.findViewById(R.id.fbtext)).setText(text);
        form.btn_send_onclick(null);
        // Blocks on the form's sendTask, so the toast and any posted message exist before the
        // caller asserts.
        Game.finish(form.sendTask);
        return ShadowToast.getTextOfLatestToast().toString();
    }

    static String field(feedback form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }

    @Test
    public void feedbackChecksTheFormAndSendsItWithTheLogs() throws Exception {
        // One stored entry "x" makes the sent feedback carry a logs section.
        Game.store().setSetting("log", "x");
        // Port 0 lets the system pick a free port; baseUrl() reports the port actually bound.
        server = new MakerServer(0);
        MainActivity.serverBaseUrl = server.baseUrl();
        feedback form = openForm();
        assertEquals(form.getString(R.string.fbe_err), send(form, "bad", "Hello there"));
        // Two characters count as too short, while an empty text gives the hint rather than the
        // length error.
        assertEquals(form.getString(R.string.fbt_err), send(form, "user@mail.com", "Hi"));
        assertEquals(form.getString(R.string.fbt_hint), send(form, "user@mail.com", ""));
        assertFalse(form.isFinishing());
        assertTrue(server.messages.isEmpty());

        assertEquals(form.getString(R.string.fb_send_success), send(form, "user@mail.com", "Hello there"));
        assertEquals(1, server.messages.size());
        // The t field as decoded: "0", "Android", versionName_versionCode, "0", the email and the
        // text, each on its own line, then the logs marker and each entry with its header and
        // newline.
        assertEquals("0\nAndroid\n" + MainActivity.versionName + "_" + MainActivity.versionCode + "\n0\nuser@mail.com\nHello there"
                + "\n---------logs---------\n" + prefix() + "x\n", server.messages.get(0));
        assertTrue(form.isFinishing());
        // A successful send closes the form and empties the draft keys lfb and lfb_m and the
        // stored logs.
        SettingsStore s = Game.store();
        assertEquals("", s.getSetting("lfb"));
        assertEquals("", s.getSetting("lfb_m"));
        assertEquals("", s.getLogs());
    }

    @Test
    public void feedbackKeepsTheDraftWhenTheServerIsDownOrTheFormIsClosed() throws Exception {
        // No server is started, so the send fails; the form still closes but keeps the draft for
        // its next opening.
        feedback form = openForm();
        assertEquals(form.getString(R.string.update_no_inet), send(form, "user@mail.com", "Hello there"));
        assertTrue(form.isFinishing());
        form = openForm();
        assertEquals("user@mail.com", field(form, R.id.e_mail));
        assertEquals("Hello there", field(form, R.id.fbtext));

        ((EditText) form.findViewById(R.id.e_mail)).setText("me@home.org");
        ((EditText) form.findViewById(R.id.fbtext)).setText("Draft text");
        // Closing without sending also saves the edited fields as the new draft.
        form.btn_close_onclick(null);
        assertTrue(form.isFinishing());
        form = openForm();
        assertEquals("me@home.org", field(form, R.id.e_mail));
        assertEquals("Draft text", field(form, R.id.fbtext));
    }

    @Test
    public void feedbackRejectsEachMalformedEmailShape() throws Exception {
        feedback form = openForm();
        // The shapes are a one-letter name, a domain with no dot, a one-letter domain and a
        // one-letter ending; the first assertEquals argument labels a failure with its address.
        String[] bad = {"a@mail.com", "user@mailcom", "user@m.com", "user@mail.c"};
        for (String mail : bad) {
            assertEquals(mail, form.getString(R.string.fbe_err), send(form, mail, "Hello there"));
        }
        // passes every check at its edge; the empty message then shows the hint
        assertEquals(form.getString(R.string.fbt_hint), send(form, "ab@cd.ef", ""));
        assertFalse(form.isFinishing());
    }

    @Test
    public void aStoredLogIsReportedFourSecondsAfterStart() throws Exception {
        Game.store().setSetting("log", "boom");
        String entry = prefix() + "boom\n";
        server = new MakerServer(0);
        MainActivity.serverBaseUrl = server.baseUrl();
        First game = Game.start();
        // Runs the main looper past the four seconds before the report; the extra 100 ms is
        // margin.
        Game.idle(4100);
        Game.finish(game.logTask);
        assertEquals(1, server.messages.size());
        // Same header as feedback, but the logs marker follows the version line directly, with no
        // email or text lines.
        assertEquals("0\nAndroid\n" + MainActivity.versionName + "_" + MainActivity.versionCode
                + "\n---------logs---------\n" + entry, server.messages.get(0));
        assertEquals("", game.storage.getLogs());
    }

    @Test
    public void aStoredLogIsKeptWhenTheServerIsDown() throws Exception {
        Game.store().setSetting("log", "boom");
        String entry = prefix() + "boom\n";
        First game = Game.start();
        Game.idle(4100);
        Game.finish(game.logTask);
        // contains rather than equals, so the check holds whatever else is logged by then.
        assertTrue(game.storage.getLogs().contains(entry));
    }

    @Test
    public void settingsStoreKeepsTenLogSlotsAndUpsertsPlainKeys() {
        SettingsStore s = Game.store();
        String all = "";
        // Eleven writes fill log1 to log10; "e11" appears nowhere in getLogs, so past ten slots a
        // new entry is dropped rather than replacing the oldest.
        for (int i = 1; i <= 11; i++) {
            s.setSetting("log", "e" + i);
            if (i <= 10) {
                all += prefix() + "e" + i + "\n";
            }
        }
        // A slot holds the entry without its newline; getLogs ends each entry with one.
        assertEquals(prefix() + "e1", s.getSetting("log1"));
        assertEquals(prefix() + "e10", s.getSetting("log10"));
        assertEquals(all, s.getLogs());
        s.resetLogs();
        assertEquals("", s.getLogs());
        // After resetLogs the next entry goes into log1 again.
        s.setSetting("log", "again");
        assertEquals(prefix() + "again", s.getSetting("log1"));
        assertEquals(prefix() + "again\n", s.getLogs());

        // Keys other than "log" are overwritten in place.
        s.setSetting("k", "a");
        s.setSetting("k", "b");
        assertEquals("b", s.getSetting("k"));
    }

    @Test
    public void theBannerIsHiddenWhenTheBoardReachesIntoItOnASmallScreen() {
        First game = Game.start();
        assertEquals(View.GONE, game.findViewById(R.id.ad_ll).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.adView).getVisibility());
    }

    /**
     * 800dp of height leaves room below the board, so the banner and its wrapper stay visible.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void theBannerStaysOnATallScreen() {
        First game = Game.start();
        assertEquals(View.VISIBLE, game.findViewById(R.id.ad_ll).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.adView).getVisibility());
    }
}
