/*
 * Finds the launcher activity through the package manager's launch intent and builds it under
 * Robolectric with that intent. It then polls the main looper until every grid cell shows an image
 * or roughly two seconds pass. Afterwards it prints the application class, launcher class, action
 * bar title and each cell's image state. The only assertion is that a launcher activity exists;
 * the rest is a printed report.
 */
package com.myapp.Gold.HdWallpaper;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric (README: mvn -B test -Dtest=LaunchApp): starts the manifest's
 * launcher activity and prints what its screen shows. Left out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch);
        // The component's class name is loaded by reflection, and asSubclass throws
        // ClassCastException if it is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        RecyclerView grid = activity.findViewById(R.id.recycler);
        // Allows at most 100 rounds, each an idle plus a 20 ms sleep, about 2 seconds in total,
        // for image loads to post their results.
        for (int i = 0; i < 100 && !allImagesSet(grid); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Launcher activity: " + launcher.getName());
        System.out.println("Action bar title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        System.out.println("Grid cells: " + (grid == null ? 0 : grid.getChildCount()));
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            System.out.println("  cell " + i + ": image " + (thumbnail.getDrawable() != null ? "set" : "not set"));
        }
    }

    private static boolean allImagesSet(RecyclerView grid) {
        // A missing grid counts as done, so the wait loop ends at once. The cast assumes every
        // cell holds an ImageView with id thumbnail.
        if (grid == null) return true;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (((ImageView) cell.findViewById(R.id.thumbnail)).getDrawable() == null) return false;
        }
        return true;
    }
}
