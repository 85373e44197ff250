// Stand-in for the ad service's settings, which can't be had here: no ad type is configured.
package com.myapp.Gold.HdWallpaper.ads;

public final class AdSettings {
    private AdSettings() {
    }

    /** The kind of ad the screens show; 0, none, in the stand-in. */
    public static int adType = 0;
}
