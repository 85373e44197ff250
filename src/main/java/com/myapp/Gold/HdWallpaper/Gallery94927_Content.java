/*
 * Shows the gallery's bundled asset images one per page in a swipeable pager and lets the user set
 * the current image as wallpaper, share it, or toggle its caption. Each page's asset path is built
 * from a string-array resource by index, so the pager position, getPhotoPath and the adapter all
 * use the same index. Setting a wallpaper first passes through the storage-permission check. It
 * then either streams the asset straight into WallpaperManager or copies it into the public
 * Pictures folder, finds its media-store entry and offers an "attach data" chooser. Sharing copies
 * the asset into private storage and exposes it through a FileProvider URI. The caption state
 * lives in captionsVisible and is pushed to live fragments on page changes and when toggled.
 */
package com.myapp.Gold.HdWallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery94927_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so every instance of this screen shares one helper; only isParentReachable reads it.
     */
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

    PhotoViewPager pager;

    PhotoPagerAdapter pagerAdapter;

    int selectedIndex = -1;

    /**
     * Set to 2 in ensureStoragePermission, and onRequestPermissionsResult matches it with its
     * literal case 2, so the two must stay equal.
     */
    private int storagePermissionRequestCode;

    /**
     * Never changed in the shown code; while true, onCreate jumps the pager to the
     * "index_position" extra.
     */
    private boolean useIndexFromIntent = true;

    /**
     * Evaluated once when the activity is constructed; it gates the wallpaper menu entries as well
     * as both setAsWallpaper and setAsWallpaperWithChooser.
     */
    private boolean canSetWallpaper = !DeviceWallpaperSupport.isDisabled();
    private boolean canShare = true;

    /**
     * When false, onCreateOptionsMenu removes the captions item, and captionsVisible starts false
     * on a fresh launch.
     */
    private boolean captionsAvailable = false;

    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy; the two
     * calls must stay paired.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();
    /**
     * Raised just before a direct WallpaperManager.setStream call and cleared by the receiver or
     * on an IOException, so only wallpaper changes made that way produce the success toast; the
     * chooser route never raises it.
     */
    private boolean wallpaperSetPending = false;
    /**
     * The initializer only covers construction; onCreate and onRestoreInstanceState overwrite it
     * from "CaptionState", and the adapter's getItem reads it for each newly created page.
     */
    private boolean captionsVisible = captionsAvailable;
    /**
     * Obtained in onCreate and handed to every PhotoViewerFragment, so pages must not be created
     * before onCreate runs.
     */
    private CaptionLoader captionLoader = null;

    private Uri saveImageToGallery(int position, boolean settingAsWallpaper) {

        String filepath = getPhotoPath(position);
        Uri savedUri = null;
        File destinationFile = null;

        if (filepath != "")
        {
            Uri fileUri = Uri.parse(filepath);
            if (fileUri != null)
            {
                String sourceFileName = fileUri.getLastPathSegment();
                String filename = "";
                // The extension keeps its leading dot, e.g. ".png" from "sunset.png".
                String extension = sourceFileName.substring(sourceFileName.lastIndexOf("."));
                // For wallpapers the base name is fixed, so repeated sets of "sunset.png" give
                // wallpaper.png, then wallpaper1.png, and so on, instead of overwriting.
                if (settingAsWallpaper)
                {
                    if (sourceFileName != null && !"".equals(sourceFileName))
                    {
                        extension = sourceFileName.substring(sourceFileName.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                    else
                    {
                        filename = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else
                {
                    if (sourceFileName != null && !"".equals(sourceFileName))
                    {
                        filename = sourceFileName;
                    }
                    else
                    {
                        filename = "image";
                        extension = ".jpg";
                    }
                }
                File extStore;
                // getExternalStoragePublicDirectory exists only from API 8, so older builds
                // assemble the same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    extStore = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Gold Hd Wallpaper");
                } else {
                    extStore = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Gold Hd Wallpaper");
                }
                // If mkdirs fails, opening the FileOutputStream later throws an IOException, and
                // the catch below handles it.
                if (!extStore.exists())
                {
                    extStore.mkdirs();
                }

                // Get a path and name that are non-colliding.
                String absolutePath = extStore.getAbsolutePath();
                if (absolutePath != null)
                {
                    absolutePath = buildUniqueFileUrl(absolutePath, filename, extension);
                }

                if (absolutePath != null)
                {
                    savedUri = Uri.parse(absolutePath);
                    if (savedUri != null)
                    {
                        destinationFile = new File(savedUri.getPath());
                    }

                }

                // if we have a local path and a uri to write it to, copy it to local
                if (destinationFile != null)
                {

                    try {

                        // openFd only works for assets stored uncompressed in the APK, and a
                        // compressed asset throws here. On any IOException the partial copy is
                        // deleted and the failure shown; savedUri is still returned, and
                        // getMediaStoreUri then finds no file.
                        copyAssetToFile(getResources().getAssets().openFd(filepath), destinationFile);
                        // The scan broadcast makes the media store index the new file, which
                        // getMediaStoreUri depends on when it looks the path up by its DATA
                        // column.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedUri);
                        sendBroadcast(scanIntent);

                    } catch (IOException e) {
                        e.printStackTrace();
                        destinationFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }

                }

            }

        }

        return savedUri;

    }


    private static Uri getMediaStoreUri(Context context, File imageFile) {

        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                ,new String[] { MediaStore.Images.Media._ID }
                , MediaStore.Images.Media.DATA + "=? "
                , new String[] { filePath }, null);

        if (cursor != null && cursor.moveToFirst())
        {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        else if (imageFile.exists())
        {
            if (cursor != null) cursor.close();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        else {
            if (cursor != null) cursor.close();
            return null;
        }
    }


    private static String buildUniqueFileUrl(String mediaDirectory, String filename, String extension)
    {
        String filenameWithExtension = filename + extension;
        File testDestined = new File(mediaDirectory, filenameWithExtension);
        int index = 0;
        while (testDestined.exists()) {
            index++;
            filenameWithExtension = filename + index + extension;
            testDestined = new File(mediaDirectory, filenameWithExtension);
        }

        String fullPath = mediaDirectory + File.separator + filenameWithExtension;
        fullPath = "file://" + fullPath;

        return fullPath;
    }


    /**
     * Every wallpaper request from either menu enters here. With WRITE_EXTERNAL_STORAGE already
     * granted, it sets the current page at once. Otherwise it requests the permission, optionally
     * after a rationale dialog, and onRequestPermissionsResult continues the work when the grant
     * arrives.
     */
    private void ensureStoragePermission()
    {
        storagePermissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {

                showPermissionRationale(getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog routes both buttons to this listener, so only the OK
                                // button leads to a request; Cancel ends the flow with no
                                // wallpaper set.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(
                                            Gallery94927_Content.this,
                                            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                            storagePermissionRequestCode);
                                }
                            }

                        });
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        storagePermissionRequestCode);
            }
        }
        else {
            // Permission has already been granted
            setAsWallpaper(pager.getCurrentItem());
        }
    }


    /**
     * Bounds-checks the index, because onPageScrolled passes position + 1, which is past the end
     * on the last page. It uses instantiateItem rather than the weak-reference map, so
     * FragmentStatePagerAdapter hands back the existing fragment for that index or builds one
     * through getItem.
     */
    private void setFragmentCaptions(int fragIndex, boolean captionsVisible, boolean shouldAnimate)
    {
        if (fragIndex >= 0 && fragIndex < pagerAdapter.getCount())
        {
            PhotoViewerFragment frag = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, fragIndex);
            if (frag != null)
            {
                frag.setCaptionsVisible(captionsVisible, shouldAnimate);
            }

        }

    }

    /**
     * Streams the descriptor's contents into destinationFile through an 8 KB buffer until read()
     * reports end of stream (-1). IOExceptions are logged and rethrown so the caller can delete
     * the partial file. Both streams are closed in finally.
     */
    private static void copyAssetToFile(AssetFileDescriptor sourceFile, File destinationFile)
            throws IOException {
        InputStream inStream = null;
        OutputStream outStream = null;

        try  {

            byte[] buffer = new byte[8192];

            inStream = new BufferedInputStream(sourceFile.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(destinationFile));

            int numBytesRead = 0;
            while ((numBytesRead = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, numBytesRead);
            }

        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally {
            // tear down input and output streams
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }

    }


    /**
     * A non-static inner class, so it reads and clears the enclosing activity's
     * wallpaperSetPending. Any wallpaper change while that flag is false is ignored.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }

    }


    /**
     * OK and Cancel share one listener, which tells them apart by the which argument.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener dialogClickListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, dialogClickListener);
        builder.setNegativeButton(android.R.string.cancel, dialogClickListener);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }


    /**
     * Copies the asset into the app's private files directory as "<currentTimeMillis><extension>",
     * so each share writes a new file. It then exposes the file through a FileProvider whose
     * authority is the package name plus ".provider" and grants the receiver read access. It
     * returns null when sharing is off, when the position has no asset path, or when any exception
     * occurs during the copy or the URI lookup.
     */
    private Intent createShareIntent(int position)
    {
        if (canShare)
        {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/*");
            String filepath = getPhotoPath(position);
            if (filepath != "")
            {
                String extension = filepath.substring(filepath.lastIndexOf("."));
                String filename = System.currentTimeMillis() + extension;
                File temp = new File(getFilesDir(), filename);
                InputStream inputStream = null;
                FileOutputStream fos = null;
                try {
                    inputStream = getAssets().open(filepath);
                    byte[] buffer = new byte[1024];
                    fos = new FileOutputStream(temp);
                    int read;
                    // The loop ends when read returns -1 at end of stream; a return of 0 would
                    // also stop it.
                    while((read = inputStream.read(buffer, 0, 1024)) > 0){
                        fos.write(buffer, 0, read);
                    }
                    fos.close();
                    inputStream.close();

                    Uri uriForShareFile = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", temp);
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, uriForShareFile);

                    return sendIntent;
                }
                catch (Exception e)
                {
                    // Closes the streams that the failed copy left open, ignoring close errors.
                    try { if (inputStream != null) inputStream.close(); } catch (IOException e2) { }
                    try { if (fos != null) fos.close(); } catch (IOException e2) { }
                }

            }
        }
        return null;
    }


    /**
     * Wraps the share intent in a system chooser titled share_using. It passes on null whenever
     * createShareIntent gives null, so callers must check before startActivity.
     */
    private Intent createShareChooser(int position)
    {
        if (canShare)
        {
            Intent sendIntent = createShareIntent(position);
            if (sendIntent != null)
            {
                return Intent.createChooser(sendIntent, getString(R.string.share_using));
            }
        }
        return null;
    }


    /**
     * Re-reads the file-name array on every call and maps a pager position to an asset-relative
     * path. For example, position 0 with files[0] = "a.jpg" gives "Gallery94927/gallery_0/a.jpg".
     * Negative or too-large positions return the empty literal, which callers test before use.
     */
    private String getPhotoPath(int position)
    {
        String[] files = getResources().getStringArray(R.array.Gallery94927_photo_files);
        if (position >= 0 && position < files.length && files[position] != "" )
        {
            return "Gallery94927/gallery_0/" + files[position];
        }
        return "";
    }


    /**
     * Chooses the wallpaper route. Below Gingerbread, and only when the device does not prefer a
     * chooser, the asset stream goes straight to WallpaperManager. Every other case is handed to
     * setAsWallpaperWithChooser.
     */
    private void setAsWallpaper(int position)
    {

        if (canSetWallpaper)
        {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !DeviceWallpaperSupport.prefersChooser())
            {
                String filepath = getPhotoPath(position);
                if (filepath != "")
                {
                    try {

                        // Raised before setStream so that the ACTION_WALLPAPER_CHANGED broadcast
                        // produced by this call finds the flag set and shows the success toast.
                        wallpaperSetPending = true;
                        InputStream fis = getResources().getAssets().open(filepath);
                        try {
                            WallpaperManager.getInstance(this).setStream(fis);
                        } finally {
                            fis.close();
                        }
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    getActivityTitleForAnalytics();
                }
            }
            else
            {
                setAsWallpaperWithChooser(position);
            }

        }

    }


    /**
     * Saves the asset to the public gallery, looks up its media-store URI and offers an
     * ACTION_ATTACH_DATA chooser with read and write grants. If no activity can handle it, it
     * falls back to the device's custom setter or to a direct setStream. If the media-store URI is
     * null, for example because the copy failed, nothing is launched and no message is shown.
     */
    private void setAsWallpaperWithChooser(int position)
    {

        if (canSetWallpaper)
        {

            String filepath = getPhotoPath(position);
            if (filepath != "")
            {

                // canSetWallpaper is known to be true at this point, so the copy is always given a
                // "wallpaper" name.
                Uri destinationUri = saveImageToGallery(position, canSetWallpaper);
                File destinationFile = new File(destinationUri.getPath());

                Uri fileUri = getMediaStoreUri(this, destinationFile);
                if (fileUri != null)
                {
                    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(fileUri, "image/*");
                    attachIntent.putExtra("mimeType", "image/*");
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                    // FLAG_ACTIVITY_NEW_TASK starts the chooser in its own task rather than on top
                    // of this activity.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try
                    {

                        startActivity(chooser);

                    }
                    catch (ActivityNotFoundException ex)
                    {
                        if (DeviceWallpaperSupport.hasCustomSetter())
                        {
                            DeviceWallpaperSupport.openCustomSetter(this);
                        }
                        else
                        {
                            try {
                                if (filepath != "")
                                {
                                    try {
                                        // Same direct-stream fallback as setAsWallpaper, including
                                        // raising the pending flag so the receiver confirms
                                        // success.
                                        wallpaperSetPending = true;
                                        InputStream fis = getResources().getAssets().open(filepath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(fis);
                                        } finally {
                                            fis.close();
                                        }
                                    } catch (IOException e) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    getActivityTitleForAnalytics();
                                }
                            } catch (NullPointerException ex1)
                            {
                            }
                        }
                    }


                }
            }
        }

    }


    /**
     * Supplies one page per entry of the photo_files array and builds each fragment from the
     * files, titles and captions arrays at the same index. It also keeps a position-to-fragment
     * map of weak references, so the captions toggle can reach live pages without keeping
     * destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
            fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
        }


        @Override
        public Fragment getItem(int position)
        {

            Resources res = getResources();
            if (res != null) {

                String[] files = res.getStringArray(R.array.Gallery94927_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery94927_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery94927_photo_captions);

                // The three arrays are read by the same position, so titles and captions must be
                // at least as long as files; a shorter array throws ArrayIndexOutOfBoundsException
                // here.
                if (files != null && titles != null && captions != null) {

                    return PhotoViewerFragment.newInstance(
                            "Gallery94927/gallery_0/" + files[position],
                            titles[position],
                            captions[position],
                            captionsVisible, captionLoader);

                }

            }

            return null;

        }

        @Override
        public int getCount()
        {
            Resources res = getResources();
            String[] files = res.getStringArray(R.array.Gallery94927_photo_files);
            // The page count comes from the same array that getPhotoPath reads, which keeps pager
            // positions and asset paths aligned.
            return files.length;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            Object fragment = super.instantiateItem(container, position);
            if (fragment != null)
            {
                PhotoViewerFragment photo = (PhotoViewerFragment) fragment;
                // Any older reference for this position is cleared before it is replaced.
                // destroyItem only clears references and leaves the entries in the map, so readers
                // must expect get() to return null.
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(photo));
            }

            return fragment;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }

        }

    }


    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery94927_activity_title);
        // A restored state defaults to visible captions when the key is absent, while a fresh
        // launch starts from captionsAvailable.
        captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsAvailable;
        captionLoader = CaptionLoader.getInstance(this);

        IntentFilter wallpaperChanged = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangedReceiver, wallpaperChanged);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);
        // Converts 16 dp of spacing between pages to pixels, e.g. 32 px on a density-2.0 screen.
        pager.setPageMargin(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        // The activity itself receives page events, which is how captions are kept in step while
        // swiping.
        pager.setOnPageChangeListener(this);

        if (useIndexFromIntent) {
            // get extras and if index is passed in, move viewpager to that index
            Bundle extras    = getIntent().getExtras();
            int indexPosition = -1;
            if (extras != null) {
                indexPosition = extras.getInt("index_position", -1);
            }
            // -1 means the extra was absent; out-of-range values are clamped by
            // ViewPager.setCurrentItem to the valid page range.
            if (indexPosition != -1) {
                pager.setCurrentItem(indexPosition, false);
            }
        }

        findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd();

    }

    @Override
    public void onDelayedAdLoad() {

        super.onDelayedAdLoad();

        findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd();

    }


    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag the page at position and the one to its right are both on screen, so both
        // get the current caption state without animation.
        setFragmentCaptions(position, captionsVisible, false);
        setFragmentCaptions(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        pager.currentView = null;
        // A newly selected page may have been created with an older caption state, so it is
        // updated here without animation.
        setFragmentCaptions(position, captionsVisible, false);
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery94927_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    @Override
    public void onStart() {

        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
        
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {

        // The "CaptionState" key must match the one read in onCreate and onRestoreInstanceState.
        super.onSaveInstanceState(outState);
        if (outState != null)
        {
            outState.putBoolean("CaptionState", captionsVisible);
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {

        if (inState != null) {
            // The field is restored before super runs, so anything the base class restores already
            // sees the saved caption state.
            captionsVisible = inState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(inState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperChangedReceiver);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the page that is current when the grant arrives, not necessarily the
                    // one shown when the request was made.
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }


    /**
     * The two entries are told apart only by group id (1 for wallpaper, 3 for share); both use
     * item id 0, and onContextItemSelected switches on the group.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (canSetWallpaper)
        {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (canShare)
        {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        boolean handled = false;
        int currentItem = pager.getCurrentItem();

        // Wallpaper still passes through the permission check, while share launches the chooser
        // directly when an intent could be built.
        if (currentItem != -1)
        {

            switch (item.getGroupId()) {
                case 1:
                    if (canSetWallpaper)
                    {
                        ensureStoragePermission();
                    }
                    handled = true;
                    break;
                case 2:
                    handled = true;
                    break;
                case 3:
                    if (canShare)
                    {
                        Intent shareIntent = createShareChooser(currentItem);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    handled = true;
                    break;
            }
        }

        // Groups not matched above fall through to the base class.
        if (!handled)
        {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }


    /**
     * Inflates the options menu and then prunes it: the captions and wallpaper items are removed
     * when unavailable. Share is added in code under R.id.share and always shown on the toolbar,
     * which onOptionsItemSelected matches by that id.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {

            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }

            if (!canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }

        }

        if (canShare)
        {
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null)
            {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                ensureStoragePermission();
                return true;
            case R.id.share:
                Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) startActivity(shareChooser);
                return true;
            case R.id.captions:

                // The current page animates its change. The loop then updates the other live pages
                // through their weak references without animation. Pages whose fragments are gone
                // pick up the new value from captionsVisible in getItem when they are recreated.
                captionsVisible = !captionsVisible;
                int currentIndex = pager.getCurrentItem();

                setFragmentCaptions(currentIndex, captionsVisible, true);

                for (int i = 0; i < pagerAdapter.getCount(); i++)
                {
                    Fragment fragment = null;
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                    if (ref != null)
                    {
                        fragment = ref.get();
                    }
                    PhotoViewerFragment potentialFragment = (PhotoViewerFragment) fragment;
                    if (i != currentIndex && potentialFragment != null)
                    {
                        potentialFragment.setCaptionsVisible(captionsVisible, false);
                    }

                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected boolean isParentReachable()
    {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }


    /**
     * Turns the two unpinned detail styles into their pinned counterparts; any other style id
     * passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {

        int result = super.getDetailOverridesResId();
        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (result == R.style.DetailOverrides_UnpinnedNoImage)
        {
            result = R.style.DetailOverrides_PinnedNoImage;
        }
        return result;

    }


}
