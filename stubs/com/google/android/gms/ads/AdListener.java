// Stand-in for the ads service's listener (not rebuilt): empty callbacks for subclasses.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
