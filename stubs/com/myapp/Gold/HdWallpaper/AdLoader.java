// Stand-in for the ad service's loader, which can't be had here: it shows no ad and changes nothing.
package com.myapp.Gold.HdWallpaper;

public final class AdLoader {
    private AdLoader() {
    }

    /** Would fetch an interstitial ad ahead of time; the stand-in does nothing. */
    public static void preloadAd() {
    }

    /** Would load the ad into the screen's content ad layout; the stand-in does nothing. */
    public static void loadContentAd() {
    }
}
