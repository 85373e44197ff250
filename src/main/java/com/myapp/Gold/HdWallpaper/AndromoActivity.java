/*
 * Gives every screen the same start-up and Up handling. onCreate runs in a fixed order: it applies
 * the detail style, then calls super.onCreate, then the subclass's setContentView, and only then
 * reads the action bar. NavigationHelper turns the subclass's parent class names into a Class.
 * onOptionsItemSelected uses that Class to start the parent and finish the current screen.
 * Subclasses supply the layout, the flags and the parent names through the abstract methods, and
 * the base class keeps no state of its own.
 */
package com.myapp.Gold.HdWallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. onCreate applies the detail style to detail screens, sets the
 * screen's content view and shows the action bar's Up button when a parent screen is reachable.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Finds the parent screen: the first class named by the activity's parent class names that
     * loads and is not the activity's own class.
     */
    public static class NavigationHelper {

        /**
         * The answer comes from getParentClass alone. It is true when any listed name other than
         * the activity's own class loads.
         */
        public boolean isParentReachable(AndromoActivity activity, String style) {
            return getParentClass(activity) != null;
        }

        /**
         * Package-private so that onOptionsItemSelected can use the same lookup. Order matters:
         * for the names {own class, a name that does not load, a loadable name}, the first is
         * skipped, the second throws and is passed over, and the third's Class is returned.
         */
        Class<?> getParentClass(AndromoActivity activity) {
            String[] names = activity.getParentClassNamesArray();
            // A subclass that returns null has no parent, so null reads as unreachable, the same
            // as an empty array.
            if (names == null) return null;
            for (String name : names) {
                // Skipping the activity's own class keeps Up from restarting the same screen, and
                // null entries never reach Class.forName.
                if (name == null || name.equals(activity.getClass().getName())) continue;
                try {
                    // The first name that loads wins, and later names are not tried.
                    return Class.forName(name);
                } catch (ClassNotFoundException e) {
                    // Not in this build: try the next name.
                }
            }
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The style is applied before super.onCreate and before the layout is inflated, so views
        // read the overridden attributes. Passing true lets the style replace attributes the theme
        // already sets.
        if (isDetailActivity()) getTheme().applyStyle(getDetailOverridesResId(), true);
        super.onCreate(savedInstanceState);
        // Called after super.onCreate and before the action bar is read, so a bar that the layout
        // installs is the one configured below.
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        // A theme without an action bar leaves this null, and then neither Up nor hiding applies.
        if (actionBar != null) {
            if (isToolbarEnabled()) actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            else actionBar.hide();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only Up is handled here. Every other item, and Up when no parent class loads, falls
        // through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            Class<?> parent = new NavigationHelper().getParentClass(this);
            if (parent != null) {
                Intent intent = new Intent(this, parent);
                // CLEAR_TOP brings an existing parent forward by clearing the screens above it.
                // Together with finish(), this keeps Up from stacking copies of the screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /** Sets the title shown in the action bar. */
    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /** The style applied over the theme of detail screens. */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /** Called when ads that were held back may load. */
    public void onDelayedAdLoad() {
    }

    /** Calls setContentView with the screen's layout. */
    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();
}
