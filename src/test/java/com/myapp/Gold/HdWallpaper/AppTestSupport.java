/*
 * Helpers the Robolectric tests share for driving the app on the main looper. Each test's @Before
 * calls resetProcessState first, because statics survive between tests while the application does
 * not. The other helpers assume a started activity and idle the main looper after each action, so
 * posted work runs before the assertions. The dialog helpers read ShadowDialog's latest dialog,
 * which is the one opened by the most recent action.
 */
package com.myapp.Gold.HdWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import android.support.v4.content.FileProvider;

import com.bumptech.glide.Glide;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the tests share: a fresh image loader per test, waiting for loads, the context menu. */
final class AppTestSupport {
    /**
     * The permission set that the set-as-wallpaper flow requests. Tests grant it, compare it with
     * the recorded request, and pass it back in onRequestPermissionsResult.
     */
    static final String[] WRITE = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

    private AppTestSupport() {
    }

    /** The app's saved copy with the given name in Pictures/Gold Hd Wallpaper. */
    static File wallpaper(String name) {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The tests find the saved copies here by name: wallpaper.jpg for a first copy and
        // wallpaper1.jpg for the next.
        return new File(new File(pictures, "Gold Hd Wallpaper"), name);
    }

    /**
     * Glide, CaptionLoader and FileProvider's roots are kept per process, Robolectric's application
     * and its folders are new in each test.
     */
    static void resetProcessState() throws Exception {
        // FileProvider keeps parsed roots in a static map. Clearing it makes the next lookup build
        // roots for this test's folders rather than the previous test's.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // tearDown is not public, so it is reached by reflection. It drops the Glide singleton
        // that was built on the previous test's application.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // Nulling the singleton makes the next getInstance build a loader with an empty cache and
        // this test's context. A cache hit in one test therefore cannot hide a load in another.
        Field instance = CaptionLoader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Idles the main looper until the condition holds (Glide decodes on its own threads). */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 seconds, checking the condition before each round.
        // The final assert fails only if the condition still does not hold.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives Glide's threads time to post their results, which the next idle then
            // runs on the main looper.
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Long-presses the view and picks the context menu item at the given row of the menu. */
    static void longPressAndPick(View view, int row) {
        // performLongClick returns true only when a listener consumed the long-press, so the
        // assert catches a view that has no context menu.
        assertTrue(view.performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric shows a context menu as a framework AlertDialog with a list, and row is the
        // menu item's position in that list.
        ListView list = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicking with the adapter's item id mimics a tap on the row, and the idle that follows
        // lets the app's handler run.
        list.performItemClick(null, row, list.getAdapter().getItemId(row));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog shown last, if it is still showing. */
    static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog remains the latest dialog, so without the isShowing check a stale
        // dialog would be returned.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Clicks a button of the (support library) alert dialog on screen. */
    static void clickDialogButton(int which) {
        ((android.support.v7.app.AlertDialog) showingDialog()).getButton(which).performClick();
        // which is a DialogInterface.BUTTON_* constant, and the showing dialog must be the support
        // library's AlertDialog or the cast fails. Idling lets the button's listener and any
        // follow-up, such as a permission request, run before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends WALLPAPER_CHANGED once before and twice while the screen's pending flag is set: the success
     * toast shows once. The flag is set by the set-as-wallpaper flow's stream paths, which Robolectric
     * cannot run.
     */
    static void assertWallpaperToastOnlyWhilePending(Activity screen, String pendingField) throws Exception {
        // This first broadcast arrives while the flag is still false, so no toast may appear.
        Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
        screen.getApplication().sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        // getDeclaredField looks only at the screen's own class, so each screen's test passes the
        // name of its own field.
        Field pending = screen.getClass().getDeclaredField(pendingField);
        pending.setAccessible(true);
        pending.setBoolean(screen, true);
        // Two broadcasts while pending must give exactly one toast, so the screen has to use up
        // the pending state on the first.
        screen.getApplication().sendBroadcast(changed);
        screen.getApplication().sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(screen.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    /** The next activity the screen started, past Robolectric's permission screen. */
    static Intent nextStarted(Activity screen) {
        Intent started;
        do {
            started = shadowOf(screen).getNextStartedActivity();
        } while (started != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(started.getAction()));
        return started;
    }

    /** The intent inside a chooser. */
    static Intent chosen(Intent chooser) {
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static byte[] read(InputStream in) throws IOException {
        // try-with-resources closes the given stream even if a read fails. Bytes are copied in
        // 4096-byte chunks until read returns -1.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
