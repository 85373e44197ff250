/*
 * Serves asset images from a size-bounded LruCache and falls back to an asynchronous Glide load
 * that fills the cache. A caller gets a cached drawable at once, or it gets null and its
 * ImageLoadCallback receives the drawable later. PhotoViewerFragment relies on this two-path
 * contract. The single instance keeps the application context, so it can outlive any activity that
 * first asked for it.
 */
package com.myapp.Gold.HdWallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * The app's image loader, one per process. Images are read from the assets through Glide, so the
 * app's GlideConfiguration applies, and kept in a memory cache by asset path.
 */
public final class CaptionLoader {
    private static CaptionLoader instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> cache;

    private CaptionLoader(Context context) {
        // Keeping the application context rather than the caller's keeps the process-wide
        // singleton from holding an activity.
        this.context = context.getApplicationContext();
        // An eighth of the heap, counted in kilobytes.
        int cacheKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        // Worked example: a 256 MB heap gives 268435456 / 1024 / 8 = 32768 KB of capacity.
        cache = new LruCache<String, BitmapDrawable>(cacheKb) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Sizes are counted in KB to match the capacity. A 1080x1920 ARGB_8888 bitmap is
                // 8294400 bytes, so it counts as 8100. The floor of 1 keeps images smaller than 1
                // KB from counting as zero.
                return Math.max(1, value.getBitmap().getByteCount() / 1024);
            }
        };
    }

    /**
     * Synchronized so that two threads cannot each create an instance. The context from the first
     * call is the one kept, and later contexts are ignored.
     */
    public static synchronized CaptionLoader getInstance(Context context) {
        if (instance == null) instance = new CaptionLoader(context);
        return instance;
    }

    /**
     * Returns the cached image of the asset. Otherwise returns null, loads the asset and hands it
     * to the callback once it is cached. Must be called on the main thread.
     */
    public BitmapDrawable loadImage(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        // A hit returns without touching Glide, so the caller can set the image in the same frame.
        if (cached != null) return cached;
        // The request goes through Glide's application-level manager, so stopping an activity does
        // not cancel it.
        Glide.with(context)
                .load(Uri.parse("file:///android_asset/" + assetPath))
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        // The image is cached before the callback runs, so a later bind finds it
                        // even if the callback's view has since been reused.
                        cache.put(assetPath, drawable);
                        if (callback != null) callback.onImageLoaded(drawable);
                    }
                });
        // Null tells the caller the result will come through the callback. With a null callback,
        // the load only warms the cache.
        return null;
    }
}
