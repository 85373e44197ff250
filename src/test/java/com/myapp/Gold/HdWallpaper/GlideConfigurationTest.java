/*
 * Checks that a grid thumbnail ends up as an ARGB_8888 bitmap. The test builds and sets up the
 * gallery activity, waits for the first cell's image to be set, then reads that bitmap's config.
 */
package com.myapp.Gold.HdWallpaper;

import static com.myapp.Gold.HdWallpaper.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Glide finds GlideConfiguration through the manifest, and the app's loads decode in ARGB_8888. */
@RunWith(RobolectricTestRunner.class)
public class GlideConfigurationTest {

    @Test
    public void thumbnailsDecodeInArgb8888() throws Exception {
        // Runs before the activity is built, so the image load starts from reset process state.
        resetProcessState();
        Gallery94927 activity = Robolectric.buildActivity(Gallery94927.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        ImageView thumbnail = grid.getChildAt(0).findViewById(R.id.thumbnail);
        // Waits for the asynchronous load to set a drawable. The cast below assumes it is a
        // BitmapDrawable.
        idleUntil(() -> thumbnail.getDrawable() != null);
        // The photos are JPEGs, with no alpha: Glide 3's default would decode them as RGB_565.
        assertEquals(Bitmap.Config.ARGB_8888, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getConfig());
    }
}
