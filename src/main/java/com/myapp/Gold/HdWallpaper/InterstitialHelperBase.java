/*
 * Holds static state shared with other code. While awaitingAudioItem is set, AudioServiceReceiver
 * takes the first broadcast with the expected action whose play state names Paused. It stores that
 * intent's parcelable audio item in currentAudioItem and lowers the flag, so later paused
 * broadcasts are ignored until the flag is raised again.
 */
package com.myapp.Gold.HdWallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase
{
    static boolean awaitingAudioItem;
    static android.support.v4.content.LocalBroadcastManager localBroadcastManager;

    public static class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                String action = intent.getAction();
                if ("".equals(action))
                {
                    String playState = intent.getStringExtra("");
                    // Enum valueOf throws when the extra is null or names no PlaybackState
                    // constant.
                    if (AudioStateHolder.PlaybackState.valueOf(playState) == AudioStateHolder.PlaybackState.Paused)
                    {

                        if (awaitingAudioItem) {

                            currentAudioItem = intent.getParcelableExtra("");
                            awaitingAudioItem = false;

                        }

                    }

                }
            }

        }

    }

    static AudioItem currentAudioItem;

    static AudioServiceReceiver audioServiceReceiver;

}
