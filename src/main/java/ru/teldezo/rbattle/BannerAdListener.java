/*
 * Forwards the banner's load event to the game's UI handler as message 10, so the check runs as a
 * main-looper message.
 */
package ru.teldezo.rbattle;

import com.google.android.gms.ads.AdListener;

/**
 * Once the banner has loaded, message 10 checks whether it reaches into the board.
 */
class BannerAdListener extends AdListener {
    final First game;

    BannerAdListener(First game) {
        this.game = game;
    }

    @Override
    public void onAdLoaded() {
        game.uiHandler.sendEmptyMessage(10);
    }
}
