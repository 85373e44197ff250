/*
 * Lets other apps read files packed in the app's assets through content URIs; the URI path, minus
 * its leading slash, is the asset path. onCreate caches the AssetManager that openAssetFile,
 * openTypedAssetFile and query share. The two open methods return an asset file descriptor or
 * throw FileNotFoundException. query returns a one-row cursor with the name, the MIME type and,
 * when the asset can be measured, its byte length. Every URI is typed as JPEG, and insert, update
 * and delete change nothing.
 */
package com.myapp.Gold.HdWallpaper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate and read by every open and query call, so those calls rely on onCreate
     * having run first.
     */
    private AssetManager assetManager;

    // Error message for a file that can not be opened.
    private static String getOpenErrorMessage(Uri uri) {
        // The method is static and has no provider instance, so it uses the application-wide
        // context; the URI fills the string resource's placeholder.
        Context c = AndromoApplication.getAppContext();
        return c.getString(R.string.unable_to_open_file, uri);
    }

    // The leading "/" is dropped so the rest is an asset-relative path. For example,
    // "/Gallery94927/gallery_0/a.jpg" becomes "Gallery94927/gallery_0/a.jpg". A missing or empty
    // path gives null.
    private static String getAssetPath(Uri uri) {
        String path = uri.getPath();
        return TextUtils.isEmpty(path) ? null : path.substring(1);
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        // Delete not supported.
	return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports JPEG, whatever the asset's extension, which matches the MIME type that
        // query puts in its row.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        // Insert not supported.
	return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        // Returning true marks the provider as loaded.
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode is ignored. A null path and an IOException from openFd, such as for a missing
        // asset, both come out as FileNotFoundException, the only checked exception this override
        // declares.
        String path = getAssetPath(uri);
	if (path == null) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
	}
	try {
            return assetManager.openFd(path);
	} catch (IOException e) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
	}
    }
    
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
	return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Same lookup as openAssetFile; mimeTypeFilter and opts are not consulted, so every filter
        // gets the same descriptor.
        String path = getAssetPath(uri);
	if (path == null) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
	}
	try {
            return assetManager.openFd(path);
	} catch (IOException e) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
	}
    }
    
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    	String path = getAssetPath(uri);
        // The size column depends on the asset opening. For "/Gallery94927/gallery_0/a.jpg" of
        // 2048 bytes the row is (a.jpg, 2048, image/jpeg, a.jpg). If it can't be opened, length
        // stays 0, SIZE is dropped, and the row is (a.jpg, image/jpeg, a.jpg). Projection,
        // selection and sort are ignored.
        long length = 0;
        
        if (path != null) {
            try {
		AssetFileDescriptor fd = assetManager.openFd(path);
		if (fd != null) {
                    length = fd.getLength();
                    try {
                        // The descriptor was opened only to read its length, so it is closed at
                        // once; a close failure is ignored because the length is already known.
                        fd.close();
                    } catch (IOException e2) {
                    }
		}		
            } catch (IOException e) {
            }
        }
        
        String columns[] = (length == 0 ?
                new String[] { MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA } :
		new String[] { MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA });
	MatrixCursor cursor = new MatrixCursor(columns);
	Object[] columnValues = (length == 0 ?
				 new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() } :
				 new Object[] { uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment() });
	cursor.addRow(columnValues);
	return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        // Update not supported.
	return 0;
    }

}
