package com.image.singleselector.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The one pager class of the gallery, the camera's beauty panel and the editor's bottom panel;
 * layouts name it, so it keeps the inflating constructor.
 */
public class CustomViewPager extends ViewPager {

    /**
     * For creating the pager in code.
     */
    public CustomViewPager(Context context) {
        super(context);
    }

    /**
     * The constructor layout inflation calls; without it, inflating fails.
     */
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
