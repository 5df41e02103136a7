/*
 * Checks the menu and its screens against First under Robolectric: the help pages and their
 * language, the statistics text, the day and night theme, the timed review prompt, sharing, more
 * apps, exit and back, and the about screen's buttons. Dialogs are found by fragment tag after a
 * zero-length idle, since fragment transactions run as main-looper messages. The settings store
 * and MainActivity statics persist across restart, which the theme and review tests rely on.
 */
package ru.teldezo.rbattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * One day in ms, 86,400,000; the L keeps the product in long.
     */
    static final long DAY = 24L * 60 * 60 * 1000;
    Application app;
    SettingsStore store;

    @Before
    public void setUp() {
        Game.resetStatics();
        app = RuntimeEnvironment.getApplication();
        store = Game.store();
    }

    static DialogFragment dialog(Activity activity, String tag) {
        // Runs pending messages so a dialog just committed is in the fragment manager.
        Game.idle(0);
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    static void menu(First game, int item) {
        game.findViewById(R.id.butmenu).performClick();
        // Menu items are clicked inside the menu dialog's own view.
        dialog(game, "dlg_menu").getView().findViewById(item).performClick();
        Game.idle(0);
    }

    static int drawable(ImageView view) {
        // The resource the drawable was built from, compared with R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static void restart() {
        // Destroying the activity keeps the store and statics for the next start.
        Game.controller.pause().stop().destroy();
    }

    @Test
    public void helpPagesWrapAtBothEndsAndFollowTheLanguage() {
        First game = Game.start();
        Game.byText(game, "Help").performClick();
        View help = dialog(game, "dlg_help").getView();
        ImageView image = help.findViewById(R.id.image_h);
        assertEquals(R.drawable.h0_en, drawable(image));
        // Pages h0 to h6: previous on h0 wraps to h6, next on h6 wraps to h0.
        help.findViewById(R.id.dh_prev_btn).performClick();
        assertEquals(R.drawable.h6_en, drawable(image));
        help.findViewById(R.id.dh_next_btn).performClick();
        assertEquals(R.drawable.h0_en, drawable(image));
        help.findViewById(R.id.dh_next_btn).performClick();
        // Tapping the image also moves forward: h1 to h2, four more to h6, one more back to h0.
        help.findViewById(R.id.ll_help_img).performClick();
        assertEquals(R.drawable.h2_en, drawable(image));
        for (int i = 0; i < 4; i++) help.findViewById(R.id.ll_help_img).performClick();
        assertEquals(R.drawable.h6_en, drawable(image));
        help.findViewById(R.id.ll_help_img).performClick();
        assertEquals(R.drawable.h0_en, drawable(image));
        restart();

        // The lang preference picks the _ru images; help opens here from the menu item instead of
        // its button.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("lang", "ru").commit();
        game = Game.start();
        menu(game, R.id.ib_pravila);
        help = dialog(game, "dlg_help").getView();
        image = help.findViewById(R.id.image_h);
        assertEquals(R.drawable.h0_ru, drawable(image));
        help.findViewById(R.id.dh_prev_btn).performClick();
        assertEquals(R.drawable.h6_ru, drawable(image));
    }

    @Test
    public void statisticsShowTheTotalAndEachCount() {
        // 1 draw, 3 wins and 2 losses make the total of 6.
        store.setSetting("rtt", "0");
        store.setSetting("wins0", "1");
        store.setSetting("wins1", "3");
        store.setSetting("wins2", "2");
        First game = Game.start();
        menu(game, R.id.but_stat);
        TextView text = dialog(game, "dlg_help").getView().findViewById(R.id.dh_text);
        // The total, a blank line, then wins, losses and draws, each on its own line.
        assertEquals(app.getString(R.string.all_games) + ": 6\n\n" + app.getString(R.string.win_games) + ": 3\n"
                + app.getString(R.string.lose_games) + ": 2\n" + app.getString(R.string.draw_games) + ": 1",
                text.getText().toString());
    }

    @Test
    public void themeTogglesAndSurvivesARestart() {
        First game = Game.start();
        assertEquals(R.drawable.imenu, drawable(game.menuImage));
        // The theme switch sets the static to 2, stores day_night and swaps the menu icon.
        menu(game, R.id.ib_top_oboi);
        assertEquals(2, (int) MainActivity.theme);
        assertEquals("2", store.getSetting("day_night"));
        assertEquals(R.drawable.imenun, drawable(game.menuImage));
        restart();

        // Setting the static back to 1 shows the start reads day_night from the store, not the
        // static.
        MainActivity.theme = 1;
        game = Game.start();
        assertEquals(2, (int) MainActivity.theme);
        assertEquals(R.drawable.imenun, drawable(game.menuImage));
        game.findViewById(R.id.butmenu).performClick();
        View menu = dialog(game, "dlg_menu").getView();
        // In night mode the menu's theme label offers day.
        assertEquals(app.getString(R.string.den), ((TextView) menu.findViewById(R.id.oboi_tv)).getText().toString());
        menu.findViewById(R.id.ib_top_oboi).performClick();
        Game.idle(0);
        assertEquals(1, (int) MainActivity.theme);
        assertEquals("1", store.getSetting("day_night"));
        assertEquals(R.drawable.imenu, drawable(game.menuImage));
    }

    /** Starts First with the review count begun days ago and waits past message 88. */
    First startDaysAfter(int days) {
        // sstart is moved back days whole days from today's midnight.
        store.setSetting("sstart", "" + (MainActivity.todayStartMillis() - days * DAY));
        First game = Game.start();
        Game.idle(5000);
        return game;
    }

    @Test
    public void reviewPromptComesAfter20DaysAndRemembersTheAnswer() {
        First game = startDaysAfter(20);
        // At 20 days the prompt is not shown; at 21 it is.
        assertNull(dialog(game, "dlg_otziv"));
        restart();

        game = startDaysAfter(21);
        // Later: status 2, and the count starts again from today.
        dialog(game, "dlg_otziv").getView().findViewById(R.id.btn_otziv_potom).performClick();
        Game.idle(0);
        assertEquals("2", store.getSetting("sstart_stat"));
        assertEquals("" + MainActivity.todayStartMillis(), store.getSetting("sstart"));
        restart();

        game = startDaysAfter(21);
        // Never: status 3, after which the prompt stays away.
        dialog(game, "dlg_otziv").getView().findViewById(R.id.btn_otziv_never).performClick();
        Game.idle(0);
        assertEquals("3", store.getSetting("sstart_stat"));
        restart();

        game = startDaysAfter(21);
        assertNull(dialog(game, "dlg_otziv"));
        restart();

        // Clearing the status lets the prompt come back.
        store.setSetting("sstart_stat", "");
        game = startDaysAfter(21);
        // Yes: status 1, and the store page opens with an ACTION_VIEW intent.
        dialog(game, "dlg_otziv").getView().findViewById(R.id.btn_otziv_da).performClick();
        Game.idle(0);
        assertEquals("1", store.getSetting("sstart_stat"));
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString(), intent.getDataString().startsWith("https://play.google.com/store/apps/details?id=ru.teldezo.rbattle"));
    }

    @Test
    public void shareMoreAppsExitAndBack() {
        First game = Game.start();
        Game.byText(game, "Share").performClick();
        // Share starts a chooser wrapping a plain-text ACTION_SEND that carries the app's store
        // link.
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=ru.teldezo.rbattle"));

        menu(game, R.id.ib_bot_game);
        Intent more = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // More apps opens the same address that AllAppClickListener builds, and the game stays
        // open.
        assertEquals(MainActivity.serverBaseUrl + "moreapp.php?aim=" + MainActivity.promotedApp + "&who=ttr", more.getDataString());
        assertFalse(game.isFinishing());

        menu(game, R.id.ib_bot_exit);
        // Exit finishes the activity.
        assertTrue(game.isFinishing());
        restart();

        game = Game.start();
        // The back key finishes it too.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(game.isFinishing());
    }

    @Test
    public void aboutShowsVersionAndYearAndItsButtonsOpenTheirPages() {
        Game.start();
        Activity about = Robolectric.buildActivity(about.class).setup().get();
        assertEquals(app.getString(R.string.vers) + " 3.316", ((TextView) about.findViewById(R.id.pver)).getText().toString());
        // The year line ends with the current year from the device clock.
        assertEquals("2019 - " + Calendar.getInstance().get(Calendar.YEAR), ((TextView) about.findViewById(R.id.tv_year)).getText().toString());
        
        Game.byText(about, "Feedback").performClick();
        // Feedback starts the feedback activity; policy and website open pages through
        // ACTION_VIEW, the website at siteBaseUrl.
        assertEquals(feedback.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        Game.byText(about, "Privacy policy").performClick();
        Intent policy = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertTrue(policy.getDataString(), policy.getDataString().startsWith("http") && policy.getDataString().contains("privacy_policy.php"));
        Game.byText(about, "Website").performClick();
        assertEquals(MainActivity.siteBaseUrl, shadowOf(about).getNextStartedActivity().getDataString());
        assertFalse(about.isFinishing());
        // Back finishes the about screen.
        Game.byText(about, "Back").performClick();
        assertTrue(about.isFinishing());
    }
}
