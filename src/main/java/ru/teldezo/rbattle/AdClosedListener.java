/*
 * Tells the game when an interstitial ad closes and then loads the next ad. Any exception is
 * written to the "log" setting instead of being thrown.
 */
package ru.teldezo.rbattle;

import com.google.android.gms.ads.AdListener;

class AdClosedListener extends AdListener {
    final First game;

    AdClosedListener(First game) {
        this.game = game;
    }

    @Override
    public void onAdClosed() {
        try {
            game.onAdClosed();
            game.loadAd();
        } catch (Exception e) {
            game.storage.setSetting("log", "onAdClosed.0." + e.toString());
        }
    }
}
