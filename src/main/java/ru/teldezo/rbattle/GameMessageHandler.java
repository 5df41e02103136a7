/*
 * Performs game UI actions chosen by message code. Codes 1 to 6 set the info text, and 6 also
 * resets the go button and animates the figure away. Code 7 sizes the board and bottom strip, then
 * restores the game. The other codes redraw or advance the board, generate figures or numbers,
 * show or load ads, open the review dialog, or send logs. Each code is tested by its own if, so an
 * unknown code does nothing. Any exception is caught and logged with the code, so the handler
 * stays usable after a failure.
 */
package ru.teldezo.rbattle;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

class GameMessageHandler extends Handler {
    final First game;

    GameMessageHandler(First game) {
        this.game = game;
    }

    @Override
    public void handleMessage(Message msg) {
        // The tag takes the message code, e.g. what 7 gives "7_0", so each logged failure names
        // the message that caused it.
        String error = msg.what + "_0";
        try {

            // Получаем какое действие необходимо выполнить
            if (msg.what == 1) {
                game.infoText.setText(game.getResources().getString(R.string.info1));
            }
            ;
            if (msg.what == 2) {
                game.infoText.setText(game.getResources().getString(R.string.info2));
            }
            ;
            if (msg.what == 3) {
                game.infoText.setText(game.getResources().getString(R.string.info3));
            }
            ;
            if (msg.what == 4) {
                game.infoText.setText(game.getResources().getString(R.string.info4));
            }
            ;
            if (msg.what == 5) {
                game.infoText.setText(game.getResources().getString(R.string.info5));
            }
            ;
            if (msg.what == 6) {
                game.infoText.setText(game.getResources().getString(R.string.info6));
                // Code 6 returns the go button to its idle play look before the figure is animated away.
                game.goImage.setImageDrawable(ContextCompat.getDrawable(game, R.drawable.ic_play_circle_white));
                game.goButton.setBackgroundResource(R.drawable.but_main_off);
                game.rotateFlag = 0;

                game.animateFigureAway();
            }
            ;
            // check ads layout instance
            if (msg.what == 10) {
                // Code 10 hands the ad overlap check to the game.
                game.hideAdIfOverlapping();
            }

            if (msg.what == 75) {
                // Code 75 runs the same redraw, count and advance(1) sequence as an accepted drop,
                // but without saving.
                game.clearSquares();
                game.updateDesk();
                game.countPoints();
                game.advanceSteps(1);
            }
            ;

            if (msg.what == 76) {
                game.generateFigures();
            }
            ;

            if (msg.what == 77) {
                game.generateNumbers();
            }
            ;

            if (msg.what == 78) {
                game.drawFigure(0);
            }
            ;

            if (msg.what == 79) {
                game.drawFigure(1);
            }
            ;

            if (msg.what == 80) {
                game.clearSquares();
                // Code 80 clears and advances without redrawing the board or recounting points.
                game.advanceSteps(1);
            }
            ;

            if (msg.what == 66) {
                // Code 66 resets playerLevel to 0 even when no ad is loaded yet.
                MainActivity.playerLevel = 0;
                if (game.interstitialAd.isLoaded()) {
                    game.interstitialAd.show();
                }
            }
            ;

            if (msg.what == 65) {
                game.loadAd();
            }
            ;

            // Show review message
            if (msg.what == 88) {
                if (!game.isFinishing()) {
                    game.showReviewDialog();
                }
            } // 88;


            if (msg.what == 888) {
                // Logs are sent only when the stored log text is not blank.
                if (!game.storage.getLogs().trim().equals("")) {
                    if (game.logTask != null) {
                        if (game.logTask.getStatus().toString().equals("RUNNING")) {
                            game.logTask = null;
                            // A new ReportLogTask is created for every send. The field is
                            // overwritten whether or not the old task reports RUNNING, and the old
                            // task is not cancelled here.
                            game.logTask = new ReportLogTask(game);
                            game.logTask.execute();
                        } else {
                            game.logTask = new ReportLogTask(game);
                            game.logTask.execute();
                        }
                    } else {
                        game.logTask = new ReportLogTask(game);
                        game.logTask.execute();
                    }
                }
            } // 888;

            if (msg.what == 7) {
                // Counts layout attempts; the retry below stops once 8 is reached.
                game.layoutTries = game.layoutTries + 1;
                ViewGroup.LayoutParams boardParams = game.dropImage.getLayoutParams();
                // Sets the board image's height to its width, so the board is square.
                boardParams.height = game.dropImage.getWidth();
                game.dropImage.setLayoutParams(boardParams);
                game.dropImage.requestLayout();

                final Display display = game.getWindowManager().getDefaultDisplay();
                final Point outSize = new Point();
                display.getSize(outSize); //в outSize заносятся габариты экрана
                // Screen width.
                game.screenWidth = outSize.x;

                Rect rectgle = new Rect();
                Window window = game.getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
                // Apply to global vars for use
                game.windowTop = rectgle.top;
                // windowTop, the top of the visible frame, is subtracted from touch y in
                // BoardTouchListener.
                game.windowHeight = rectgle.height();

                // For example, a screen width of 1080 gives round(113.68) = 114.
                game.spareM = Math.round(game.screenWidth / 9.5f);

                // The bottom strip is as wide as the board and 1/3.3 of its height. For example, a
                // width of 660 gives 200.
                Integer stripHeight = Math.round(game.dropImage.getWidth() / 3.3f);
                final RelativeLayout.LayoutParams bottomButtonsParams = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(game.dropImage.getWidth(), stripHeight));
                // The strip's top sits at the board's bottom edge minus boardOrigin, with
                // boardOrigin as its left and right inset.
                bottomButtonsParams.setMargins(game.boardOrigin, game.dropImage.getTop() + game.dropImage.getWidth() - game.boardOrigin, game.boardOrigin, 0);
                game.bottomButtons.setLayoutParams(bottomButtonsParams);

                game.bottomButtons.setVisibility(View.VISIBLE);

                game.bottomButtons.requestLayout();

                game.figLayout.requestLayout();
                // A width of 0 means the board is not laid out yet, so setup is postponed.
                if (game.dropImage.getWidth() > 0) {
                    game.boardReady = 1;

                    TextView tempTextView = new TextView(game);
                    // The default text size of a plain TextView is kept as cellRatio.
                    game.cellRatio = tempTextView.getTextSize();
                    // restore
                    game.restoreGame(1);

                    // The theme is applied after the restore, so restored state is drawn with it.
                    game.applyTheme(0);
                } else {
                    // boardReady 1 means setup already succeeded; retries come a second apart while
                    // layoutTries is below 8, at most 8 tries if it starts at 0.
                    if (game.boardReady == 0) {
                        if (game.layoutTries < 8) {
                            // Re-sends code 7 after one second, so the whole sizing step runs
                            // again.
                            game.uiHandler.sendEmptyMessageDelayed(7, 1000);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Failures are logged as "han." plus the code tag, and the exception is swallowed.
            game.storage.setSetting("log", "han." + error + "." + e.toString());
        }

    }

}
