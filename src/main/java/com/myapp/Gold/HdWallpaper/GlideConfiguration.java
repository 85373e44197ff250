package com.myapp.Gold.HdWallpaper;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;

/**
 * A class that configures how Glide loads images for the entire application.
 */
public class GlideConfiguration implements a
{

    /**
     * Makes decode operations prefer {@link android.graphics.Bitmap.Config#ARGB_8888}.
     */
    @Override
    public final void a(GlideBuilder builder)
    {
        // ARGB_8888 uses 4 bytes per pixel, so a 1080×1920 decode takes about 8.3 MB.
        builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }


}
