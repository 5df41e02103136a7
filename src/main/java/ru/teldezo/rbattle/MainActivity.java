/*
 * Keeps app-wide values as static fields that live as long as the process, so they outlast every
 * activity, and offers small helpers for a random range, a float ratio, the local midnight
 * timestamp and HTML text. Callers read and write the fields directly, and nothing here
 * synchronises them.
 */
package ru.teldezo.rbattle;

import android.text.Html;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

/**
 * The shared statics. Nothing starts it as an Activity; it only holds the state that the
 * activities, dialogs and listeners hand to each other.
 */
public class MainActivity {
    /**
     * Per-cell screen offsets indexed by cell number; the test helper adds boardX and boardY to
     * them to aim a drop at a cell.
     */
    static ArrayList<Integer> cellXOffsets = new ArrayList<Integer>();
    static ArrayList<Integer> cellYOffsets = new ArrayList<Integer>();
    static int player1Cells = 0, player2Cells = 0;
    static int player1Skips = 0, player2Skips = 0;
    /**
     * minOwnNeighbours is the fewest own cells a figure must touch side to side in
     * MoveSearchTask.score; at 1 every placement has to border at least one own cell.
     */
    static int moveCount = 0, attackCount = 0, minOwnNeighbours = 1;
    static int boardSize = 3;
    static int specialFrequency = 2;
    static boolean animeEnabled = false;
    static boolean settingsChanged = false;
    static boolean isPaused = false;
    static Integer theme = 1;
    static Integer menuAction = 0;
    static Integer promotedApp = 10;
    static Integer promotedSubtitle = 0;
    static int helpMode = 0;
    static int gdprPage = 0, gdprHost = 0, over16 = 0;
    static int askConsent = 0, nonPersonalAds = 0;
    static int lastResult = 0;
    static int playerLevel = 0, opponentLevel = 0;
    static String language = null;
    static String versionName = "";
    static Integer versionCode = 0;
    static String feedbackResult = "";
    /**
     * Base for server paths such as the promotion page; paths are appended straight after it, so
     * it keeps its trailing slash.
     */
    static String serverBaseUrl = "http://studio.example/";
    static String siteBaseUrl = "http://studio.example/";
    static int socketTimeout = 15000;

    private static final Random random = new Random();

    /**
     * A random whole number from min to max, both ends included.
     */
    static Integer randomInRange(int min, int max) {
        // Example: min 3 and max 6 give nextInt(4), so 0 to 3, shifted to 3 to 6; max below min
        // makes the bound non-positive and nextInt throws IllegalArgumentException.
        return min + random.nextInt(max - min + 1);
    }

    static Float ratio(int a, int b) {
        // Float division: ratio(1, 4) is 0.25, and b of 0 gives Infinity or NaN instead of
        // throwing.
        return (float) a / b;
    }

    /**
     * This day's 00:00 in local time, in ms.
     */
    static Long todayStartMillis() {
        // Uses the default time zone, so the result follows the device's zone; only the
        // time-of-day fields are zeroed, the date stays.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * The one-argument Html.fromHtml is deprecated from API 24; the annotation silences that
     * warning for this call.
     */
    @SuppressWarnings("deprecation")
    static Spanned fromHtml(String html) {
        return Html.fromHtml(html);
    }
}
