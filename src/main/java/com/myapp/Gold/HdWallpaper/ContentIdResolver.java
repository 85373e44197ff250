/*
 * Reads the int extra keyed "content_id" from the activity's intent. It gives -1 both when the
 * extra is absent and when the intent itself is null.
 */
package com.myapp.Gold.HdWallpaper;

import android.app.Activity;
import android.content.Intent;

/** Reads the content id that the launching intent carries. */
public final class ContentIdResolver {
    static final String EXTRA_CONTENT_ID = "content_id";

    private ContentIdResolver() {
    }

    /** Returns the intent's content id, or -1 when it carries none. */
    public static int resolveContentId(Activity activity) {
        Intent intent = activity.getIntent();
        return intent != null ? intent.getIntExtra(EXTRA_CONTENT_ID, -1) : -1;
    }
}
