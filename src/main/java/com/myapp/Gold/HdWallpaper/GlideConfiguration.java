package com.myapp.Gold.HdWallpaper;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

/**
 * A class that configures how Glide loads images for the entire application.
 */
public class GlideConfiguration implements GlideModule
{

    /**
     * Makes decode operations prefer {@link android.graphics.Bitmap.Config#ARGB_8888}.
     */
    @Override
    public final void applyOptions(Context context, GlideBuilder builder)
    {
        // ARGB_8888 uses 4 bytes per pixel, so a 1080×1920 decode takes about 8.3 MB.
        builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
    }

    /**
     * Registers no components of its own: Glide's defaults load the app's assets.
     */
    @Override
    public final void registerComponents(Context context, Glide glide)
    {
    }

}
