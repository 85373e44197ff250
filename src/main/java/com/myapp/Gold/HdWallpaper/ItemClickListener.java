/*
 * A callback that reports only the tapped item's adapter position.
 */
package com.myapp.Gold.HdWallpaper;

/** Told the adapter position of a tapped item. */
public interface ItemClickListener {
    void onItemClick(int position);
}
