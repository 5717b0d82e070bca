/*
 * A RecyclerView subclass whose three constructors only forward to the platform ones. Its one
 * behaviour is in the detach callback, which drops the adapter after the base class has finished
 * detaching.
 */
package com.mivorio.dev224097.app289674;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Releases its adapter via "swapAdapter(null)" when detached from the window.
 */
public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(final Context context) {
        super(context);
    }

    public DetachingRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing true also removes and recycles the views bound to the old adapter, instead of
        // keeping them for a compatible replacement.
        swapAdapter(null, true);
    }
}
