/*
 * Drives the launcher screen Gallery94927 under Robolectric: the thumbnail grid, taps that open
 * the detail screen, and the long-press menu with set as wallpaper and share. Each test first runs
 * resetProcessState and starts the screen from the package's launch intent. Set as wallpaper runs
 * against MediaStoreDouble, registered for the media authority. WRITE is granted or withheld to
 * reach each branch of the permission flow. Share is checked through FileAssetProvider's row
 * metadata, its streamed bytes, and its failure on a missing path.
 */
package com.myapp.Gold.HdWallpaper;

import static com.myapp.Gold.HdWallpaper.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/** The photo index, started as the launcher. */
@RunWith(RobolectricTestRunner.class)
public class Gallery94927Test {
    private Application app;
    private Gallery94927 activity;
    private RecyclerView grid;

    @Before
    public void startLauncher() throws Exception {
        // Runs before the activity is built, so Glide and CaptionLoader start empty for this
        // test's application.
        resetProcessState();
        app = RuntimeEnvironment.getApplication();
        // Resolving through the package manager checks that the manifest's launcher entry names
        // Gallery94927.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Gallery94927.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so the grid is
        // laid out and its child cells exist.
        activity = Robolectric.buildActivity(Gallery94927.class, launch).setup().get();
        grid = activity.findViewById(R.id.recycler);
    }

    private ImageView thumbnail(int cell) {
        // cell is a child position among the laid-out views. It matches the adapter position only
        // while the grid has not scrolled.
        return grid.getChildAt(cell).findViewById(R.id.thumbnail);
    }

    @Test
    public void gridShowsEveryPhotoThroughTheImageLoader() throws Exception {
        String[] files = app.getResources().getStringArray(R.array.Gallery94927_photo_index_files);
        // One cell for each entry in the photo index files array.
        assertEquals(files.length, grid.getAdapter().getItemCount());
        // Robolectric's 320x470 display: min(106, 156) = 106 wide cells fit 3.02 times: 4 columns.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertTrue(grid.getItemDecorationAt(0) instanceof SpacingItemDecoration);
        assertEquals(80, thumbnail(0).getLayoutParams().width);

        // Thumbnails start empty and get their images through ImageLoadCallback after Glide
        // decodes them, so the test idles until every one is set.
        idleUntil(() -> {
            for (int i = 0; i < files.length; i++) if (thumbnail(i).getDrawable() == null) return false;
            return true;
        });
        // A null tag shows that the callback matched the path and applied the image.
        assertNull(thumbnail(0).getTag());

        // A second bind of a loaded photo is served from CaptionLoader's cache at once.
        RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
        // Binding position 1 into a fresh holder hits the cache. The same drawable object comes
        // back, and the tag is already cleared with no waiting.
        grid.getAdapter().bindViewHolder(holder, 1);
        ImageView again = holder.itemView.findViewById(R.id.thumbnail);
        assertSame(thumbnail(1).getDrawable(), again.getDrawable());
        assertNull(again.getTag());
    }

    @Test
    public void tapOpensDetailAtThatPosition() {
        // Cell 2 is tapped, so the detail intent must carry 2 as index_position.
        grid.getChildAt(2).performClick();
        Intent started = nextStarted(activity);
        assertEquals(Gallery94927_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressMenuCarriesTheCellPosition() {
        // The long-press only opens the menu dialog and picks nothing, so its rows can be
        // inspected.
        assertTrue(grid.getChildAt(1).performLongClick());
        android.app.AlertDialog dialog = (android.app.AlertDialog) showingDialog();
        assertEquals(app.getString(R.string.photo_context_menu_title), shadowOf(dialog).getTitle().toString());
        android.widget.ListAdapter items = dialog.getListView().getAdapter();
        assertEquals(2, items.getCount());
        MenuItem wallpaper = (MenuItem) items.getItem(0);
        MenuItem share = (MenuItem) items.getItem(1);
        assertEquals(app.getString(R.string.photo_context_menu_wallpaper), wallpaper.getTitle().toString());
        assertEquals(app.getString(R.string.photo_context_menu_share), share.getTitle().toString());
        // Both item ids are 1 and only the group ids differ, so ids alone cannot tell the two
        // actions apart.
        assertEquals(1, wallpaper.getGroupId());
        assertEquals(3, share.getGroupId());
        assertEquals(1, wallpaper.getItemId());
        assertEquals(1, share.getItemId());
    }

    /** The media store URI that the started "set as" chooser offers. */
    private String setAsChooserUri() {
        // Asserts both layers, the chooser and the ACTION_ATTACH_DATA intent inside it, and
        // returns the inner intent's data URI.
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chosen(chooser);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        return attach.getData().toString();
    }

    @Test
    public void setAsWallpaperSavesACopyAndOffersIt() throws Exception {
        // MediaStoreDouble is registered for the media authority, and its paths list shows which
        // file paths the store holds, in row order.
        MediaStoreDouble media = Robolectric.setupContentProvider(MediaStoreDouble.class, "media");
        // Granting WRITE up front lets the pick go straight to saving, without a permission
        // request.
        shadowOf(app).grantPermissions(WRITE);
        // Row 0 of the menu is set as wallpaper, and cell 2 is photo3.jpg, as the byte comparison
        // below checks.
        longPressAndPick(grid.getChildAt(2), 0);
        // Not indexed yet: the copy's row is inserted.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", setAsChooserUri());
        File copy = wallpaper("wallpaper.jpg");
        // The copy's absolute path became the store's first row, which is why the URI ends in /1.
        assertEquals(copy.getAbsolutePath(), media.paths.get(0));
        assertArrayEquals(read(app.getAssets().open("Gallery94927/gallery_0/photo3.jpg")),
                read(new FileInputStream(copy)));

        // Already indexed (the device scanned it): the row is found.
        media.paths.add(wallpaper("wallpaper1.jpg").getAbsolutePath());
        // Cell 0 now saves as wallpaper1.jpg, which is already listed second. The URI therefore
        // ends in /2, no row is added, and the size stays 2.
        longPressAndPick(grid.getChildAt(0), 0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2", setAsChooserUri());
        assertEquals(2, media.paths.size());
        assertTrue(wallpaper("wallpaper1.jpg").exists());
    }

    @Test
    public void setAsWallpaperAsksForStorageFirst() {
        Robolectric.setupContentProvider(MediaStoreDouble.class, "media");
        // Without the grant, the pick requests WRITE with request code 2 and starts nothing else.
        longPressAndPick(grid.getChildAt(1), 0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(WRITE, request.requestedPermissions);
        assertNull(nextStarted(activity));

        // A denial and an empty result array must both leave the flow stopped.
        activity.onRequestPermissionsResult(2, WRITE, new int[] { PackageManager.PERMISSION_DENIED });
        activity.onRequestPermissionsResult(2, WRITE, new int[0]);
        assertNull(nextStarted(activity));

        // Only a granted result resumes the waiting pick, which saves the copy and starts the
        // chooser.
        activity.onRequestPermissionsResult(2, WRITE, new int[] { PackageManager.PERMISSION_GRANTED });
        setAsChooserUri();
        assertTrue(wallpaper("wallpaper.jpg").exists());
    }

    @Test
    public void rationaleComesFirstAndOnlyOkAsks() {
        // With a rationale due, the pick shows a dialog instead of requesting, and the negative
        // button requests nothing.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE[0], true);
        longPressAndPick(grid.getChildAt(0), 0);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // The rationale shows again on the second pick. Only its positive button leads to the
        // request with code 2.
        longPressAndPick(grid.getChildAt(0), 0);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void wallpaperChangedToastsOnlyWhilePending() throws Exception {
        // The field name belongs to Gallery94927, while the detail screen uses
        // wallpaperSetPending.
        assertWallpaperToastOnlyWhilePending(activity, "wallpaperPending");
    }

    @Test
    public void shareSendsTheAssetProvidersUri() throws Exception {
        // Row 1 is share. Cell 3 is photo4.jpg, served by FileAssetProvider directly from its
        // asset path.
        longPressAndPick(grid.getChildAt(3), 1);
        Intent send = chosen(nextStarted(activity));
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.myapp.Gold.HdWallpaper.provider.FileAssetProvider/Gallery94927/gallery_0/photo4.jpg",
                uri.toString());

        ContentResolver resolver = app.getContentResolver();
        byte[] photo = read(app.getAssets().open("Gallery94927/gallery_0/photo4.jpg"));
        // The row must give the file name, the asset's byte length as SIZE, and image/jpeg as the
        // MIME type.
        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("photo4.jpg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
            assertEquals(photo.length, row.getLong(row.getColumnIndex(MediaStore.MediaColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        }
        assertArrayEquals(photo, read(resolver.openAssetFileDescriptor(uri, "r").createInputStream()));

        Uri missing = Uri.parse("content://com.myapp.Gold.HdWallpaper.provider.FileAssetProvider/Gallery94927/none.jpg");
        try (Cursor row = resolver.query(missing, null, null, null, null)) {
            // For a missing asset the query still returns a cursor, but with no SIZE column, so
            // getColumnIndex gives -1.
            assertEquals(-1, row.getColumnIndex(MediaStore.MediaColumns.SIZE));
        }
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail("opened a missing asset");
        } catch (FileNotFoundException e) {
            // The message is the unable_to_open_file string formatted with the requested URI.
            assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }
}
