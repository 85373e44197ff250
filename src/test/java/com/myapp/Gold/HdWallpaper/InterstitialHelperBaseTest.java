/*
 * Drives the AudioServiceReceiver through the local broadcast manager. Each test sets the helper's
 * static fields, sends an intent carrying a state string, runs the main looper, and checks
 * awaitingAudioItem and currentAudioItem. A "Paused" state while awaiting clears both the flag and
 * the item, and later broadcasts leave any new item alone. Other states change nothing.
 */
package com.myapp.Gold.HdWallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The audio-state receiver, registered with the local broadcast manager. Its action and extra names
 * are hidden strings that stay "", so the state and the item travel under one name.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {

    @Before
    public void register() {
        // The helper's statics are replaced before each test. Every test therefore gets a fresh
        // receiver, registered under the same action the broadcasts use, and a known starting
        // item.
        InterstitialHelperBase.localBroadcastManager =
                LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        InterstitialHelperBase.audioServiceReceiver = new InterstitialHelperBase.AudioServiceReceiver();
        InterstitialHelperBase.localBroadcastManager.registerReceiver(
                InterstitialHelperBase.audioServiceReceiver, new IntentFilter(""));
        InterstitialHelperBase.currentAudioItem = new AudioItem("before", "http://localhost/before");
    }

    private static void broadcast(String state) {
        InterstitialHelperBase.localBroadcastManager.sendBroadcast(new Intent("").putExtra("", state));
        // Local broadcasts are delivered on the main looper, so idling it runs the receiver before
        // the assertions read the fields.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstPausedBroadcastWhileAwaitingTakesTheItemAndClearsTheFlag() {
        InterstitialHelperBase.awaitingAudioItem = true;
        broadcast("Paused");
        assertFalse(InterstitialHelperBase.awaitingAudioItem);
        assertNull(InterstitialHelperBase.currentAudioItem);

        // The flag is now false, so a second Paused must keep this newly set item.
        AudioItem kept = new AudioItem("kept", "http://localhost/kept");
        InterstitialHelperBase.currentAudioItem = kept;
        broadcast("Paused");
        assertSame(kept, InterstitialHelperBase.currentAudioItem);
    }

    @Test
    public void otherStatesChangeNothing() {
        InterstitialHelperBase.awaitingAudioItem = true;
        AudioItem before = InterstitialHelperBase.currentAudioItem;
        broadcast("Playing");
        assertTrue(InterstitialHelperBase.awaitingAudioItem);
        assertSame(before, InterstitialHelperBase.currentAudioItem);
    }
}
