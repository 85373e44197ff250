/*
 * Stores the application context in a static field when the Application is created, so static
 * helpers can reach resources and system services. getAppContext returns null until onCreate has
 * run.
 */
package com.myapp.Gold.HdWallpaper;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application. Keeps the application context for code that has no context of its own,
 * such as FileAssetProvider's error messages.
 */
public class AndromoApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
