package ru.teldezo.rbattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ListView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    public void setUp() {
        Game.resetStatics();
    }

    private static prefs openSettings() {
        prefs p = Robolectric.buildActivity(prefs.class).setup().get();
        Game.idle(100);
        return p;
    }

    private static SettingsFragment fragment(prefs p) {
        return (SettingsFragment) p.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the preference's row in the settings list, as the user does. */
    private static void click(prefs p, String key) {
        Preference pref = fragment(p).findPreference(key);
        ListView list = (ListView) p.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == pref) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                Game.idle(100);
                return;
            }
        }
        throw new AssertionError("no row for " + key);
    }

    private static void choose(prefs p, String key, String value) {
        Preference pref = fragment(p).findPreference(key);
        assertTrue(pref.getOnPreferenceChangeListener().onPreferenceChange(pref, value));
    }

    private static GdprDialog consent(Activity a) {
        return (GdprDialog) a.getFragmentManager().findFragmentByTag("dlg_gdpr");
    }

    /** Answers the showing consent page (yes or no) and lets the next page come. */
    private static void answer(Activity a, boolean yes) {
        consent(a).getView().findViewById(yes ? R.id.dgdpr_btn_da : R.id.dgdpr_btn_net).performClick();
        Game.idle(100);
    }


    private static Bundle npa(First first) {
        return ((AdView) first.findViewById(R.id.adView)).request.getNetworkExtrasBundle(AdMobAdapter.class);
    }


    private static void assertReadable(String s) {
        assertTrue(s, s.contains(RuntimeEnvironment.getApplication().getString(R.string.app_name)));
        assertFalse(s.indexOf('\u0000') >= 0);
        assertFalse(s.startsWith("\u0003"));
    }

    @Test
    public void aBoardSizeChosenInSettingsStartsANewGameOfThatSizeThatSurvivesARestart() {
        First game = Game.start();
        prefs p = openSettings();
        ListPreference desk = (ListPreference) fragment(p).findPreference("desk_size");
        assertEquals(p.getResources().getStringArray(R.array.sett_desk_size_arr)[2], desk.getValue());
        assertEquals("16 x 16", desk.getEntry().toString());
        choose(p, "desk_size", "12 x 12");
        assertTrue(MainActivity.settingsChanged);
        Game.controller.pause().resume();
        Game.idle(1000);
        assertFalse(MainActivity.settingsChanged);
        assertEquals(12, (int) game.gridSize);
        assertNotNull(Game.cell(game, "tv144"));
        assertNull(Game.cell(game, "tv145"));
        First again = Game.start();
        assertEquals(12, (int) again.gridSize);
        assertNull(Game.cell(again, "tv145"));
    }

    @Test
    public void specialsAnimationAndClearStatisticsReachTheGameAndTheStore() {
        Game.start();
        SettingsStore s = Game.store();
        s.setSetting("wins0", "2");
        s.setSetting("wins1", "5");
        s.setSetting("wins2", "3");
        prefs p = openSettings();
        choose(p, "sett_super", "Always");
        assertEquals(3, MainActivity.specialFrequency);
        assertEquals("3", s.getSetting("sett_super"));
        click(p, "gen_anime");
        assertTrue(MainActivity.animeEnabled);
        assertEquals("1", s.getSetting("gen_anime"));
        click(p, "gen_anime");
        assertFalse(MainActivity.animeEnabled);
        assertEquals("0", s.getSetting("gen_anime"));
        click(p, "stat_clear");
        assertEquals("0", s.getSetting("wins0"));
        assertEquals("0", s.getSetting("wins1"));
        assertEquals("0", s.getSetting("wins2"));
        assertEquals(p.getString(R.string.stat_clear), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void neverChosenForSpecialsStillHoldsAfterARestart() {
        Game.start();
        choose(openSettings(), "sett_super", "Never");
        assertEquals(0, MainActivity.specialFrequency);
        Game.start();
        assertEquals(0, MainActivity.specialFrequency);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void inTheEeaTheFirstStartAsksForConsentAndTheAnswersDecideTheAdRequest() {
        First first = Game.start();
        assertEquals(1, MainActivity.askConsent);
        assertEquals("1", npa(first).getString("npa"));
        assertNull(consent(first));
        Game.idle(3000);
        assertNotNull(consent(first));
        assertEquals(1, MainActivity.gdprPage);
        answer(first, true);
        assertEquals(2, MainActivity.gdprPage);
        assertEquals("1", first.storage.getSetting("eea_res1"));
        assertTrue(first.storage.getSetting("eea_res1_his").endsWith("_1"));
        answer(first, true);
        assertEquals(3, MainActivity.gdprPage);
        assertReadable(Game.text(consent(first).getView(), R.id.dgdpr_text));
        answer(first, false);
        assertEquals("2", first.storage.getSetting("eea_res3"));
        assertTrue(first.storage.getSetting("eea_res3_his").endsWith("_2"));
        First again = Game.start();
        assertEquals(0, MainActivity.askConsent);
        assertEquals(1, MainActivity.nonPersonalAds);
        assertEquals("1", npa(again).getString("npa"));
    }

    @Test
    public void outsideTheEeaNoConsentIsAskedAndTheAdRequestIsPlain() {
        First first = Game.start();
        Game.idle(5000);
        assertNull(consent(first));
        assertEquals(0, MainActivity.askConsent);
        assertEquals(0, MainActivity.nonPersonalAds);
        assertNull(npa(first));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void storedAnswersSetTheAdFlags() {
        First first = Game.start();
        String[][] cases = {{"", "", "1", "0"}, {"1", "", "1", "0"}, {"1", "2", "0", "1"}, {"1", "1", "0", "0"}, {"2", "", "0", "0"}};
        for (String[] c : cases) {
            first.storage.setSetting("eea_res1", c[0]);
            first.storage.setSetting("eea_res3", c[1]);
            first.checkEeaConsent();
            assertEquals(c[0] + "/" + c[1], Integer.parseInt(c[2]), MainActivity.askConsent);
            assertEquals(c[0] + "/" + c[1], Integer.parseInt(c[3]), MainActivity.nonPersonalAds);
        }
    }

    @Test
    public void theConsentHistoryKeepsTheLatest15Answers() {
        First first = Game.start();
        prefs p = openSettings();
        for (int i = 0; i < 16; i++) {
            first.addGdprHistory(1, i % 2 + 1);
            p.addGdprHistory(2, i % 2 + 1);
        }
        for (String key : new String[] {"eea_res1_his", "eea_res2_his"}) {
            String[] entries = first.storage.getSetting(key).split("%");
            assertEquals(key, 15, entries.length);
            assertTrue(key, entries[14].endsWith("_2"));
        }
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void theSettingsAskForConsentAgainAndRecordTheAnswers() {
        Game.start();
        // After a rotation the settings come back, and their consent button still works.
        prefs p = Robolectric.buildActivity(prefs.class).setup().recreate().get();
        Game.idle(100);
        click(p, "gdpr_action");
        assertEquals(1, MainActivity.gdprPage);
        answer(p, true);
        assertEquals(2, MainActivity.gdprPage);
        answer(p, false);
        assertEquals(3, MainActivity.gdprPage);
        answer(p, true);
        SettingsStore s = Game.store();
        assertEquals("1", s.getSetting("eea_res1"));
        assertEquals("2", s.getSetting("eea_res2"));
        assertEquals("1", s.getSetting("eea_res3"));
        assertTrue(s.getSetting("eea_res3_his").endsWith("_1"));
        First again = Game.start();
        assertEquals(0, MainActivity.askConsent);
        assertEquals(0, MainActivity.nonPersonalAds);
        assertNull(npa(again));
    }

    @Test
    public void theSettingsShowTheConsentHistoryAndText() {
        Game.start();
        SettingsStore s = Game.store();
        s.setSetting("eea_res1_his", "01.02.2024 10:00:00_1");
        s.setSetting("eea_res2_his", "01.02.2024 10:00:05_2");
        prefs p = openSettings();
        click(p, "gdpr_history");
        DialogFragment help = (DialogFragment) p.getFragmentManager().findFragmentByTag("dlg_help");
        assertEquals(1, MainActivity.helpMode);
        String history = Game.text(help.getView(), R.id.dh_text);
        assertTrue(history, history.contains("01.02.2024 10:00:00: " + p.getString(R.string.gdpr_yes)));
        assertTrue(history, history.contains("01.02.2024 10:00:05: " + p.getString(R.string.gdpr_no)));
        assertTrue(history, history.contains(p.getString(R.string.gdpr_no_answers)));
        help.dismiss();
        Game.idle(100);
        click(p, "gdpr_cont_text");
        assertEquals(10, MainActivity.gdprPage);
        assertReadable(Game.text(consent(p).getView(), R.id.dgdpr_text));
    }

    @Test
    public void allAppsOpensTheMakersPageAndAboutOpensTheAboutScreen() {
        Game.start();
        MainActivity.promotedApp = 4;
        prefs p = openSettings();
        click(p, "allapp");
        Intent web = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(MainActivity.serverBaseUrl + "moreapp.php?aim=4&who=ttr", web.getDataString());
        click(p, "about");
        assertEquals(about.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }
}
