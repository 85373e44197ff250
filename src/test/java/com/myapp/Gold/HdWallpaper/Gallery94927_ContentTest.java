/*
 * Drives the detail screen Gallery94927_Content as the index opens it. Each test builds the index,
 * taps through onItemClick, and starts the detail with the intent that was recorded. It checks the
 * pager's start position, the captions toggle and its survival across recreate, share through
 * FileProvider, and the permission flow against MediaStoreDouble. It also checks the photo's
 * context menu, Up back to the index, and the theme. Pages are fetched through the pager adapter
 * so that their views can be read.
 */
package com.myapp.Gold.HdWallpaper;

import static com.myapp.Gold.HdWallpaper.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;

/** The photo detail screen, started as the index starts it. */
@RunWith(RobolectricTestRunner.class)
public class Gallery94927_ContentTest {
    private Application app;
    private ActivityController<Gallery94927_Content> controller;
    private Gallery94927_Content activity;

    @Before
    public void setUp() throws Exception {
        // Clears the static singletons before any activity is built.
        resetProcessState();
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts the detail screen with the intent that a tap on the index sends. */
    private void open(int position) {
        // Building the index yields the exact intent a tap sends, extras included, rather than a
        // hand-made one.
        Gallery94927 index = Robolectric.buildActivity(Gallery94927.class).setup().get();
        index.onItemClick(position);
        Intent tap = shadowOf(index).getNextStartedActivity();
        // The controller is kept so that a test can recreate the activity.
        controller = Robolectric.buildActivity(Gallery94927_Content.class, tap).setup();
        activity = controller.get();
    }

    private PhotoViewerFragment page(int position) {
        // With ViewPager's default offscreen limit of one, the current page and its neighbours
        // have views, and the tests read only those.
        return (PhotoViewerFragment) activity.pagerAdapter.instantiateItem(activity.pager, position);
    }

    private static int visibility(PhotoViewerFragment page, int id) {
        return page.getView().findViewById(id).getVisibility();
    }

    private void waitForPhoto(int position) throws InterruptedException {
        // The photo may still be loading through Glide, so the test idles until its drawable is
        // set.
        idleUntil(() -> ((ImageView) page(position).getView().findViewById(R.id.photo)).getDrawable() != null);
    }

    @Test
    public void pagerShowsEachPhotoFromTheTappedPosition() throws Exception {
        open(2);
        // The pager is counted against the photo files array, not the index's files array.
        String[] files = app.getResources().getStringArray(R.array.Gallery94927_photo_files);
        assertEquals(files.length, activity.pagerAdapter.getCount());
        // The tapped position 2 becomes the current page.
        assertEquals(2, activity.pager.getCurrentItem());
        assertEquals(16, activity.pager.getPageMargin());
        waitForPhoto(2);
        TextView title = page(2).getView().findViewById(R.id.title);
        TextView caption = page(2).getView().findViewById(R.id.caption);
        assertEquals(app.getResources().getStringArray(R.array.Gallery94927_photo_titles)[2], title.getText().toString());
        assertEquals(app.getResources().getStringArray(R.array.Gallery94927_photo_captions)[2], caption.getText().toString());

        // Started with no extras, the detail screen opens at page 0.
        Gallery94927_Content plain = Robolectric.buildActivity(Gallery94927_Content.class).setup().get();
        assertEquals(0, plain.pager.getCurrentItem());
    }

    @Test
    public void captionsAreOffUntilToggledAndSurviveRotation() throws Exception {
        open(1);
        Menu menu = new RoboMenu(activity);
        // The options menu has set as wallpaper and share but no captions item. The toggle is
        // still reached by passing R.id.captions to onOptionsItemSelected.
        activity.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.share));
        assertEquals(View.GONE, visibility(page(1), R.id.title));
        assertEquals(View.GONE, visibility(page(1), R.id.caption));

        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.captions)));
        // The toggle applies to every built page, not only the current one.
        for (int position : new int[] { 0, 1, 2 }) {
            assertEquals(View.VISIBLE, visibility(page(position), R.id.title));
            assertEquals(View.VISIBLE, visibility(page(position), R.id.caption));
        }

        // recreate destroys and rebuilds the activity as a rotation would. Page 1 and the visible
        // captions must come back.
        controller.recreate();
        activity = controller.get();
        waitForPhoto(1);
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals(View.VISIBLE, visibility(page(1), R.id.title));
        assertEquals(View.VISIBLE, visibility(page(1), R.id.caption));

        // A second toggle after recreation hides the captions, so the toggle state survived the
        // rebuild, not only the views.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertEquals(View.GONE, visibility(page(1), R.id.caption));
    }

    @Test
    public void shareSendsACopyThroughTheFileProvider() throws Exception {
        open(3);
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.share)));
        Intent send = chosen(nextStarted(activity));
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.myapp.Gold.HdWallpaper.provider", uri.getAuthority());
        // Page 3's shared bytes equal photo4.jpg read in full.
        assertArrayEquals(read(app.getAssets().open("Gallery94927/gallery_0/photo4.jpg")),
                read(app.getContentResolver().openInputStream(uri)));
    }

    @Test
    public void setAsWallpaperAsksForStorageThenOffersTheCopy() throws Exception {
        // No WRITE grant here, so the pick must request it first.
        MediaStoreDouble media = Robolectric.setupContentProvider(MediaStoreDouble.class, "media");
        open(1);
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper)));
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Neither a denial nor an empty result starts anything.
        activity.onRequestPermissionsResult(2, WRITE, new int[] { PackageManager.PERMISSION_DENIED });
        activity.onRequestPermissionsResult(2, WRITE, new int[0]);
        assertNull(nextStarted(activity));

        activity.onRequestPermissionsResult(2, WRITE, new int[] { PackageManager.PERMISSION_GRANTED });
        Intent attach = chosen(nextStarted(activity));
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Page 1 is photo2.jpg, and its copy becomes the store's first row, /1.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", attach.getData().toString());
        File copy = wallpaper("wallpaper.jpg");
        assertEquals(copy.getAbsolutePath(), media.paths.get(0));
        assertArrayEquals(read(app.getAssets().open("Gallery94927/gallery_0/photo2.jpg")),
                read(new java.io.FileInputStream(copy)));
    }

    @Test
    public void rationaleComesFirstAndOnlyOkAsks() {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE[0], true);
        open(0);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        // The negative button requests nothing. A second pick followed by the positive button
        // requests with code 2.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void wallpaperChangedToastsOnlyWhilePending() throws Exception {
        open(0);
        // The detail screen's pending flag has a field name of its own.
        assertWallpaperToastOnlyWhilePending(activity, "wallpaperSetPending");
    }

    @Test
    public void longPressOnThePhotoOpensTheContextMenu() throws Exception {
        // Registers the media double and grants WRITE so that the wallpaper pick goes straight to
        // the chooser.
        Robolectric.setupContentProvider(MediaStoreDouble.class, "media");
        shadowOf(app).grantPermissions(WRITE);
        open(2);
        // PhotoViewerFragment registers this view for the activity's context menu, so its
        // long-press reaches the activity.
        View photo = page(2).getView().findViewById(R.id.photo);

        // Row 1 shares and row 0 sets the wallpaper, the same order as on the index.
        longPressAndPick(photo, 1);
        assertEquals(Intent.ACTION_SEND, chosen(nextStarted(activity)).getAction());
        longPressAndPick(photo, 0);
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen(nextStarted(activity)).getAction());
    }

    @Test
    public void upReturnsToTheIndexWhichHasNoUp() {
        open(0);
        ActionBar bar = activity.getSupportActionBar();
        // Up shows because one of the detail's parent class names loads.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Home starts the index and finishes the detail, as AndromoActivity does when a parent is
        // reachable.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        Intent up = nextStarted(activity);
        assertEquals(Gallery94927.class.getName(), up.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Started on its own, the index has no reachable parent, so it shows no Up.
        Gallery94927 index = Robolectric.buildActivity(Gallery94927.class).setup().get();
        assertEquals(0, index.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    public void detailIsThemedWithThePinnedOverrides() {
        open(0);
        // The theme's windowBackground must be the pinned plain colour, so the detail style
        // applied in onCreate has to set it.
        TypedArray background = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
        assertEquals(app.getResources().getColor(R.color.background_pinned_plain), background.getColor(0, 0));
        // recycle returns the TypedArray after its value has been read.
        background.recycle();
    }
}
