/*
 * A ViewPager that keeps a package-visible reference to the page view currently in use.
 */
package com.mivorio.dev680484.app770773;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PhotoViewPager extends ViewPager {
    /**
     * The page view in use; cleared when another page is selected.
     */
    View activeView;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
