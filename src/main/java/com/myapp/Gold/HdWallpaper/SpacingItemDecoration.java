/*
 * Converts the dp spacing to pixels once, using the display density, and pads every side of each
 * cell by half of it. Two neighbouring cells then sit one full spacing apart, while the outer edge
 * of the grid gets only half.
 */
package com.myapp.Gold.HdWallpaper;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** Puts a gap of the given number of dp between the cells of a RecyclerView. */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    final int halfSpacing;

    public SpacingItemDecoration(Context context, float spacingDp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics());
        // At density 2.0, 5 dp becomes 10 px, so each side gets 5 px. 3.5 dp becomes 7 px, and
        // Math.round(3.5) gives 4.
        halfSpacing = Math.round(px / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Half the gap on each side of a cell makes the whole gap between two neighbours.
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
