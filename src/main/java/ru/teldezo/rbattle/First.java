/*
 * Runs a two-player board game: each turn two numbers size a figure of tiles beside the board,
 * which may be rotated and is then animated onto cells of a grid whose owners, kept in cellOwners,
 * are counted as points. The field stage cycles 1→2→3→4→1 through advanceSteps, which sets the go
 * button and posts numbered messages to GameMessageHandler for timed follow-ups. setupTable fills
 * the static MainActivity.cellXOffsets and cellYOffsets lists that updateDesk, drawFigure and
 * moveFigureToBoard read, so it must run first. saveGame and restoreGame keep the game in
 * SettingsStore, and ads, consent dialogs, theme and review prompts surround it.
 */
package ru.teldezo.rbattle;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The Activity is itself the OnTouchListener given to the figure squares drawn in stage 2; onTouch
 * only arms touchArmed and returns false, so the view's own touch handling still runs.
 */
public class First extends Activity implements View.OnTouchListener {
    // Countries where the ad consent dialog is required
    public static final String[] eeaCountryCodes = {
        "AT", // Austria
        "BE", // Belgium
        "BG", // Bulgaria
        "CY", // Cyprus
        "CZ", // Czech Republic
        "DE", // Germany
        "DK", // Denmark
        "EE", // Estonia
        "ES", // Spain
        "FI", // Finland
        "FR", // France
        "GB", // United Kingdom
        "GR", // Greece
        "HR", // Croatia
        "HU", // Hungary
        "IE", // Ireland
        "IS", // Iceland
        "IT", // Italy
        "LI", // Liechtenstein
        "LT", // Lithuania
        "LU", // Luxembourg
        "LV", // Latvia
        "MT", // Malta
        "NL", // Netherlands
        "NO", // Norway
        "PL", // Poland
        "PT", // Portugal
        "RO", // Romania
        "SE", // Sweden
        "SI", // Slovenia
        "SK" // Slovakia
    };

    /**
     * Opened in onCreate before the first try block, since every catch in this class writes a
     * tagged message such as "ras." or "sti." under the "log" key through it.
     */
    SettingsStore storage;
    /**
     * Set to 1 in onCreate and cleared by the first onResume, so message 7 and the first-run help
     * are queued once per Activity instance, not on every return to the foreground.
     */
    Integer firstResume = 1;
    /**
     * Cleared when the first-run help is scheduled and not set back to 1 anywhere in this class,
     * so that help is posted at most once per instance.
     */
    Integer helpPending = 1;
    Integer menuState = 0;
    /**
     * Static, so it outlives the instance. onCreate sets it to 0 and initSettings then sets it to
     * 1 when "rtt" is empty, so the order of those two steps decides the value onResume reads.
     */
    public static Integer isFirstRun;
    /**
     * Set by onTouch when a finger goes down on a "bl" square while lockFlag is 0; drawFigure and
     * onGameOver reset it, so a touch begun on an old figure does not carry over.
     */
    Boolean touchArmed = false;
    private Locale appLocale;

    /**
     * Requests the next interstitial using the same rule as the banner in onCreate. The "npa"
     * extras bundle is attached when askConsent is 1, or when askConsent is not 1 and
     * nonPersonalAds is 1; a plain request is used when both are 0. pageStep records the last step
     * reached, so a log entry such as "req_n_i.5.<exception>" shows where it failed.
     */
    final void loadAd() {
        String pageStep = "0";
        try {
            // One extras bundle with "npa" set to "1" serves both non-personalised branches; the
            // AdMob adapter reads that key from the network extras.
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            pageStep = "1";
            adView = (AdView)findViewById(R.id.adView);
            AdRequest adRequest = null;

            pageStep = "4";
            if(MainActivity.askConsent == 1) {
                adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            }
            else {
                if(MainActivity.nonPersonalAds == 0) {
                    adRequest = new AdRequest.Builder().build();
                }
                if(MainActivity.nonPersonalAds == 1) {
                    adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                }
            }

            pageStep = "5";
            interstitialAd.loadAd(adRequest);
        }
        catch(Exception ex) {
            storage.setSetting("log", "req_n_i." + pageStep + "." + ex.toString());
        }
    }

    /**
     * Removes the banner when the content would reach into it. The content bottom is dropImage's
     * top plus its width, used as the board's height as in setupTable, plus the bottom button row
     * and 20 px. With top 100, width 600 and buttons 180 that is 900; a 1000 px layout with a 150
     * px ad leaves 850, so the ad is hidden, paused and destroyed, and nothing here loads it
     * again.
     */
    public void hideAdIfOverlapping() {
        try {
            Integer adTop = (dropImage.getTop() + dropImage.getWidth()) + bottomButtons.getHeight() + 20;
            Integer availableBottom = fullLayout.getHeight() - adLayout.getHeight();
            if (adTop > availableBottom) {
                adLayout.setVisibility(View.GONE);
                adView = (AdView)findViewById(R.id.adView);
                if(adView != null) {
                    adView.setVisibility(View.GONE);
                    adView.pause();
                    adView.destroy();
                }
            }
        }
        catch(Exception ex) {
            storage.setSetting("log", "ch_ad_h.0." + ex.toString());
        }
    }      

    /**
     * Result 0 closes the Activity and 1 starts a fresh game through restoreGame(0), which clears
     * the save; any other value does nothing.
     */
    public void onDialogResult(Integer result) {
        try {
            if(result == 0) {
                First.this.finish();
            }
            if(result == 1) {
                this.restoreGame(0);
            }
        }
        catch(Exception ex) {
            storage.setSetting("log", "dial_w.0." + ex.toString());
        }
    }

    /**
     * Keeps a "%"-separated history of "dd.MM.yyyy HH:mm:ss_answer" entries under
     * "eea_res<index>_his", capped at 15, and writes the latest answer alone to "eea_res<index>",
     * the key checkEeaConsent reads. Both writes happen only if the whole string was built without
     * an exception.
     */
    public void addGdprHistory(Integer answerIndex, Integer answer) {
        try {
            String timestamp;
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            // Calendar.getInstance() holds the current time, so the entry records the moment of
            // the answer in the default time zone.
            timestamp = formatter.format(Long.valueOf(calendar.getTimeInMillis()));

            String key = "eea_res" + answerIndex + "_his";
            Integer limit = 15;

            String raw = storage.getSetting(key);
            // An empty history splits into one empty element, so entries.length is 1 and the else
            // branch below rebuilds an empty string, which the equals("") check then replaces with
            // the new entry alone.
            String[] entries = raw.split("%");
            String updated = "";

            // With 15 stored entries, index 0 is skipped, the other 14 are joined and the new one
            // is appended, giving 15 again. One entry is dropped per call, so once the cap is
            // reached the length stays there.
            if(entries.length >= limit) {
                // History is full: drop the oldest entry
                for(int i = 0; i < entries.length; i++) {
                    if(i > 0) {
                        if(i == 1) {
                            updated = entries[i];
                        }
                        else {
                            updated = updated + "%" + entries[i];
                        }
                    }
                }
                updated = updated + "%" + timestamp + "_" + answer;
            }
            else {
                for(int i = 0; i < entries.length; i++) {
                    if(i == 0) {
                        updated = entries[i];
                    }
                    else {
                        updated = updated + "%" + entries[i];
                    }
                }
                if(updated.equals("")) {
                    updated = timestamp + "_" + answer;
                }
                else {
                    updated = updated + "%" + timestamp + "_" + answer;
                }
            }

            storage.setSetting(key, updated);
            // Stored as a bare digit string such as "1" or "2", which checkEeaConsent compares
            // with equals.
            storage.setSetting("eea_res" + answerIndex, "" + answer);
        }
        catch(Exception ex) {
            storage.setSetting("log", "gdpr_his_add.0." + ex.toString());
        }
    }

    /**
     * Sets the two flags read when building ad requests. Both are reset to 0 first, meaning a
     * plain request. If the country of the current resource locale is in eeaCountryCodes,
     * askConsent becomes 1 when "eea_res1" is empty, or when it is "1" and "eea_res3" is empty.
     * nonPersonalAds becomes 1 when "eea_res1" is "1" and "eea_res3" is "2". Any other stored answers
     * leave both at 0.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public void checkEeaConsent() {
        try {
            MainActivity.askConsent = 0;
            MainActivity.nonPersonalAds = 0;

            Configuration configuration = getResources().getConfiguration();
            // API 24 and above read the first entry of the locale list; older versions read the
            // single deprecated locale field.
            Locale currentLocale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? configuration.getLocales().get(0) : configuration.locale;
            String countryCode = currentLocale.getCountry();

            Integer inEeaZone = 0;
            for(int i = 0; i < eeaCountryCodes.length; i++) {
                if(eeaCountryCodes[i].equals(countryCode)) {
                    inEeaZone = 1;
                    break;
                }
            }

            if(inEeaZone == 1) {
                // addGdprHistory stores each consent page's answer under "eea_res" plus the page
                // number, so this is the page 1 answer and "eea_res3" below is the page 3 answer.
                // In gdprDialogStep page 3 follows page 2, which a page 1 answer of 1 opens, so
                // askConsent stays 1 until page 3 has an answer.
                String ratingAnswer = storage.getSetting("eea_res1");
                if(ratingAnswer.equals("")) {
                    MainActivity.askConsent = 1;
                }
                else {
                    if(ratingAnswer.equals("2")) {
                    }
                    if(ratingAnswer.equals("1")) {
                        String graphicsAnswer = storage.getSetting("eea_res3");
                        if(graphicsAnswer.equals("")) {
                            MainActivity.askConsent = 1;
                        }
                        else {
                            if(graphicsAnswer.equals("2")) {
                                MainActivity.nonPersonalAds = 1;
                            }
                            if(graphicsAnswer.equals("1")) {
                            }
                        }
                    }
                }
            }
        }
        catch(Exception ex) {
            storage.setSetting("log", "chk_eea.0." + ex.toString());
        }
    }

    /**
     * Records the reply to the review prompt in "sstart_stat". initSettings schedules the prompt
     * again only while that status is empty or "2", so 1, which also opens the store page, and 3
     * stop it, while 2 restarts the 20-day count from today's start in "sstart".
     */
    public void onStartStatus(Integer command) {
        try {
            if(command == 1) {
                storage.setSetting("sstart_stat", "1");
                rateApp();
            }
            if(command == 2) {
                storage.setSetting("sstart_stat", "2");
                storage.setSetting("sstart", "" + MainActivity.todayStartMillis());
            }
            if(command == 3) {
                storage.setSetting("sstart_stat", "3");
            }
        }
        catch(Exception ex) {
            storage.setSetting("log", "dotz_ex.0." + ex.toString());
        }
    }

    /**
     * helpMode is set before the fragment is created: 3 here and for menu code 6, 2 in
     * showStatDialog. The isFinishing check skips showing a dialog on an Activity that is closing.
     */
    public void but_help_onclick(View view) {
        try {
            if(!isFinishing()) {
                MainActivity.helpMode = 3;
                helpDialog = new HelpDialogFragment();
                helpDialog.show(getFragmentManager(), "dlg_help");
            }
        }
        catch(Exception ex) {
            storage.setSetting("log", "bhlp_cl.0." + ex.toString());
        }
    }

    /**
     * Starts a new game only when countPoints finds at least one owned cell, so tapping on an
     * untouched board does nothing. "wins2" is raised by one first; an empty value becomes "0"
     * without counting, and a non-numeric one throws, is logged and skips the restart.
     */
    public void but_ng_onclick(View view) {
        try {
            countPoints();
            if(MainActivity.player1Cells != 0 || MainActivity.player2Cells != 0) {
                String winsValue = storage.getSetting("wins2");
                if(winsValue.equals("")) {
                    storage.setSetting("wins2", "0");
                }
                else {
                    Integer score = Integer.valueOf(winsValue);
                    storage.setSetting("wins2", "" + (score + 1));
                }
                restoreGame(0);
            }
        }
        catch(Exception ex) {
            storage.setSetting("log", "bng_cl.0." + ex.toString());
        }
    }

    /**
     * shareApp catches and logs its own failures, so this outer catch only sees errors raised
     * outside that method.
     */
    public void but_share_onclick(View view) {
        try {
            shareApp();
        }
        catch(Exception ex) {
            storage.setSetting("log", "bsha_cl.0." + ex.toString());
        }
    }

    public void butmenu_onclick(View view) {
        try {
            if(!isFinishing()) {
                menuDialog = new MainMenuDialogFragment();
                menuDialog.show(getFragmentManager(), "dlg_menu");
            }
        }
        catch(Exception ex) {
            storage.setSetting("log", "bmen_cl.0." + ex.toString());
        }
    }

    /**
     * Dispatches on the code in MainActivity.menuAction. 1 starts a new game (same rule as
     * but_ng_onclick), 2 opens showStatDialog, 4 preferences, 5 the theme toggle, 6 help, 7
     * feedback, 8 about, 9 closes, and 10 opens the "moreapp.php" page in a browser. Other codes
     * do nothing.
     */
    public void onMainMenuAction() {
        try {
            // Same check and counter as but_ng_onclick; the two copies must change together.
            if(MainActivity.menuAction == 1) {
                countPoints();
                if(MainActivity.player1Cells != 0 || MainActivity.player2Cells != 0) {
                    String winsValue = storage.getSetting("wins2");
                    if(winsValue.equals("")) {
                        storage.setSetting("wins2", "0");
                    }
                    else {
                        Integer score = Integer.valueOf(winsValue);
                        storage.setSetting("wins2", "" + (score + 1));
                    }
                    restoreGame(0);
                }
            }

            if(MainActivity.menuAction == 2) {
                showStatDialog();
            }

            if(MainActivity.menuAction == 4) {
                openPrefs();
            }

            if(MainActivity.menuAction == 5) {
                if(!isFinishing()) {
                    applyTheme(1);
                }
            }

            if(MainActivity.menuAction == 6) {
                MainActivity.helpMode = 3;
                helpDialog = new HelpDialogFragment();
                helpDialog.show(getFragmentManager(), "dlg_help");
            }

            if(MainActivity.menuAction == 7) {
                openFeedback();
            }

            if(MainActivity.menuAction == 8) {
                openAbout();
            }

            if(MainActivity.menuAction == 9) {
                First.this.finish();
            }

            // The URL is serverBaseUrl followed directly by "moreapp.php", so serverBaseUrl must
            // end with a path separator for the address to be well formed.
            if(MainActivity.menuAction == 10) {
                String webPath = MainActivity.serverBaseUrl + "moreapp.php?" + "aim=" + MainActivity.promotedApp + "&" + "who=ttr";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webPath));
                startActivity(intent);
            }
        }
        catch(Exception ex) {
            storage.setSetting("log", "mainm_ex.0." + ex.toString());
        }
    }

    /**
     * Steps through the consent dialogs keyed by MainActivity.gdprPage. Every answer except at step 10 is
     * added to that step's history. At step 1, answer 1 moves to step 2 and shows the next dialog;
     * other answers show nothing more. At step 2, answer 1 or 2 is kept in MainActivity.over16 as 1 or
     * 0, then step 3 is shown. Step 3 takes no action here. The dialogs are not cancelable, so a
     * reply is needed to move on.
     */
    public void gdprDialogStep(Integer answer) {
        try {
            if(MainActivity.gdprPage != 10) {
                // gdprPage picks the history key, so page 1 answers land in "eea_res1_his" and
                // "eea_res1"; page 10 is not recorded.
                addGdprHistory(MainActivity.gdprPage, answer);
            }

            if(MainActivity.gdprPage == 1) {
                if(answer == 1) {
                    // Only answer 1 opens page 2; over16 and gdprHost are reset before it, so the
                    // next page starts from known values.
                    MainActivity.over16 = 0;
                    MainActivity.gdprHost = 0;
                    MainActivity.gdprPage = 2;
                    gdprDialog = new GdprDialog();
                    gdprDialog.setCancelable(false);
                    gdprDialog.show(getFragmentManager(), "dlg_gdpr");
                }
            }
            else if(MainActivity.gdprPage == 2) {
                // Answers other than 1 and 2 leave over16 unchanged but still move on to page 3.
                if(answer == 1) {
                    MainActivity.over16 = 1;
                }
                if(answer == 2) {
                    MainActivity.over16 = 0;
                }

                MainActivity.gdprHost = 0;
                MainActivity.gdprPage = 3;
                gdprDialog = new GdprDialog();
                gdprDialog.setCancelable(false);
                gdprDialog.show(getFragmentManager(), "dlg_gdpr");
            }
            else if(MainActivity.gdprPage == 3) {
            }
        }
        catch(Exception ex) {
            storage.setSetting("log", "dlg_gdpr_ex.0." + ex.toString());
        }
    }

    /**
     * dropImage is the board picture; its top and width anchor the board, button and figure
     * positions computed in setupTable, updateDesk, drawFigure and moveFigureToBoard.
     */
    ImageView dropImage, timerImage, menuImage, goImage;
    ReportLogTask logTask;
    RelativeLayout.LayoutParams cellLayoutParams = null;

    /**
     * Decides whether the new figure is special and then draws it. Frequencies 1 and 2 compare two
     * independent random draws, 3 makes every figure special, and other values do not set the flag
     * here. While the player whose turn it is still shows "0" points, a special roll is cancelled.
     * Otherwise yellowFlag becomes 1 or 2 at random: drawFigure uses 1 for "cub_yellow" tiles and
     * 2 for the "hld"/"hln" tiles plus the "bomb" drawable.
     */
    public void generateNumbers() {
        try {
            if(MainActivity.specialFrequency == 1 && MainActivity.randomInRange(1, 4) == MainActivity.randomInRange(1, 5)) {
                yellowFlag = 1;
            }
            if(MainActivity.specialFrequency == 2 && MainActivity.randomInRange(2, 3) == MainActivity.randomInRange(1, 3)) {
                yellowFlag = 1;
            }
            if(MainActivity.specialFrequency == 3) {
                yellowFlag = 1;
            }

            if(yellowFlag == 1) {
                if(stage == 2) {
                    String playerValue = player1Points.getText().toString();
                    if(playerValue.equals("0")) {
                        yellowFlag = 0;
                    }
                }
                if(stage == 3) {
                    String playerValue = player2Points.getText().toString();
                    if(playerValue.equals("0")) {
                        yellowFlag = 0;
                    }
                }
                if(yellowFlag == 1) {
                    yellowFlag = MainActivity.randomInRange(1, 2);
                }
            }
            // Saved before drawing, so a restart mid-turn restores this figure, its flag and the
            // stage. Stage 2 only refreshes the go button; stage 3 advances to 4, which starts
            // MoveSearchTask.
            saveGame();
            drawFigure(0);
            if(stage == 2) {
                advanceSteps(0);
            }
            if(stage == 3) {
                advanceSteps(1);
            }
        }
        catch(Exception ex) {
            storage.setSetting("log", "numge.0." + ex.toString());
        }
    }

    /**
     * num1Text and num2Text hold the figure's two dimensions as text, and drawFigure, restoreGame
     * and saveGame parse or copy that text, so it must stay a plain integer; generateNumbers
     * likewise reads the point counters' text.
     */
    TextView player1Points, player2Points, timerTablo, num1Text, num2Text, infoText, skip1Text, skip2Text;
    RelativeLayout fullLayout;
    AdView adView;
    LinearLayout adLayout, topButtons, goButton;
    LinearLayout figLayout;
    LinearLayout bottomButtons;
    InterstitialAd interstitialAd;
    /**
     * Receives the numbered messages posted throughout this class (1 to 5, 7, 75, 77, 78, 80, 88
     * and 888); what each does is decided in GameMessageHandler.
     */
    Handler uiHandler;
    MoveSearchTask animTask;
    DialogFragment menuDialog, gdprDialog, winDialog, reviewDialog, helpDialog;
    Typeface ultraTypeface;

    /**
     * Lays the current figure out as a width×height block of square TextViews with ids bl1, bl2
     * and so on, columns outer and rows inner, starting at cellXOffsets[0] plus a centring margin
     * in stage 2 and shifted right by twice figLayout's width in stages 3 and 4; other stages
     * return at once. It stores the orientation used in boardCols and boardRows and the tile count
     * in cellTotal, which moveFigureToBoard and animateFigureAway walk in the same id order. arg 1
     * forces the rotated orientation whatever "rtt" holds.
     */
    public void drawFigure(Integer arg) {
        try {
            if(!(stage == 2 || stage == 3 || stage == 4)) {
                return;
            }

            Integer horizontalMarg = 0;
            String imgDrawable = "";
            String prefMode = "";

            Integer offsetCode = 1;
            Integer squareIt = 0;
            Integer maxDim, width, height;
            int cellLeft = 0;

            width = Integer.valueOf(num1Text.getText().toString());
            height = Integer.valueOf(num2Text.getText().toString());
            boardCols = width;
            boardRows = height;

            if(height > width) {
                maxDim = height;
            }
            else {
                maxDim = width;
            }

            minDim = width;
            if(height < minDim) {
                minDim = height;
            }

            Integer defaultSizeCode = 0;

            Integer figWidth = figLayout.getWidth();
            Integer figHeight = figLayout.getHeight();

            Integer boardSide;
            // The figure area is the smaller side of figLayout. When the height is smaller the
            // block is centred horizontally: 500×300 gives a 300 px side and a (500 − 300) / 2 =
            // 100 px margin.
            if(figHeight < figWidth) {
                boardSide = figHeight;
                offsetCode = 2;
            }
            else {
                boardSide = figWidth;
            }

            if(offsetCode == 2) {
                horizontalMarg = Math.round((figLayout.getWidth() - boardSide) / 2);
            }

            // Integer division sizes each tile so the longer side plus one spare tile fits: a 300
            // px side and a 4×6 figure give 300 / 7 = 42 px.
            cellPixelSize = Math.round(boardSide / (maxDim + 1));
            cellTotal = width * height;

            Integer monoFlag = defaultSizeCode;
            // toggleRotation flips "rtt" between "0" and "1", and advanceSteps resets it to "0"
            // after stage 2, so a rotation lasts one turn. A non-numeric value throws and the
            // figure is not drawn.
            prefMode = storage.getSetting("rtt");
            if(!prefMode.equals("")) {
                monoFlag = Integer.valueOf(prefMode);
            }
            if(arg == 1) {
                monoFlag = 1;
            }

            // Rotated figure: swap width and height
            if(monoFlag == 1) {
                // Rotation swaps the roles of the two numbers: with 3 and 5 the block is 3 wide
                // and 5 tall, and rotated it is 5 wide and 3 tall.
                height = Integer.valueOf(num1Text.getText().toString());
                width = Integer.valueOf(num2Text.getText().toString());
                boardCols = width;
                boardRows = height;
            }

            String tileName = "";
            if(stage == 2) {
                tileName = "cub_blue_act";
            }
            if(stage == 3 || stage == 4) {
                tileName = "cub_red_act";
            }

            if(stage == 2 || stage == 3 || stage == 4) {
                if(yellowFlag == 1) {
                    tileName = "cub_yellow";
                }
                if(yellowFlag == 2) {
                    if(MainActivity.theme == 1) {
                        tileName = "hld";
                    }
                    if(MainActivity.theme == 2) {
                        tileName = "hln";
                    }
                }
            }
            imgDrawable = tileName;

            // clearSquares removes bl1 to bl36 first, so the lookup below usually misses and a
            // fresh view is created with the current tile; the else branch keeps an existing
            // view's background.
            clearSquares();
            boardX = boardOrigin;
            boardY = dropImage.getTop() + MainActivity.cellYOffsets.get(0);
            xOffsets.clear();
            yOffsets.clear();

            for(int col = 0; col < width; col++) {
                if(stage == 2) {
                    cellLeft = MainActivity.cellXOffsets.get(0) + horizontalMarg + cellPixelSize * col;
                }
                if(stage == 3 || stage == 4) {
                    cellLeft = MainActivity.cellXOffsets.get(0) + horizontalMarg + cellPixelSize * col + 2 * figLayout.getWidth();
                }

                for(int row = 0; row < height; row++) {
                    // Each tile's top is measured from the bottom button row plus the info text
                    // height, not from the board.
                    int cellTop = bottomButtons.getTop() + infoText.getHeight() + cellPixelSize * row;

                    // Offsets in board-cell pixels (cellPixels), one pair per square in id order.
                    xOffsets.add(cellPixels * col);
                    yOffsets.add(cellPixels * row);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(cellPixelSize, cellPixelSize));
                    params.setMargins(cellLeft, cellTop, 0, 0);

                    // getIdentifier returns 0 when no drawable of that name exists, and a 0
                    // background resource leaves the tile without a background.
                    int drawId = getResources().getIdentifier("@drawable/" + imgDrawable, null, getPackageName());

                    int viewId = getResources().getIdentifier("bl" + (squareIt + 1), "id", getPackageName());
                    TextView squareView = (TextView)findViewById(viewId);

                    if(squareView == null) {
                        squareView = new TextView(this);
                        squareView.setId(viewId);
                        fullLayout.addView(squareView, 0, params);

                        // Only stage 2 tiles get the touch listener, so stage 3 and 4 figures
                        // cannot arm touchArmed.
                        if(stage == 2) {
                            squareView.setOnTouchListener(First.this);
                        }

                        squareView.bringToFront();
                        squareView.setBackgroundResource(drawId);
                    }
                    else {
                        squareView.setLayoutParams(params);
                        squareView.setVisibility(View.VISIBLE);
                        squareView.bringToFront();
                    }
                    squareIt = squareIt + 1;
                    // Overwritten for every tile, so it ends as the last row's value: 42 px tiles
                    // and 5 rows give round(42 × 4 × 1.7) = 286.
                    bounceY = Math.round(cellPixelSize * row * 1.7f);
                }
            }

            // The bomb is one square, minDim tiles per side, at the block's top-left corner: 42 px
            // tiles on a 3×5 figure give a 126 px image. minDim is the same whether or not the
            // figure is rotated.
            if(yellowFlag == 2) {
                int bombId = getResources().getIdentifier("bomb1", "id", getPackageName());
                ImageView bombView = (ImageView)findViewById(bombId);

                int bombLeft = cellLeft;
                if(stage == 2) {
                    bombLeft = MainActivity.cellXOffsets.get(0) + horizontalMarg;
                }
                if(stage == 3 || stage == 4) {
                    bombLeft = MainActivity.cellXOffsets.get(0) + horizontalMarg + 2 * figLayout.getWidth();
                }

                int bombTop = bottomButtons.getTop() + infoText.getHeight();

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(cellPixelSize * minDim, cellPixelSize * minDim));
                params.setMargins(bombLeft, bombTop, 0, 0);

                int drawId = getResources().getIdentifier("@drawable/bomb", null, getPackageName());

                if(bombView == null) {
                    bombView = new ImageView(this);
                    bombView.setImageResource(drawId);
                    fullLayout.addView(bombView, 0, params);
                    bombView.setId(bombId);
                    bombView.bringToFront();
                    bombView.setVisibility(View.VISIBLE);
                }
                else {
                    bombView.setLayoutParams(params);
                    bombView.setVisibility(View.VISIBLE);
                    bombView.setImageResource(drawId);
                    bombView.bringToFront();
                }
            }

            // Disarmed after every redraw, so only a touch that starts on the new tiles counts.
            touchArmed = false;
        }
        catch(Exception ex) {
            storage.setSetting("log", "sq_ho.0." + ex.toString());
        }
    }

    /**
     * Plays del1 or del2, picked at random, on each of the cellTotal tiles drawn last, each
     * lasting randomInRange(1000, 2000) ms and held at its end state by setFillAfter. Message 80
     * follows after twice the longest duration but not before 3000 ms: durations 1200 and 1900
     * give 3800 ms.
     */
    public void animateFigureAway() {
        try {
            Long delay = 0L;
            Long delayMax = 3000L;

            Animation cellAnimation;

            String resName = "";
            cellIt = 1;

            for(int i = 0; i < cellTotal; i++) {
                cellId = getResources().getIdentifier("bl" + cellIt, "id", getPackageName());
                cellLabel = (TextView)findViewById(cellId);

                resName = "del" + MainActivity.randomInRange(1, 2);
                cellAnimation = AnimationUtils.loadAnimation(this, getResources().getIdentifier(resName, "anim", getPackageName()));

                delay = (long)MainActivity.randomInRange(1000, 2000);

                cellAnimation.setFillAfter(true);
                cellAnimation.setDuration(delay);

                if(delay * 2L > delayMax) {
                    delayMax = delay * 2L;
                }

                if(cellLabel != null) {
                    cellLabel.bringToFront();
                    cellLabel.startAnimation(cellAnimation);
                }

                cellIt++;
            }

            uiHandler.sendEmptyMessageDelayed(80, delayMax);
        }
        catch(Exception ex) {
            storage.setSetting("log", "net_m.0." + ex.toString());
        }
    }

    /**
     * Resets to 0 each cellLastOwners entry equal to marker and leaves cellOwners alone.
     * updateDesk draws an "_act" tile only where both lists hold the same owner, so this drops
     * that owner's highlight on the next redraw.
     */
    public void eraseFromLast(Integer marker) {
        try {
            for(int i = 0; i < cellLastOwners.size(); i++) {
                if(cellLastOwners.get(i) == marker) {
                    cellLastOwners.set(i, 0);
                }
            }
        }
        catch(Exception ex) {
            storage.setSetting("log", "erasel.0." + ex.toString());
        }
    }

    /**
     * Target position of the tile most recently sent to the board by moveFigureToBoard.
     */
    int cellX, cellY;
    /**
     * Sends each figure tile to its board cell with a ViewPropertyAnimator that moves it, spins it
     * by ±90° or ±180° and scales it over randomInRange(600, 900) ms. figureCell must already hold
     * the 0-based index of the cell under the figure's top-left tile. Message 75 is posted after
     * twice the longest duration, 1740 ms when the slowest tile takes 870 ms, so it arrives after
     * every tile has landed.
     */
    public void moveFigureToBoard() {
        try {
            Integer direction = 0;

            Long delay = 0L;
            Long delayMax = 0L;

            Float figScale = MainActivity.ratio(cellPixels, cellPixelSize);

            Float rotationAngle = 0f;
            Integer marginOffs = 0;
            Integer cellIndex = 0;

            // x() and y() place the view's unscaled box while scaling pivots on its centre, so the
            // box is offset by half the size difference for the scaled tile to cover the cell: 60
            // px cells and 42 px tiles give (60 − 42) / 2 = 9.
            marginOffs = (cellPixels - cellPixelSize) / 2;
            cellIt = 1;

            // Columns must be the outer loop and rows the inner one, as in drawFigure, so
            // that bl<n> here is the same square that was drawn for that column and row.
            for(int i = 0; i < boardCols; i++) {
                for(int j = 0; j < boardRows; j++) {
                    // Board lists are row-major with gridSize entries per row. Column i and row j
                    // of a figure whose top-left cell is figureCell therefore land at figureCell + i
                    // + gridSize*j. With gridSize 10, figureCell 23, i 1 and j 2, that is cell 44.
                    cellIndex = figureCell + i + gridSize * j;
                    cellX = MainActivity.cellXOffsets.get(cellIndex) + marginOffs;
                    cellY = dropImage.getTop() + MainActivity.cellYOffsets.get(cellIndex) + marginOffs;
                    cellId = getResources().getIdentifier("bl" + cellIt, "id", getPackageName());
                    cellLabel = (TextView)findViewById(cellId);

                    delay = (long)MainActivity.randomInRange(600, 900);
                    direction = MainActivity.randomInRange(1, 4);

                    if(direction == 1) {
                        rotationAngle = -180f;
                    }
                    if(direction == 2) {
                        rotationAngle = 180f;
                    }
                    if(direction == 3) {
                        rotationAngle = -90f;
                    }
                    if(direction == 4) {
                        rotationAngle = 90f;
                    }

                    if(delay > delayMax) {
                        delayMax = delay;
                    }

                    if(cellLabel != null) {
                        cellLabel.bringToFront();
                        cellLabel.animate().x(cellX).y(cellY).setDuration(delay)
                        .rotationBy(rotationAngle)
                        .scaleX(figScale).scaleY(figScale)
                        .start();
                    }

                    cellIt++;
                }
            }
            uiHandler.sendEmptyMessageDelayed(75, delayMax * 2);
        }
        catch(Exception ex) {
            storage.setSetting("log", "anim_rh.0." + ex.toString());
        }
    }

    /**
     * Refreshes the go button for the current stage and, when run is 1, moves to the next one:
     * 1→2, 2→3 with a new figure roll, 3→4 and 4→1. rotateFlag tells onGoButton whether to act: on
     * in stage 1, in stage 2 only for a non-square figure, off in stage 3, and on in stage 4, for
     * which onGoButton has no branch.
     */
    public void advanceSteps(Integer run) {
        try {
            // A one-pass loop, so that break ends the call after the block for the stage it
            // started in; without it, moving from 1 to 2 would fall straight into the stage 2
            // block in the same call.
            for(Integer i = 0; i < 1; i++) {
                rotateFlag = 0;

                if(stage == 1) {
                    goImage.setImageDrawable(ContextCompat.getDrawable(First.this, R.drawable.ic_play_circle_white));
                    goButton.setBackgroundResource(R.drawable.but_main1);
                    rotateFlag = 1;
                    uiHandler.sendEmptyMessageDelayed(1, 500);
                    if(run == 1) {
                        stage = 2;

                        goImage.setImageDrawable(ContextCompat.getDrawable(First.this, R.drawable.ic_play_circle_white));
                        goButton.setBackgroundResource(R.drawable.but_main_off);
                        rotateFlag = 0;
                        uiHandler.sendEmptyMessageDelayed(2, 500);
                    }
                    break;
                }
                if(stage == 2) {
                    // A square figure looks the same rotated, so rotation is offered only when the
                    // sides differ.
                    if(boardCols == boardRows) {
                        goImage.setImageDrawable(ContextCompat.getDrawable(First.this, R.drawable.ic_play_circle_white));
                        goButton.setBackgroundResource(R.drawable.but_main_off);
                        rotateFlag = 0;
                    }
                    else {
                        goImage.setImageDrawable(ContextCompat.getDrawable(First.this, R.drawable.ic_rotate_white));
                        goButton.setBackgroundResource(R.drawable.but_main1);
                        rotateFlag = 1;
                    }
                    uiHandler.sendEmptyMessageDelayed(3, 500);
                    // MoveSearchTask starts on every pass through stage 2, with or without run.
                    startFigureTask();
                    if(run == 1) {
                        stage = 3;
                        lockFlag = 0;

                        goImage.setImageDrawable(ContextCompat.getDrawable(First.this, R.drawable.ic_play_circle_white));
                        goButton.setBackgroundResource(R.drawable.but_main_off);
                        rotateFlag = 0;
                        uiHandler.sendEmptyMessageDelayed(4, 500);

                        // The next player's figure starts unrotated.
                        storage.setSetting("rtt", "0");

                        generateFigures();
                    }
                    break;
                }
                if(stage == 3) {
                    goImage.setImageDrawable(ContextCompat.getDrawable(First.this, R.drawable.ic_play_circle_white));
                    goButton.setBackgroundResource(R.drawable.but_main_off);
                    rotateFlag = 0;
                    if(run == 1) {
                        stage = 4;
                        uiHandler.sendEmptyMessageDelayed(5, 500);
                        startFigureTask();
                    }
                    break;
                }
                if(stage == 4) {
                    goImage.setImageDrawable(ContextCompat.getDrawable(First.this, R.drawable.ic_play_circle_white));
                    goButton.setBackgroundResource(R.drawable.but_main1);
                    rotateFlag = 1;
                    // Stage 4 removes the figure tiles; the move to stage 1 is saved, so a restart
                    // resumes before the next roll.
                    clearSquares();
                    uiHandler.sendEmptyMessageDelayed(1, 500);
                    if(run == 1) {
                        stage = 1;

                        saveGame();
                    }
                    break;
                }
            }
            updateSkips();
        }
        catch(Exception ex) {
            storage.setSetting("log", "steps_ex.0." + ex.toString());
        }
    }

    /**
     * Removes figure tiles bl1 to bl36 and the bomb image from fullLayout; ids with no view on
     * screen are skipped.
     */
    public void clearSquares() {
        try {
            Integer cellId;
            TextView cellLabel;
            for(Integer i = 1; i <= 36; i++) {
                cellId = getResources().getIdentifier("bl" + i, "id", getPackageName());
                cellLabel = (TextView)findViewById(cellId);

                if(cellLabel != null) {
                    fullLayout.removeView(cellLabel);
                }
            }

            cellId = getResources().getIdentifier("bomb1", "id", getPackageName());
            ImageView bombView = (ImageView)findViewById(cellId);

            if(bombView != null) {
                fullLayout.removeView(bombView);
            }
        }
        catch(Exception ex) {
            storage.setSetting("log", "sq_cl.0." + ex.toString());
        }
    }

    /**
     * Command 1 flips MainActivity.theme between 1 and 2 and stores it under "day_night". Any other
     * command only reapplies the colors of the current theme.
     */
    public void applyTheme(Integer command) {
        try {
            if(command == 1) {
                if(MainActivity.theme == 1) {
                    MainActivity.theme = 2;
                }
                else {
                    MainActivity.theme = 1;
                }
                storage.setSetting("day_night", "" + MainActivity.theme);
            }

            // Theme values other than 1 and 2 leave the colours as they are. onCreate repeats the
            // same two colour sets, so both places must change together.
            if(MainActivity.theme == 1) {
                fullLayout.setBackgroundResource(R.drawable.bg1);
                timerTablo.setTextColor(ContextCompat.getColor(First.this, R.color.Black));
                menuImage.setImageDrawable(ContextCompat.getDrawable(First.this, R.drawable.imenu));
                num1Text.setTextColor(ContextCompat.getColor(First.this, R.color.Black));
                num2Text.setTextColor(ContextCompat.getColor(First.this, R.color.Black));
                infoText.setTextColor(ContextCompat.getColor(First.this, R.color.Grey_dark));
                player1Points.setTextColor(ContextCompat.getColor(First.this, R.color.Blue_dark));
                player2Points.setTextColor(ContextCompat.getColor(First.this, R.color.Red_Dark));
            }
            if(MainActivity.theme == 2) {
                fullLayout.setBackgroundResource(R.drawable.bg2);
                timerTablo.setTextColor(ContextCompat.getColor(First.this, R.color.White));
                menuImage.setImageDrawable(ContextCompat.getDrawable(First.this, R.drawable.imenun));
                num1Text.setTextColor(ContextCompat.getColor(First.this, R.color.White));
                num2Text.setTextColor(ContextCompat.getColor(First.this, R.color.White));
                infoText.setTextColor(ContextCompat.getColor(First.this, R.color.White));
                player1Points.setTextColor(ContextCompat.getColor(First.this, R.color.Blue1));
                player2Points.setTextColor(ContextCompat.getColor(First.this, R.color.Red));
            }
        }
        catch(Exception ex) {
            storage.setSetting("log", "dbcha.0." + ex.toString());
        }
    }

    /**
     * Anything other than "0", an empty value included, becomes "0"; only "0" becomes "1".
     */
    public void toggleRotation() {
        try {
            String setting = storage.getSetting("rtt");
            if(setting.equals("0")) {
                storage.setSetting("rtt", "1");
            }
            else {
                storage.setSetting("rtt", "0");
            }
        }
        catch(Exception ex) {
            storage.setSetting("log", "rotat.0." + ex.toString());
        }
    }

    /**
     * Inset in pixels of the grid from dropImage's left and top edges, set by setupTable.
     */
    int boardOrigin = 0;
    /**
     * Side of one board cell in pixels; onCreate sets 130 until setupTable computes it from
     * dropImage.
     */
    Integer cellPixels = 0;

    /**
     * Fits a cellCount × cellCount grid into 91.166 % of dropImage's width, centred, then places
     * bottomButtons under it. With a 1000 px image the grid is 911.66 px, the inset (1000 −
     * 911.66) / 2 = 44.17 rounds down to 44, and 10 cells give 91.166 → 91.17 → 91 px each.
     * dropImage must already be laid out, since a zero width gives zero offsets.
     */
    public void setupTable(Integer cellCount) {
        try {
            Integer boardSize = cellCount;
            Float position = 0f;
            String boardRatioStr = "91.166";
            Float ratio = divideAsFloat(dropImage.getWidth(), 100);
            Float boardRatio = Float.parseFloat(boardRatioStr);
            Float actualSize = ratio * boardRatio;
            position = dropImage.getWidth() - actualSize;
            position = position / 2.0f;

            boardOrigin = Math.round(roundDown(position));

            cellPixels = Math.round(roundTo2Decimals(actualSize / boardSize));

            // cellYOffsets holds y offsets from dropImage's top and cellXOffsets x offsets, both
            // row-major at index row×cellCount + column.
            MainActivity.cellYOffsets.clear();
            MainActivity.cellXOffsets.clear();

            Integer indX = 0, indY = 0;
            for(indX = 0; indX < boardSize; indX++) {
                Integer y = 0;
                // Row offsets step by cellPixels from the inset: with inset 44 and 91 px cells,
                // row 2 starts at 44 + 182 = 226.
                y = boardOrigin + Math.round(cellPixels * indX);

                for(indY = 0; indY < boardSize; indY++) {
                    Integer x = 0;
                    x = boardOrigin + Math.round(cellPixels * indY);

                    MainActivity.cellYOffsets.add(y);
                    MainActivity.cellXOffsets.add(x);
                }
            }

            // rowEnds holds the 1-based index of the last cell in each row (size 10: 10,
            // 20, …, 100). rowStarts holds the first cell of each row (1, 11, …, 91).
            rowEnds.clear();
            for(indX = 0; indX < boardSize; indX++) {
                rowEnds.add(boardSize + indX * boardSize);
            }

            rowStarts.clear();
            for(indX = 0; indX < boardSize; indX++) {
                rowStarts.add(boardSize * indX + 1);
            }

            Integer buttonRowHeight = 0;
            // The button row is dropImage's width / 3.3 tall, 303 px for a 1000 px image, and
            // starts boardOrigin above the image's bottom as given by its width.
            buttonRowHeight = Math.round(dropImage.getWidth() / 3.3f);

            RelativeLayout.LayoutParams buttonsLayoutParams = null;
            buttonsLayoutParams = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(dropImage.getWidth(), buttonRowHeight));
            buttonsLayoutParams.setMargins(boardOrigin, dropImage.getTop() + dropImage.getWidth() - boardOrigin, boardOrigin, 0);
            bottomButtons.setLayoutParams(buttonsLayoutParams);
            bottomButtons.setVisibility(View.VISIBLE);
            bottomButtons.requestLayout();
        }
        catch(Exception ex) {
            storage.setSetting("log", "sti." + ex.toString());
        }
    }

    /**
     * Counts cells owned by 1 and by 2 into MainActivity.player1Cells and player2Cells and shows them.
     * Callers treat a nonzero total as proof that a move was made.
     */
    public void countPoints() {
        try {
            MainActivity.player1Cells = 0;
            MainActivity.player2Cells = 0;

            for(int i = 0; i < cellOwners.size(); i++) {
                if(cellOwners.get(i) == 1) {
                    MainActivity.player1Cells = MainActivity.player1Cells + 1;
                }
                if(cellOwners.get(i) == 2) {
                    MainActivity.player2Cells = MainActivity.player2Cells + 1;
                }
            }

            player1Points.setText("" + MainActivity.player1Cells);
            player2Points.setText("" + MainActivity.player2Cells);
        }
        catch(Exception ex) {
            storage.setSetting("log", "getp.0." + ex.toString());
        }
    }

    /**
     * Number of cells per board side (10 to 20).
     */
    Integer gridSize = 0;
    /**
     * Cells in the grid, gridSize squared; updateDesk draws this many and needs cellOwners,
     * cellLastOwners and the offset lists to have at least this many entries.
     */
    Integer cellCount = 0;
    /**
     * Side in pixels of one figure tile, computed by drawFigure and used by moveFigureToBoard for
     * the scale and the centring offset.
     */
    int cellPixelSize = 0;

    /**
     * With isLoaded 1 it rebuilds the saved game from "step", "count", "yellow", "skip", "pole",
     * "pole_last" and "fig"; any missing or malformed key turns it into a new game sized from
     * MainActivity.boardSize, which also clears the save. Either way it rebuilds the geometry,
     * redraws the board and refreshes points and skips, then finishes a saved stage 3 or 4 by
     * advancing it once.
     */
    public void restoreGame(Integer isLoaded) {
        try {
            Integer row = 0;
            String pref;
            String prefs2[];

            gridSize = 0;

            cellOwners.clear();
            cellLastOwners.clear();

            // The first four keys are read even after an earlier one failed, so stage and gridSize
            // may briefly hold saved values; the new-game branch overwrites both.
            if(isLoaded == 1) {
                pref = storage.getSetting("step");
                if(pref.equals("")) {
                    isLoaded = 0;
                }
                else {
                    stage = Integer.valueOf(pref);
                }

                pref = storage.getSetting("count");
                if(pref.equals("")) {
                    isLoaded = 0;
                }
                else {
                    gridSize = Integer.valueOf(pref);
                }

                pref = storage.getSetting("yellow");
                if(pref.equals("")) {
                    isLoaded = 0;
                }
                else {
                    yellowFlag = Integer.valueOf(pref);
                }

                pref = storage.getSetting("skip");
                if(pref.equals("")) {
                    isLoaded = 0;
                }
                else {
                    prefs2 = pref.split("_");
                    if(prefs2.length == 2) {
                        MainActivity.player1Skips = Integer.valueOf(prefs2[0]);
                        MainActivity.player2Skips = Integer.valueOf(prefs2[1]);
                    }
                    else {
                        isLoaded = 0;
                    }
                }

                if(isLoaded == 1) {
                    pref = storage.getSetting("pole");
                    prefs2 = pref.split("_");
                    // A saved board must have exactly gridSize² entries, 100 for a 10×10 board; an
                    // empty string splits into one element and fails this check.
                    if((gridSize * gridSize) != (prefs2.length)) {
                        isLoaded = 0;
                    }
                    else {
                        for(int i = 0; i < prefs2.length; i++) {
                            cellOwners.add(Integer.valueOf(prefs2[i]));
                        }
                    }
                }

                if(isLoaded == 1) {
                    pref = storage.getSetting("pole_last");
                    prefs2 = pref.split("_");
                    if((gridSize * gridSize) != (prefs2.length)) {
                        isLoaded = 0;
                    }
                    else {
                        for(int i = 0; i < prefs2.length; i++) {
                            cellLastOwners.add(Integer.valueOf(prefs2[i]));
                        }
                    }
                }

                if(isLoaded == 1) {
                    pref = storage.getSetting("fig");
                    if(pref.equals("")) {
                        isLoaded = 0;
                    }
                    else {
                        prefs2 = pref.split("_");
                        if(prefs2.length == 2) {
                            num1Text.setText(prefs2[0]);
                            num2Text.setText(prefs2[1]);
                        }
                        else {
                            isLoaded = 0;
                        }
                    }
                }
            }

            String tvName;
            // Removes tv1 to tv400, enough for the 20×20 maximum, so cells of a larger earlier
            // board do not stay on screen.
            for(int i = 1; i <= 20 * 20; i++) {
                tvName = "tv" + i;
                row = getResources().getIdentifier(tvName, "id", getPackageName());
                TextView boardCell = (TextView)findViewById(row);
                if(boardCell != null) {
                    fullLayout.removeView(boardCell);
                }
            }

            if(isLoaded != 1) {
                clearSave();
                // A save that failed a later check may have filled the lists already.
                cellOwners.clear();
                cellLastOwners.clear();

                // boardSize 0 to 5 maps to a 10 to 20 grid in steps of 2, so 3 gives 16 × 16 = 256
                // cells; any other value leaves gridSize at 0 and an empty board.
                if(MainActivity.boardSize == 0) {
                    gridSize = 10;
                }
                if(MainActivity.boardSize == 1) {
                    gridSize = 12;
                }
                if(MainActivity.boardSize == 2) {
                    gridSize = 14;
                }
                if(MainActivity.boardSize == 3) {
                    gridSize = 16;
                }
                if(MainActivity.boardSize == 4) {
                    gridSize = 18;
                }
                if(MainActivity.boardSize == 5) {
                    gridSize = 20;
                }
                cellCount = gridSize * gridSize;

                stage = 1;

                MainActivity.player1Skips = 0;
                MainActivity.player2Skips = 0;

                player1Points.setText("0");
                player2Points.setText("0");
                skip1Text.setText("0");
                skip2Text.setText("0");

                storage.setSetting("yellow", "0");

                for(int i = 0; i < cellCount; i++) {
                    cellOwners.add(0);
                    cellLastOwners.add(0);
                }
            }

            // Geometry must exist before updateDesk reads the offset lists.
            setupTable(gridSize);

            cellCount = gridSize * gridSize;
            clearSquares();
            updateDesk();
            countPoints();
            updateSkips();

            if(isLoaded == 1) {
                boardCols = Integer.valueOf(num1Text.getText().toString());
                boardRows = Integer.valueOf(num2Text.getText().toString());

                // A restored stage 4 does not get message 78; it is advanced to stage 1 below.
                if(stage != 4) {
                    uiHandler.sendEmptyMessageDelayed(78, 500);
                }
            }

            // advanceSteps(0) does not change stage, so the checks after it still see the restored
            // one: 3 moves on to 4, starting MoveSearchTask, and 4 moves to 1. The one-pass loop
            // with return ends the method after that single advance.
            advanceSteps(0);

            for(int i = 0; i < 1; i++) {
                if(stage == 3) {
                    advanceSteps(1);
                    return;
                }
                if(stage == 4) {
                    advanceSteps(1);
                    return;
                }
            }
        }
        catch(Exception ex) {
            storage.setSetting("log", "ras." + ex.toString());
        }
    }

    public void updateSkips() {
        try {
            skip1Text.setText("" + MainActivity.player1Skips);
            skip2Text.setText("" + MainActivity.player2Skips);
        }
        catch(Exception ex) {
            storage.setSetting("log", "upd_skips.0." + ex.toString());
        }
    }

    /**
     * Refreshes the final counts, clears the save so the next launch starts fresh, disarms touches
     * and resets opponentLevel to 1 before the win dialog, which cannot be cancelled, so the
     * player must answer it.
     */
    public void onGameOver() {
        try {
            countPoints();
            updateSkips();
            clearSave();
            touchArmed = false;
            MainActivity.opponentLevel = 1;
            winDialog = new WinDialog();
            winDialog.setCancelable(false);
            winDialog.show(getFragmentManager(), "dlg_win");
        }
        catch(Exception ex) {
            storage.setSetting("log", "gameo.0." + ex.toString());
        }
    }

    /**
     * Creates and executes a new MoveSearchTask on every call. A running task is not cancelled;
     * only this reference to it is replaced.
     */
    public void startFigureTask() {
        try {
            if(animTask != null) {
                String status = animTask.getStatus().toString();
                if(status.equals("RUNNING")) {
                    animTask = null;
                    animTask = new MoveSearchTask(First.this);
                    animTask.execute();
                }
                else {
                    animTask = new MoveSearchTask(First.this);
                    animTask.execute();
                }
            }
            else {
                animTask = new MoveSearchTask(First.this);
                animTask.execute();
            }
        }
        catch(Exception ex) {
            storage.setSetting("log", "astex_start.0." + ex.toString());
        }
    }

    int num1Rolled = 0, num2Rolled = 0;

    /**
     * Rolls the next figure's two numbers. With animation on, SpawnScheduler and TimerScheduler
     * start after separate random delays of 300 to 1500 ms; with it off both numbers come from
     * randomInRange(2, 6) at once and message 77 follows after 1500 ms. yellowFlag is cleared so
     * the new figure starts plain, and a call in stage 1 also moves the game to stage 2.
     */
    public void generateFigures() {
        try {
            num1Rolled = 0;
            num2Rolled = 0;
            num1Ticks = 0;
            num2Ticks = 0;
            yellowFlag = 0;

            if(MainActivity.animeEnabled) {
                Handler handler = new Handler();
                handler.postDelayed(new SpawnScheduler(First.this), MainActivity.randomInRange(300, 1500));

                handler = new Handler();
                handler.postDelayed(new TimerScheduler(First.this), MainActivity.randomInRange(300, 1500));
            }
            else {
                num1Text.setText("" + MainActivity.randomInRange(2, 6));
                num2Text.setText("" + MainActivity.randomInRange(2, 6));
                uiHandler.sendEmptyMessageDelayed(77, 1500);
            }

            if(stage == 1) {
                advanceSteps(1);
            }
        }
        catch(Exception ex) {
            storage.setSetting("log", "genfig.0." + ex.toString());
        }
    }

    /**
     * Does nothing while rotateFlag is 0. In stage 1 or 3 it rolls a figure, and in stage 2 it
     * flips "rtt" and redraws. Each branch returns, so the two-pass loop does not repeat, and
     * stage 4 falls through with no action.
     */
    public void onGoButton() {
        try {
            if(rotateFlag != 0) {
                for(int i = 0; i < 2; i++) {
                    if(stage == 1 || stage == 3) {
                        generateFigures();
                        return;
                    }
                    if(stage == 2) {
                        toggleRotation();
                        drawFigure(0);
                        return;
                    }
                }
            }
        }
        catch(Exception ex) {
            storage.setSetting("log", "bt_go.0." + ex.toString());
        }
    }

    public void openFeedback() {
        this.startActivity(new Intent(First.this, feedback.class));
    }

    int touchX, touchY;
    TextView cellLabel = null;
    int cellId = 0;
    int cellIt = 0;
    int cellTotal = 0;
    int minDim = 0;
    int boardCols = 0, boardRows = 0;
    ImageView imgElement = null;
    /**
     * Per-tile offsets from drawFigure in cellPixels units, in the same order as the bl ids.
     */
    ArrayList<Integer> xOffsets = new ArrayList<Integer>();
    ArrayList<Integer> yOffsets = new ArrayList<Integer>();
    /**
     * One entry per grid cell in row-major order: 0 empty, 1 drawn blue, 2 drawn red.
     */
    ArrayList<Integer> cellOwners = new ArrayList<Integer>();
    /**
     * Same layout as cellOwners; a cell marked here with the same owner is drawn with the "_act"
     * tile, and eraseFromLast clears one owner's marks.
     */
    ArrayList<Integer> cellLastOwners = new ArrayList<Integer>();
    ArrayList<Integer> rowEnds = new ArrayList<Integer>();
    ArrayList<Integer> rowStarts = new ArrayList<Integer>();
    SharedPreferences prefs;
    int sdkVersion;
    float cellRatio = 0f;
    int boardX = 0, boardY = 0;
    /**
     * 0-based index of the board cell under the figure's top-left tile, read by moveFigureToBoard.
     */
    int figureCell = 0;
    int bounceY = 0;
    int yellowFlag = 0;
    /**
     * While nonzero, onTouch ignores touches; advanceSteps sets it to 0 when stage 3 begins.
     */
    int lockFlag = 0;
    int screenWidth = 0, spareM = 0, num1Ticks = 0, num2Ticks = 0;
    /**
     * Turn phase 1 to 4 as stepped by advanceSteps; saved under "step".
     */
    int stage = 0;
    int rotateFlag = 0;
    Integer boardReady = 0, layoutTries = 0;
    int windowTop = 0, windowHeight = 0;
    /**
     * onCreate requests the banner only while this is 0.
     */
    int adShown = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The language code is kept in MainActivity.language and also used for the store link.
        MainActivity.language = prefs.getString("lang", "default");
        if(MainActivity.language.equals("default")) {
            MainActivity.language = getResources().getConfiguration().locale.getLanguage();
        }
        // The chosen language is paired with the current country and applied before
        // setContentView, so the layout and its strings load in that language.
        appLocale = new Locale(MainActivity.language, getResources().getConfiguration().locale.getCountry());
        Locale.setDefault(appLocale);
        Configuration langConfig = new Configuration();
        langConfig.locale = appLocale;
        getBaseContext().getResources().updateConfiguration(langConfig, null);

        setContentView(R.layout.activity_first);

        // Opened before the try blocks because each catch logs through it.
        storage = new SettingsStore(First.this);
        storage.open();

        cellPixels = 130;

        try {
            MainActivity.versionName = getAppVersionName(First.this);
            MainActivity.versionCode = getAppVersionCode(First.this);

            // createFromAsset throws when the font asset is missing; the catch logs it, and every
            // later setup step in this block is skipped.
            ultraTypeface = Typeface.createFromAsset(getAssets(), "ultra.ttf");
            menuState = 0;

            sdkVersion = android.os.Build.VERSION.SDK_INT;

            bottomButtons = (LinearLayout)findViewById(R.id.bottom_buttons);
            skip1Text = (TextView)findViewById(R.id.skip1_tv);
            skip2Text = (TextView)findViewById(R.id.skip2_tv);
            player1Points = (TextView)findViewById(R.id.point1_tv);
            player2Points = (TextView)findViewById(R.id.point2_tv);

            timerTablo = (TextView)findViewById(R.id.timer_tablo);
            infoText = (TextView)findViewById(R.id.info_tv);
            num1Text = (TextView)findViewById(R.id.num1_tv);
            num2Text = (TextView)findViewById(R.id.num2_tv);

            player1Points.setTypeface(ultraTypeface);
            player2Points.setTypeface(ultraTypeface);
            timerTablo.setTypeface(ultraTypeface);
            num1Text.setTypeface(ultraTypeface);
            num2Text.setTypeface(ultraTypeface);

            menuImage = (ImageView)findViewById(R.id.butmenu);
            timerImage = (ImageView)findViewById(R.id.timer_iv);

            figLayout = (LinearLayout)findViewById(R.id.ll_fig);

            goImage = (ImageView)findViewById(R.id.but_go_iv);
            goButton = (LinearLayout)findViewById(R.id.but_go);
            goButton.setOnClickListener(new RefreshClickListener(First.this));

            fullLayout = (RelativeLayout)findViewById(R.id.full_rl);
            adLayout = (LinearLayout)findViewById(R.id.ad_ll);
            topButtons = (LinearLayout)findViewById(R.id.top_buttons);

            View screenRoot = findViewById(android.R.id.content).getRootView();

            dropImage = (ImageView)findViewById(R.id.ImgDrop);

            screenRoot.setOnTouchListener(new BoardTouchListener(First.this));

            // The interstitial is created here but requested only by loadAd, which this class
            // calls from onAdClosed.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.fullad));
            interstitialAd.setAdListener(new AdClosedListener(First.this));

            MainActivity.playerLevel = 0;
            boardReady = 0;
            layoutTries = 0;

            // Created inside the try, while message 888 below is posted after it.
            uiHandler = new GameMessageHandler(First.this);

            firstResume = 1;

            isFirstRun = 0;

            // Runs last, so the views and handler above exist before it reads the settings.
            initSettings();
        }
        catch(Exception ex) {
            storage.setSetting("log", "on_cre.0." + ex.toString());
        }

        uiHandler.sendEmptyMessageDelayed(888, 4000);

        String pageStep = "0";
        try {
            if(adShown == 0) {
                // Sets askConsent and nonPersonalAds, which the request built below reads.
                checkEeaConsent();

                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                pageStep = "1";
                adView = (AdView)findViewById(R.id.adView);
                AdRequest adRequest = null;

                pageStep = "4";
                if(MainActivity.askConsent == 1) {
                    adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                }
                else {
                    if(MainActivity.nonPersonalAds == 0) {
                        adRequest = new AdRequest.Builder().build();
                    }
                    if(MainActivity.nonPersonalAds == 1) {
                        adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                    }
                }

                pageStep = "5";
                adView.loadAd(adRequest);

                pageStep = "6";
                adView.setAdListener(new BannerAdListener(First.this));
            }

            if(MainActivity.theme == 1) {
                fullLayout.setBackgroundResource(R.drawable.bg1);
                timerTablo.setTextColor(ContextCompat.getColor(First.this, R.color.Black));
                menuImage.setImageDrawable(ContextCompat.getDrawable(First.this, R.drawable.imenu));
                num1Text.setTextColor(ContextCompat.getColor(First.this, R.color.Black));
                num2Text.setTextColor(ContextCompat.getColor(First.this, R.color.Black));
                infoText.setTextColor(ContextCompat.getColor(First.this, R.color.Grey_dark));
                player1Points.setTextColor(ContextCompat.getColor(First.this, R.color.Blue_dark));
                player2Points.setTextColor(ContextCompat.getColor(First.this, R.color.Red_Dark));
            }
            if(MainActivity.theme == 2) {
                fullLayout.setBackgroundResource(R.drawable.bg2);
                timerTablo.setTextColor(ContextCompat.getColor(First.this, R.color.White));
                menuImage.setImageDrawable(ContextCompat.getDrawable(First.this, R.drawable.imenun));
                num1Text.setTextColor(ContextCompat.getColor(First.this, R.color.White));
                num2Text.setTextColor(ContextCompat.getColor(First.this, R.color.White));
                infoText.setTextColor(ContextCompat.getColor(First.this, R.color.White));
                player1Points.setTextColor(ContextCompat.getColor(First.this, R.color.Blue1));
                player2Points.setTextColor(ContextCompat.getColor(First.this, R.color.Red));
            }
        }
        catch(Exception ex) {
            storage.setSetting("log", "oncre_ads." + pageStep + "." + ex.toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present...
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the Activity is destroyed.
        if(adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        // Back finishes the Activity and returns false; super runs only if finish throws. The menu
        // key returns false without reaching super.
        switch(keyCode) {
        case KeyEvent.KEYCODE_MENU:

            break;
        case KeyEvent.KEYCODE_BACK:
            try {
                First.this.finish();
                return handled;
            }
            catch(Exception ex) {
                storage.setSetting("log", "onKeyDown.0." + ex.toString());
            }
            handled = super.onKeyDown(keyCode, event);
            break;
        default:
            handled = super.onKeyDown(keyCode, event);
            break;
        }
        return handled;
    }

    @Override
    public void onPause() {
        // Pauses the banner before super.onPause, matching the resume in onResume.
        try {
            if(adView != null) {
                adView.pause();
            }
        }
        catch(Exception ex) {
            storage.setSetting("log", "onPause.0." + ex.toString());
        }
        super.onPause();
    }

    /**
     * A set MainActivity.settingsChanged is consumed here and starts a new game. Message 7 is queued only on
     * the first resume, plus help after 3 s on a first install. While askConsent is 1, the
     * consent dialog is scheduled after 4 s on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // restoreGame(0) discards the saved game, so a settings change starts a new one.
            if(MainActivity.settingsChanged) {
                MainActivity.settingsChanged = false;

                this.restoreGame(0);
            }

            if(firstResume == 1) {
                firstResume = 0;
                uiHandler.sendEmptyMessageDelayed(7, 500);

                if(isFirstRun == 1 && helpPending == 1) {
                    helpPending = 0;
                    Handler handler1 = new Handler();
                    handler1.postDelayed(new ShowHelpRunnable(First.this), 3000L);
                }
            }

            if(MainActivity.askConsent == 1) {
                Handler handler = new Handler();
                handler.postDelayed(new ShowConsentRunnable(First.this), 4000L);
            }

            if(adView != null) {
                adView.resume();
            }
        }
        catch(Exception ex) {
            storage.setSetting("log", "onResume.0." + ex.toString());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Only ACTION_DOWN is handled, and false is returned so the view's own handling still runs.
     * getResourceEntryName throws for a view without a resource id; the catch logs it and
     * touchArmed keeps its value.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            try {
                if(lockFlag == 0) {
                    if(v != null) {
                        String resName = getResources().getResourceEntryName(v.getId());
                        if(resName == null) {
                            break;
                        }
                        // Only board squares ("bl" ids) arm the touch
                        if(getResources().getResourceEntryName(v.getId()).contains("bl")) {
                            touchArmed = true;
                        }
                        else {
                            touchArmed = false;
                        }
                    }
                }
            }
            catch(Exception ex) {
                storage.setSetting("log", "ontall.0." + ex.toString());
            }
            break;
        default:
            break;
        }
        return false;
    }

    public void openPrefs() {
        this.startActivity(new Intent(First.this, prefs.class));
    }

    public void openAbout() {
        this.startActivity(new Intent(First.this, about.class));
    }

    public void showReviewDialog() {
        try {
            if(!isFinishing()) {
                reviewDialog = new RateDialog();
                reviewDialog.show(getFragmentManager(), "dlg_otziv");
            }
        }
        catch(Exception ex) {
            storage.setSetting("log", "stotz.0." + ex.toString());
        }
    }

    public void showStatDialog() {
        try {
            if(!isFinishing()) {
                MainActivity.helpMode = 2;
                helpDialog = new HelpDialogFragment();
                helpDialog.show(getFragmentManager(), "dlg_help");
            }
        }
        catch(Exception ex) {
            storage.setSetting("log", "ststat.0." + ex.toString());
        }
    }

    /**
     * After an interstitial closes, clears the pause flag, starts a fresh game that discards any
     * save and requests the next interstitial so one is ready later.
     */
    public void onAdClosed() {
        try {
            MainActivity.isPaused = false;
            First.this.restoreGame(0);
            this.loadAd();
        }
        catch(Exception ex) {
            storage.setSetting("log", "ad_cls.0." + ex.toString());
        }
    }

    public void rateApp() {
        try {
            // The language is appended as hl; a null language would be joined in as "null", so the
            // link without hl replaces it.
            String webPath = "https://play.google.com/store/apps/details?id=ru.teldezo.rbattle&hl=" + MainActivity.language;
            if(MainActivity.language == null) {
                webPath = "https://play.google.com/store/apps/details?id=ru.teldezo.rbattle";
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webPath));
            startActivity(intent);
        }
        catch(Exception ex) {
            storage.setSetting("log", "rate.0." + ex.toString());
        }
    }

    public void shareApp() {
        // pageStep marks the last step reached, so a logged "rep.<step>." entry shows where
        // sharing failed.
        String pageStep = "0";
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            pageStep = "1";
            intent.setType("text/plain");
            pageStep = "2";

            String textMessage = getResources().getString(R.string.repost_text) + " https://play.google.com/store/apps/details?id=ru.teldezo.rbattle";
            pageStep = "3";
            intent.putExtra(Intent.EXTRA_TEXT, textMessage);
            pageStep = "4";
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.repost_mini)));
        }
        catch(Exception ex) {
            storage.setSetting("log", "rep." + pageStep + "." + ex.toString());
        }
    }

    /**
     * Draws one TextView per grid cell, ids tv1 upward, at the offsets from setupTable moved down
     * by dropImage's top. An owned cell uses cub_blue or cub_red, and the "_act" variant when
     * cellLastOwners holds the same owner: 2 in both lists at index 5 gives cub_red_act on tv6;
     * other cells get cell_full.
     */
    public void updateDesk() {
        try {
            String cellDrawable = "cell_full";

            for(int cellIndex = 0; cellIndex < cellCount; cellIndex++) {
                cellDrawable = "cell_full";

                if(cellOwners.get(cellIndex) == 1) {
                    cellDrawable = "cub_blue";
                    if(cellLastOwners.get(cellIndex) == 1) {
                        cellDrawable = "cub_blue_act";
                    }
                }
                if(cellOwners.get(cellIndex) == 2) {
                    cellDrawable = "cub_red";
                    if(cellLastOwners.get(cellIndex) == 2) {
                        cellDrawable = "cub_red_act";
                    }
                }

                int leftMargin = MainActivity.cellXOffsets.get(cellIndex);
                int rowMargin = dropImage.getTop() + MainActivity.cellYOffsets.get(cellIndex);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(cellPixels, cellPixels));
                params.setMargins(leftMargin, rowMargin, 0, 0);

                cellDrawable = "@drawable/" + cellDrawable;
                int drawId = getResources().getIdentifier(cellDrawable, null, getPackageName());
                int tvId = getResources().getIdentifier("tv" + (cellIndex + 1), "id", getPackageName());
                TextView boardCell = (TextView)findViewById(tvId);

                if(boardCell == null) {
                    boardCell = new TextView(this);
                    boardCell.setId(tvId);
                    fullLayout.addView(boardCell, 0, params);
                    boardCell.bringToFront();
                    boardCell.setBackgroundResource(drawId);
                }
                else {
                    boardCell.setLayoutParams(params);
                    boardCell.setVisibility(View.VISIBLE);
                    boardCell.setBackgroundResource(drawId);
                    boardCell.bringToFront();
                }
            }
        }
        catch(Exception ex) {
            storage.setSetting("log", "upd_desk.0." + ex.toString());
        }
    }

    /**
     * Joins each list with "_", so [0, 1, 2] becomes "0_1_2", and stores it with the flag, stage,
     * grid size, skips and figure text; restoreGame expects exactly these keys and formats.
     */
    public void saveGame() {
        try {
            String sSave = "";

            for(int i = 0; i < cellOwners.size(); i++) {
                if(i == 0) {
                    sSave = "" + cellOwners.get(i);
                }
                else {
                    sSave = sSave + "_" + cellOwners.get(i);
                }
            }
            storage.setSetting("pole", sSave);

            for(int i = 0; i < cellLastOwners.size(); i++) {
                if(i == 0) {
                    sSave = "" + cellLastOwners.get(i);
                }
                else {
                    sSave = sSave + "_" + cellLastOwners.get(i);
                }
            }
            storage.setSetting("pole_last", sSave);

            storage.setSetting("yellow", "" + yellowFlag);
            storage.setSetting("step", "" + stage);
            storage.setSetting("count", "" + gridSize);
            storage.setSetting("skip", MainActivity.player1Skips + "_" + MainActivity.player2Skips);
            storage.setSetting("fig", num1Text.getText() + "_" + num2Text.getText());
        }
        catch(Exception ex) {
            storage.setSetting("log", "save_game.0." + ex.toString());
        }
    }

    /**
     * Empties every key restoreGame needs, so the next restoreGame(1) starts a new game; wins,
     * "rtt" and consent keys are kept.
     */
    public void clearSave() {
        try {
            storage.setSetting("pole_last", "");
            storage.setSetting("pole", "");
            storage.setSetting("step", "");
            storage.setSetting("yellow", "");
            storage.setSetting("count", "");
            storage.setSetting("skip", "");
            storage.setSetting("fig", "");
        }
        catch(Exception ex) {
            storage.setSetting("log", "clear_save.0." + ex.toString());
        }
    }

    /**
     * An empty "rtt" marks a first run. Defaults then go into the store, and the matching array
     * entries into SharedPreferences (desk_size entry 2 for index 3, super index 2, animation off). Afterwards
     * each setting is read into MainActivity with its own default.
     */
    public void initSettings() {
        String pageStep = "0";
        try {
            String setting = storage.getSetting("rtt");
            pageStep = "1";
            if(setting.equals("")) {
                pageStep = "2";
                isFirstRun = 1;
                // First run: store default values
                storage.setSetting("wins0", "0");
                storage.setSetting("wins1", "0");
                storage.setSetting("wins2", "0");
                storage.setSetting("rtt", "0");
                storage.setSetting("step", "1");
                storage.setSetting("desk_size", "3");
                storage.setSetting("gen_anime", "0");
                storage.setSetting("sett_super", "2");

                Integer index = 0;
                String sArr[] = getResources().getStringArray(R.array.sett_desk_size_arr);
                SharedPreferences.Editor ed = prefs.edit();
                index = 2;
                ed.putString("desk_size", sArr[index]);
                ed.commit();

                sArr = getResources().getStringArray(R.array.super_arr);
                index = 2;
                ed.putString("sett_super", sArr[index]);
                ed.commit();

                ed = prefs.edit();
                ed.putBoolean("gen_anime", false);
                ed.commit();

                pageStep = "4";
            }

            pageStep = "4.1";

            if(storage.getSetting("rtt").equals("")) {
                storage.setSetting("rtt", "0");
            }

            if(storage.getSetting("wins0").equals("")) {
                storage.setSetting("wins0", "0");
            }
            if(storage.getSetting("wins1").equals("")) {
                storage.setSetting("wins1", "0");
            }
            if(storage.getSetting("wins2").equals("")) {
                storage.setSetting("wins2", "0");
            }

            pageStep = "5";

            MainActivity.theme = 1;
            String setting_1 = storage.getSetting("day_night");
            if(setting_1.equals("1")) {
                MainActivity.theme = 1;
            }
            if(setting_1.equals("2")) {
                MainActivity.theme = 2;
            }

            pageStep = "6";

            MainActivity.boardSize = 3;
            String setting_2 = storage.getSetting("desk_size");
            // Both empty and "0" keep index 3, a 16×16 grid in restoreGame.
            if(!(setting_2.equals("") || setting_2.equals("0"))) {
                MainActivity.boardSize = Integer.valueOf(setting_2);
            }

            MainActivity.specialFrequency = 2;
            String setting_3 = storage.getSetting("sett_super");
            // Empty keeps the default frequency 2; "0" is the first entry, never.
            if(!setting_3.equals("")) {
                MainActivity.specialFrequency = Integer.valueOf(setting_3);
            }

            pageStep = "8";

            MainActivity.animeEnabled = false;
            String setting_4 = storage.getSetting("gen_anime");
            if(setting_4.equals("1")) {
                MainActivity.animeEnabled = true;
            }
            if(setting_4.equals("0")) {
                MainActivity.animeEnabled = false;
            }
        }
        catch(Exception ex) {
            storage.setSetting("log", "sset." + pageStep + "." + ex.toString());
            return;
        }

        try {
            String pref;
            boolean flag = false;
            Long startMillis = 0L;

            // An empty status or "2" keeps the review prompt pending; "1" and "3" end it.
            pref = storage.getSetting("sstart_stat");

            flag = false;
            if(pref.equals("")) {
                flag = true;
            }
            if(pref.equals("1")) {
                flag = false;
            }
            if(pref.equals("2")) {
                flag = true;
            }
            if(pref.equals("3")) {
                flag = false;
            }

            if(flag) {
                pref = storage.getSetting("sstart");
                if(pref.equals("")) {
                    storage.setSetting("sstart", "" + MainActivity.todayStartMillis());
                }
                else {
                    // pref is non-empty here, so Long.valueOf is used. The 20-day limit is 20 ×
                    // 86,400,000 = 1,728,000,000 ms, below the int maximum of 2,147,483,647, so
                    // the int product does not overflow.
                    startMillis = pref.equals("")?0L:Long.valueOf(pref);
                    // Ask for a review after 20 days of use
                    if(MainActivity.todayStartMillis() - startMillis > (millisPerDay * 20)) {
                        uiHandler.sendEmptyMessageDelayed(88, 5000);
                    }
                }
            }
        }
        catch(Exception ex) {
        }
    }

    /**
     * Rounds half up at two decimals through a BigDecimal built from the exact float value, so
     * 91.166 becomes 91.17, then converts back to float, which may not hold 91.17 exactly.
     */
    public static Float roundTo2Decimals(Float val) {
        Float rounded;
        rounded = new BigDecimal(val.floatValue()).setScale(2, RoundingMode.HALF_UP).floatValue();
        return rounded;
    }

    /**
     * Falls back to "unknown" when the package lookup fails or the version name is null.
     */
    public static String getAppVersionName(Context c) {
        String versionName = null;
        try {
            PackageInfo packageInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            versionName = packageInfo.versionName;
        }
        catch(PackageManager.NameNotFoundException nfe) {
        }
        return versionName == null ? "unknown" : versionName;
    }

    /**
     * -1 marks a failed package lookup.
     */
    public static Integer getAppVersionCode(Context c) {
        Integer versionCode = null;
        try {
            PackageInfo packageInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        }
        catch(PackageManager.NameNotFoundException nfe) {
        }
        return versionCode == null ? -1 : versionCode;
    }

    /**
     * Drops the fraction toward zero: 44.17 gives 44 and −1.5 gives −1.
     */
    public static Float roundDown(Float val) {
        Float rounded;
        rounded = new BigDecimal(val.floatValue()).setScale(0, RoundingMode.DOWN).floatValue();
        return rounded;
    }

    /**
     * Parses "100.d" as the double 100.0, divides in double and converts through its string form,
     * so 1000 and 100 give 10.0f. A zero divisor gives Infinity or NaN instead of an exception.
     */
    public static Float divideAsFloat(Integer val1, Integer val2) {
        Double divisor = Double.valueOf("" + val2 + ".d");
        Float result = Float.valueOf("" + (val1 / divisor));
        return result;
    }

    /**
     * 86,400,000 fits in an int, but any multiple above 24 overflows int arithmetic.
     */
    public static Integer millisPerDay = 1000 * 60 * 60 * 24;
}
