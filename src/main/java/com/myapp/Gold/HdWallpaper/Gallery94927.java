/*
 * Shows the gallery's asset photos as a grid of thumbnails and lets the user open, share or set
 * one as wallpaper. onCreate sizes square thumbnails from the display width, connects
 * GalleryAdapter to the RecyclerView, and registers a wallpaper-change receiver that onDestroy
 * unregisters. A tap goes through ThumbnailHolder to onItemClick; a long press builds a context
 * menu whose group id picks the action and whose item id carries the photo position. The wallpaper
 * action asks for storage write permission if needed, then setWallpaper either copies the asset to
 * the public Pictures folder and offers a "set as" chooser, or streams it to WallpaperManager. The
 * wallpaperPending flag ties a direct wallpaper write to the success toast the receiver shows.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery94927 extends AndromoActivity
	implements ItemClickListener {

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    
    /**
     * -1 means not yet resolved; onCreate fills it in only while it still holds -1.
     */
    int contentId = -1;
    /**
     * Static, so it is computed once when the class loads and shared by all instances and by the
     * static nested ThumbnailHolder, which reads it to decide whether to add a context menu.
     */
    private static boolean wallpaperEnabled = !DeviceWallpaperSupport.isDisabled();
    private static boolean shareEnabled = true;
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

    private int lastSelectedIndex = -1;
    /**
     * Raised just before a direct WallpaperManager write and lowered if that write fails. The
     * receiver shows its toast only while this is true and then clears it, so a change made with
     * no pending request, such as through the chooser, shows nothing.
     */
    private boolean wallpaperPending = false;
    
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
	    if (wallpaperPending) {
		Toast.makeText(context, com.myapp.Gold.HdWallpaper.R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
		wallpaperPending = false;
	    }
	}
    }

    private Uri saveWallpaperFile(int photoIndex, boolean isWallpaper) {
        String assetPath = getPhotoPath(photoIndex);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                File externalFile = null;
                Uri externalUri = null;
                String name = assetUri.getLastPathSegment();
                // The extension keeps its dot, so "a.jpg" gives ".jpg".
                String ext = name.substring(name.lastIndexOf("."));
                if ( isWallpaper ) {
                    if (name == null || "".equals(name)) {
                        name = "wallpaper";
                        ext = ".jpg";
                    } else {
                        ext = name.substring(name.lastIndexOf("."));
                        name = "wallpaper";                    
                    }
                } else {
                    if (name == null || "".equals(name)) {
                        name = "image";
                        ext = ".jpg";
                    }
                }
                File externalStorage;
                // Froyo (API 8) and later use the platform's public Pictures directory; older
                // versions build a Pictures path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    externalStorage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),File.separator + "Gold Hd Wallpaper");
                } else {
                    externalStorage = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Gold Hd Wallpaper");
                }

                // Creates the folder and any missing parents on the first save.
                if (!externalStorage.exists()) externalStorage.mkdirs();
                String path = externalStorage.getAbsolutePath();
                if (path != null) path = uniqueFileName(path, name, ext);
                if (path != null) {
                    externalUri = Uri.parse(path);
                    if (externalUri != null) externalFile = new File(externalUri.getPath());
                }
                if (externalFile != null) {
                    try	{
                        // The descriptor is reopened from the asset path, and the scan broadcast
                        // goes out only after the copy finishes without an IOException.
                        copyAssetToFile(getResources().getAssets().openFd(getPhotoPath(photoIndex)), externalFile);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, externalUri));
                    } catch (IOException e)	{
                        e.printStackTrace();
                        // A partial copy is deleted, so findMediaUri neither finds nor indexes it.
                        externalFile.delete();
                        Toast.makeText(this, com.myapp.Gold.HdWallpaper.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return externalUri;
            }
        }
        return null;
    }
    
    /**
     * Returns a MediaStore content URI for the file. If a row's DATA column equals the file's
     * absolute path, that row's id is used, so _ID 42 gives EXTERNAL_CONTENT_URI/42. If the file
     * exists on disk but has no row, a new row with that path is inserted. Returns null when the
     * file is neither indexed nor present.
     */
    private static Uri findMediaUri(Context context, File mediaFile) {
        String mediaPath = mediaFile.getAbsolutePath();
        String[] projection = new String[] { MediaStore.Images.Media._ID };

        // Check to see if file is already in Media library.
        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.ImageColumns.DATA + "=? ",
                                                      new String[] { mediaPath }, null);
        if (c != null && c.moveToFirst()) {
            int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
            c.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            if (c != null) c.close();
            // If file exists in local file system but not indexed in Media library, add it.
            if (mediaFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, mediaPath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        return null;
    }

    // Finds a filename that is unique in the specified directory
    private static String uniqueFileName(String dir, String name, String ext) {
        String filename = name + ext;
        // If a file already exists then generate a unique filename to avoid overwriting an existing file.
        File f = new File(dir, filename);
        int i = 0;
        while (f.exists()) {
            i++;
            filename = name + i + ext;
            f = new File(dir, filename);
        }
        return "file://" + dir + File.separator + filename;
    }

    // Helper method to open a file as an asset and copy it to another file
    private static void copyAssetToFile(AssetFileDescriptor input, File outputFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            // Streams the asset through an 8 KB buffer until read returns -1. Both streams are
            // closed in finally, and any IOException from copying or closing is logged and
            // rethrown to the caller.
            byte[] buffer = new byte[8192];
            int readBytes = -1;
            inputStream = new BufferedInputStream(input.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
            while ((readBytes = inputStream.read(buffer)) != -1) {
		outputStream.write(buffer, 0, readBytes);
            }
        } catch(IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
		if (inputStream != null) inputStream.close();
		if (outputStream != null) outputStream.close();
            } catch (IOException e) {
		e.printStackTrace();
		throw e;
            }
        }
    }
    
    // Returns the photo file name (full path) on the application assets which
    // corresponds to the photo with the given index.
    private String getPhotoPath(int photoIndex) {
        // Looks the index up in Gallery94927_photo_files and adds the gallery's asset folder, so
        // entry "a.jpg" becomes "Gallery94927/gallery_0/a.jpg"; an empty entry gives "". An index
        // outside the array throws ArrayIndexOutOfBoundsException.
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(com.myapp.Gold.HdWallpaper.R.array.Gallery94927_photo_files);
        if (photoFiles[photoIndex] != "") return "Gallery94927/gallery_0/" + photoFiles[photoIndex];
        else return "";
    }

    // Sets the wallpaper to the photo with the given index.
    private void setWallpaper(int photoIndex) {
	// Called only from the context-menu handler and the permission result, both after the write
	// permission is in hand; it does nothing when wallpaper support is disabled.
	if (wallpaperEnabled) {
	    // On API 9 and above, or when DeviceWallpaperSupport.prefersChooser() says so, the image
	    // goes to a "set as" chooser. Otherwise the asset stream is written straight to
	    // WallpaperManager.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || DeviceWallpaperSupport.prefersChooser()) setAsImage(photoIndex);
	    else {
		// API level 8 and earlier, use WallpaperManager.setStream()
		String assetPath = getPhotoPath(photoIndex);
		if (assetPath != "") {
		    try {
                        // Raised before setStream so the wallpaper-changed broadcast that follows
                        // finds it set, and lowered again if opening or writing the asset fails.
                        wallpaperPending = true;
			InputStream image = getResources().getAssets().open(assetPath);
			try {
			    WallpaperManager.getInstance(this).setStream(image);
			} finally {
			    // Closed in finally so the asset stream is released whether setStream succeeds or
			    // throws; an IOException still reaches the catch below.
			    image.close();
			}
			getActivityTitleForAnalytics();
		    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, com.myapp.Gold.HdWallpaper.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Saves a copy of the photo to external storage, finds or creates its MediaStore entry, and
     * offers an ACTION_ATTACH_DATA chooser so another app can apply the image. The isWallpaper
     * argument is wallpaperEnabled, which is true inside this branch, so the copy is always named
     * "wallpaper" plus the asset's extension.
     */
    private void setAsImage(int photoIndex) {
        if (wallpaperEnabled) {
            String assetPath = getPhotoPath(photoIndex);
            if (assetPath != "") {
                Uri externalUri = saveWallpaperFile(photoIndex, wallpaperEnabled);
                Uri mediaUri = findMediaUri(this, new File(externalUri.getPath()));
                if (mediaUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The grant flags give the chosen app access to the MediaStore URI carried in
                    // the data.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(intent, getString(com.myapp.Gold.HdWallpaper.R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try	{
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException ex) {
                        // Fallback when no activity can handle the chooser
                        if (DeviceWallpaperSupport.hasCustomSetter()) DeviceWallpaperSupport.openCustomSetter(this);
                        else {
                            // The same direct WallpaperManager write as setWallpaper's older-API
                            // branch. It runs when no chooser can start and DeviceWallpaperSupport
                            // reports no custom setter, and any NullPointerException inside it is
                            // swallowed.
                            try {
                                if (assetPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream image = getResources().getAssets().open(assetPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(image);
                                        } finally {
                                            image.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e2) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, com.myapp.Gold.HdWallpaper.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe){}
                        }
                    }
                }
            }
}   }

		    
    @Override
    public final void onItemClick(int position) {
        final Intent intent;
	try {
            // The detail activity is looked up by name at run time, so if that class is absent the
            // tap does nothing. The position goes as the "index_position" extra, and CLEAR_TOP is
            // set.
            Class activityClass = Class.forName("com.myapp.Gold.HdWallpaper.Gallery94927_Content");
            intent = new Intent(this, activityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            IntentLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
            // Do nothing
        }
    }
    
    /*****************************************************************/
    /**                          Overrides                           */
    /*****************************************************************/

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(com.myapp.Gold.HdWallpaper.R.string.Gallery94927_activity_title);
    }
    
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(com.myapp.Gold.HdWallpaper.R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Menu items carry the photo position as their item id and the action as their group id (1
        // wallpaper, 3 share, as added in ThumbnailHolder.onCreateContextMenu). -1, which
        // getAdapterPosition gives when a holder has no position, is passed to the superclass.
        int photoIndex = item.getItemId();
        if (photoIndex == -1) return super.onContextItemSelected(item);
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // Request code 2 and the chosen position are stored in fields, so
                    // onRequestPermissionsResult can carry on with setWallpaper once the
                    // permission is granted.
                    permissionRequestCode = 2;
                    selectedPosition = photoIndex;
                    String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                        // When the platform says a rationale should be shown, a dialog explains
                        // it, and only its OK button asks for the permission again; Cancel leaves
                        // it ungranted.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                            String msg = getString(com.myapp.Gold.HdWallpaper.R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery94927.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(msg).setPositiveButton(android.R.string.ok, listener).setNegativeButton( android.R.string.cancel, listener ).create().show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    } else {
                        setWallpaper(selectedPosition);
                    }
                }
                return true;
            // Group 2 is accepted but does nothing; ThumbnailHolder adds no items with this group.
            case 2:
                return true;
            case 3:
                Intent intent = null;
                if (shareEnabled) {
                    // Provide the path to an image from assets to the Intent.
                    // This is done by creating a URI from the FileAssetProvider and using this path
                    // as an intent extra item in the ACTION_SEND intent.
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/jpeg");
                    String uri = getPhotoPath(photoIndex);
                    if (uri != "") {
                        uri = "content://com.myapp.Gold.HdWallpaper.provider.FileAssetProvider/" + uri;
                        intent.putExtra(Intent.EXTRA_STREAM,Uri.parse(uri));
                        intent = Intent.createChooser(intent,getString(com.myapp.Gold.HdWallpaper.R.string.share_using));
                    } else {
                        intent = null;
                    }
                    if (intent != null) startActivity(intent);
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Register the WALLPAPER_CHANGED intent filter
        IntentFilter intentFilter = new IntentFilter(android.content.Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver is active for the
        // activity's whole lifetime, not only while it is visible.
        registerReceiver(wallpaperReceiver, intentFilter);
        
        /* Load the content id. */
        if (contentId == -1) contentId = com.myapp.Gold.HdWallpaper.ContentIdResolver.resolveContentId(this);
            
        // Handle toolbar
        setToolbarTitle(com.myapp.Gold.HdWallpaper.R.string.Gallery94927_activity_title);

        /* Set up the recycler view */
        recyclerView = findViewById(com.myapp.Gold.HdWallpaper.R.id.recycler);

        if (recyclerView != null) {
        
            /* set up the photo grid */
            final WindowManager windowManager = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
            final Display display = windowManager.getDefaultDisplay(); 
            // Thumbnails start at a third of the shorter display side, then the column count is
            // rounded up and the size recomputed so the columns fill the width up to rounding. On
            // 1000x1920: min(333, 640) = 333, and 1000/333 = 3 but 3.003 > 3 gives 4 columns, so
            // the size becomes 1000/4 = 250.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double) display.getWidth() / thumbnailSize) columnCount++;        
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
    
            // layoutType starts as gridLayout (1) and nothing here changes it, so the grid branch
            // runs; 0 and other values give a vertical list.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case gridLayout:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            // The activity is passed as the ItemClickListener, so each holder's tap reaches
            // onItemClick.
            adapter = new GalleryAdapter(this, thumbnailSize, this);
    
            if (layoutType == gridLayout) recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
    
            recyclerView.setAdapter(adapter);
        }
        findViewById(com.myapp.Gold.HdWallpaper.R.id.contentAdLayout);
        com.myapp.Gold.HdWallpaper.AdLoader.preloadAd();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public void onDelayedAdLoad() {
       super.onDelayedAdLoad();
       findViewById(com.myapp.Gold.HdWallpaper.R.id.contentAdLayout);
       com.myapp.Gold.HdWallpaper.AdLoader.preloadAd();
    }
   
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister the WALLPAPER_CHANGED intent filter
        unregisterReceiver(wallpaperReceiver);        
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Remembered across the permission dialog: set in onContextItemSelected and read when the
     * permission result arrives.
     */
    private int selectedPosition;
    int permissionRequestCode;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2 : {
                // An empty result array is treated like a denial, and a denial does nothing
                // further.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(selectedPosition);
                }
                break;
            }
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
        
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    protected void setContentView() {
        setContentView(com.myapp.Gold.HdWallpaper.R.layout.photo_index_main);
    }    
        
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * Layout-type value that selects the grid with spacing; 0 selects a linear list.
     */
    private static final int gridLayout = 1;
    private int layoutType = gridLayout;
    
    GalleryAdapter adapter;

    /**
     * Adapter showing the photo thumbnails
     * 
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {
    
        private CaptionLoader imageLoader = null;
        private final LayoutInflater inflater;
        /**
         * A different array from the one getPhotoPath reads, under the same asset folder. A grid
         * position is used as the photo index for both, so the two arrays must list photos in the
         * same order.
         */
        int photoArrayRes = com.myapp.Gold.HdWallpaper.R.array.Gallery94927_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private int thumbSize;
        private ItemClickListener itemClickListener;
        
        public GalleryAdapter(Context context, int thumbnailSize, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = CaptionLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayRes);
            thumbSize = thumbnailSize;
            itemClickListener = listener;
        }
                
        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
            if (holder != null && holder.thumbnail != null) {
            	
		String imageFile = "Gallery94927/gallery_0/" + photoFiles[position];
                ImageLoadCallback imageListener = new ImageLoadCallback(holder.thumbnail, imageFile);
                
                /* Tag the view with the image path. */
                holder.thumbnail.setTag(imageFile);
                BitmapDrawable cachedImage = imageLoader.loadImage(imageFile, imageListener);
        	if (cachedImage != null) {
        	    holder.thumbnail.setImageDrawable(cachedImage);
                    holder.thumbnail.setTag(null);
                }			
			 
	    }
        }
        
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            // Inflated without attaching to the parent, because the RecyclerView adds the view
            // itself.
            final View view = LayoutInflater.from(parent.getContext()).inflate(com.myapp.Gold.HdWallpaper.R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, thumbSize, itemClickListener);
        }
            
        public static final class ThumbnailHolder
                extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
                
                ImageView thumbnail = null;
            
                private ItemClickListener clickListener;
                
            public ThumbnailHolder(final View itemView, int thumbnailSize, ItemClickListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                // The context menu is attached only when at least one of its two actions is
                // enabled; otherwise it would hold only its header.
                if (wallpaperEnabled || shareEnabled) itemView.setOnCreateContextMenuListener(this);
                thumbnail = itemView.findViewById(com.myapp.Gold.HdWallpaper.R.id.thumbnail);
                if (thumbnail != null) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                        // Forces a square of the cell size computed in onCreate.
                        thumbnail.setLayoutParams(params);
                }
            }
            
            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition may be -1 while the holder has no position; it is passed
                    // on as is.
                    clickListener.onItemClick(getAdapterPosition());
                }
            }
            
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                final int position = getAdapterPosition();
                menu.setHeaderTitle(com.myapp.Gold.HdWallpaper.R.string.photo_context_menu_title);
                // Each item's id is this position, so the activity's handler knows which photo was
                // pressed.
                if (wallpaperEnabled) menu.add(1, position, 0, com.myapp.Gold.HdWallpaper.R.string.photo_context_menu_wallpaper);
                if (shareEnabled) menu.add(3, position, 0, com.myapp.Gold.HdWallpaper.R.string.photo_context_menu_share);
            }

        }
    }

}
