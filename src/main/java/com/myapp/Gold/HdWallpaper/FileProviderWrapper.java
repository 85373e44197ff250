/*
 * Subclasses the support-library FileProvider unchanged, under its own class name.
 */
package com.myapp.Gold.HdWallpaper;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
