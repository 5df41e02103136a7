// Stand-in for the ads service's AdMob adapter (not rebuilt): only a class used as a key for
// network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
