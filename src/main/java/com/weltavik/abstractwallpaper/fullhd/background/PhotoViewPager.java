/*
 * A ViewPager that adds one public field for the view of the page in use. Other code reads and
 * writes that field directly.
 */
package com.weltavik.abstractwallpaper.fullhd.background;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** The photo screen's pager. */
public class PhotoViewPager extends ViewPager {
    /** The page view in use; cleared when another page is selected. */
    public View currentView;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
