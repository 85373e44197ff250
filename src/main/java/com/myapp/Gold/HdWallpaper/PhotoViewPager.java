/*
 * A ViewPager with the two standard constructors, the second of which is used for inflation from
 * XML, plus the currentView field.
 */
package com.myapp.Gold.HdWallpaper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** The detail screen's pager of photos. */
public class PhotoViewPager extends ViewPager {
    /** The current page's view, dropped when another page is selected. */
    View currentView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
