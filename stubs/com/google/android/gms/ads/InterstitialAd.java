// Stand-in for the ads service's full-screen ad (not rebuilt): loadAd marks it loaded; b() shows
// nothing, clears loaded and tells the listener onAdClosed. a() tells whether one is loaded.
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
        loaded = true;
    }

    public boolean a() {
        return loaded;
    }

    public void b() {
        loaded = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
