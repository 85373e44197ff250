/*
 * Acts as a content provider that keeps inserted image paths in a list. Insert appends the path
 * and returns the URI with the new row id. Query returns the id of every row whose path equals the
 * first selection argument.
 */
package com.myapp.Gold.HdWallpaper;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the device's media store in tests: one image row per file path, row ids from 1. (The
 * device indexes the files that the app writes; Robolectric's own media store does not.)
 */
public class MediaStoreDouble extends ContentProvider {
    final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor rows = new MatrixCursor(new String[] { MediaStore.Images.Media._ID });
        for (int i = 0; i < paths.size(); i++) {
            // The selection string is ignored and only selectionArgs[0] is matched, so a query
            // without arguments throws. Ids are index plus one: the path inserted second matches
            // as row 2.
            if (paths.get(i).equals(selectionArgs[0])) rows.addRow(new Object[] { i + 1 });
        }
        return rows;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.Images.Media.DATA));
        // paths.size() after the add is the new row's 1-based id, the same id query reports.
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
