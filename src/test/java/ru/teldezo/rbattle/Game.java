/*
 * Drives First under Robolectric: start builds and resumes it, idle advances the paused main
 * looper by virtual time, finish runs an AsyncTask's background part and then its onPostExecute,
 * and drop fakes a drag from screen coordinates. saved writes a whole round into the settings
 * store before start, so First restores it instead of making a new board. The static controller
 * holds the latest activity; tests destroy it before starting another, and saved silences it so it
 * writes nothing more. MainActivity statics outlive each test, hence resetStatics in every setUp.
 */
package ru.teldezo.rbattle;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helpers: starts First as Android does and drives it through its looper and touches.
 */
class Game {
    /**
     * The latest activity's controller; each start replaces it.
     */
    static ActivityController<First> controller;

    /** The statics outlive an activity, as on a phone: each test starts from their start values. */
    static void resetStatics() {
        MainActivity.player1Skips = 0;
        MainActivity.player2Skips = 0;
        MainActivity.settingsChanged = false;
        MainActivity.askConsent = 0;
        MainActivity.nonPersonalAds = 0;
        MainActivity.gdprPage = 0;
        MainActivity.gdprHost = 0;
        MainActivity.over16 = 0;
        MainActivity.lastResult = 0;
        MainActivity.helpMode = 0;
        MainActivity.promotedApp = 10;
        MainActivity.attackCount = 0;
        // A loopback address on port 1, so requests made during a run reach no real server.
        MainActivity.serverBaseUrl = "http://127.0.0.1:1/";
    }

    /** A saved round for First to restore: its stage, figure "num1_num2", special and board rows. */
    static void saved(int stage, String fig, int yellow, String... rows) {
        // A game still running would save over this.
        if (controller != null) {
            controller.get().uiHandler.removeCallbacksAndMessages(null);
            // With animTask null, an old task's onPostExecute returns at its first check.
            controller.get().animTask = null;
        }
        SettingsStore store = store();
        // The lookarounds put _ between every two characters: rows 12 and 00 give 1200, then
        // 1_2_0_0.
        String pole = String.join("", rows).replaceAll("(?<=.)(?=.)", "_");
        store.setSetting("rtt", "0");
        store.setSetting("step", "" + stage);
        // count is the number of rows; six rows of six digits give the 6 x 6 boards that board
        // prints.
        store.setSetting("count", "" + rows.length);
        store.setSetting("yellow", "" + yellow);
        // Two skip counts joined by _; a value without the _, as aBrokenSaveStartsANewGame writes,
        // makes First start a new game.
        store.setSetting("skip", "0_0");
        store.setSetting("pole", pole);
        // Same length as pole with every digit set to 0: 1_2 becomes 0_0.
        store.setSetting("pole_last", pole.replaceAll("\\d", "0"));
        store.setSetting("fig", fig);
    }

    /** The store that First opens, set.db. */
    static SettingsStore store() {
        // Built on the application context, so the test and the activity share one database.
        SettingsStore store = new SettingsStore(RuntimeEnvironment.getApplication());
        store.open();
        return store;
    }

    /** The board's owners, a row of digits per row, rows joined by "/". */
    static String board(First game) {
        StringBuilder board = new StringBuilder();
        for (int i = 0; i < game.cellOwners.size(); i++) {
            board.append(i > 0 && i % game.gridSize == 0 ? "/" : "").append(game.cellOwners.get(i));
        }
        return board.toString();
    }

    /** Creates, starts and resumes First and runs message 7, which lays out the board. */
    static First start() {
        controller = Robolectric.buildActivity(First.class).setup();
        idle(1000);
        return controller.get();
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every message that falls due, delayed
        // handler messages included.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Waits for a task's background part, then runs its onPostExecute. */
    static void finish(AsyncTask<?, ?, ?> task) throws Exception {
        assertNotNull(task);
        // Waits up to 10 s for doInBackground; onPostExecute is then queued on the paused main
        // looper, which idle runs.
        task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Go, then the dice (message 77) and the figure task of stage 2. */
    static void roll(First game) throws Exception {
        game.findViewById(R.id.but_go).performClick();
        // 2000 ms covers the dice and the start of the figure task; finish then runs that task.
        idle(2000);
        finish(game.animTask);
    }

    /** Drags the figure by its first square and drops it with its top-left square over cell. */
    static void drop(First game, int cell) {
        // Lets a frame lay out squares that were drawn anew.
        idle(20);
        View square = cell(game, "bl1");
        int[] at = new int[2];
        // Window coordinates, the same space the decor view's dispatchTouchEvent uses; +1 lands
        // inside the square.
        square.getLocationInWindow(at);
        touch(game, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1);
        float x = MainActivity.cellXOffsets.get(cell) + game.boardX + 1;
        // The target adds the board's offsets and the vertical ones of the drop area, window and
        // bounce to the cell offset; +1 moves the point just inside the cell.
        float y = game.dropImage.getTop() + MainActivity.cellYOffsets.get(cell) + game.boardY + game.windowTop + game.bounceY + 1;
        touch(game, MotionEvent.ACTION_MOVE, x, y);
        // UP repeats MOVE's point, so both report the same cell.
        touch(game, MotionEvent.ACTION_UP, x, y);
    }

    /** A view whose id is made at run time, such as a board cell tv<n> or a square bl<n>. */
    static View cell(Activity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view showing text (buttons wired only by android:onClick have no id). */
    static View byText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case,
        // hence the exact check below.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                return view;
            }
        }
        // null when no view shows exactly that text.
        return null;
    }

    static void touch(First game, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event gets its own down time, now; metaState 0 means no modifier keys.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        game.getWindow().getDecorView().dispatchTouchEvent(event);
        // Returns the event to the pool once it has been dispatched.
        event.recycle();
    }
}
