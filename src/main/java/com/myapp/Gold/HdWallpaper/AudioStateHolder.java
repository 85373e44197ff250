/*
 * Holds only the PlaybackState enum, and the private constructor keeps it from being instantiated.
 */
package com.myapp.Gold.HdWallpaper;

/** What the app knows of the audio service. */
public final class AudioStateHolder {
    private AudioStateHolder() {
    }

    /** The states that an audio service reports, by name. */
    public enum PlaybackState {
        Stopped, Buffering, Playing, Paused
    }
}
