/*
 * Starts the given intent from the activity without adding flags or checks.
 */
package com.myapp.Gold.HdWallpaper;

import android.app.Activity;
import android.content.Intent;

/** Starts the screens that the app's lists open. */
public final class IntentLauncher {
    private IntentLauncher() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
