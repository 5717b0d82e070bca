/*
 * A plain ViewPager subclass with the two constructors needed to create it in code and to inflate
 * it from layout XML.
 */
package com.mivorio.dev224097.app289674;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The detail screen's pager, one page a photo.
 */
public class PhotoViewPager extends ViewPager {
    public PhotoViewPager(final Context context) {
        super(context);
    }

    public PhotoViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
