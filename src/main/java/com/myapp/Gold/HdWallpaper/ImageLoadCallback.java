/*
 * Links an asynchronous image result to a view through the view's tag. The caller tags the view
 * with the path, and onImageLoaded applies the drawable only while the tag still equals that path.
 */
package com.myapp.Gold.HdWallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded image into its view, unless the view was tagged with another path in the meantime
 * (a recycled view showing another photo now).
 */
public class ImageLoadCallback {
    private final ImageView imageView;
    private final String path;

    public ImageLoadCallback(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    public void onImageLoaded(BitmapDrawable drawable) {
        // A null tag never equals the path, so a view already filled or cleared is left alone.
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // A null tag marks the view as already showing its image.
            imageView.setTag(null);
        }
    }
}
