// Stand-in for the ads service's full-screen ad (not rebuilt): loadAd marks it loaded; show()
// shows nothing, clears loaded and tells the listener onAdClosed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public AdRequest request;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
        // Loaded at once and onAdLoaded is never called, unlike the library, which loads
        // asynchronously.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
