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
    static ArrayList<Integer> pendingItems = new ArrayList<Integer>();
    static ArrayList<Integer> cachedItems = new ArrayList<Integer>();
    static int modeAEnabled = 0, modeBEnabled = 0;
    static int retryCountA = 0, retryCountB = 0;
    static int moveCount = 0, attackCount = 0, winLength = 1;
    static int boardSize = 3;
    static int stride = 2;
    static boolean animeEnabled = false;
    static boolean isLoading = false;
    static boolean isPaused = false;
    static Integer gridSize = 1;
    static Integer bestScore = 0;
    static Integer retryLimit = 10;
    static Integer turnCount = 0;
    static int sessionId = 0;
    static int wins = 0, losses = 0, draws = 0;
    static int ratingPoints = 0, totalGames = 0;
    static int lastResult = 0;
    static int playerLevel = 0, opponentLevel = 0;
    static String playerName = null;
    static String screenTag = "";
    static Integer screenIndex = 0;
    static String lastLog = "";
    static String tvBaseUrl = "http://studio.example/";
    static String siteBaseUrl = "http://studio.example/";
    static int socketTimeout = 15000;

    private static final Random random = new Random();

    /**
     * A random whole number from min to max, both ends included.
     */
    static Integer randomInRange(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    static Float ratio(int a, int b) {
        return (float) a / b;
    }

    /**
     * This day's 00:00 in local time, in ms.
     */
    static Long todayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    @SuppressWarnings("deprecation")
    static Spanned fromHtml(String html) {
        return Html.fromHtml(html);
    }
}
