/*
 * Holds an ImageView and the file it was asked to show, and applies a delivered photo only while
 * that request is still current.
 */
package com.mivorio.dev224097.app289674;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Receives a photo that PhotoSettings decoded. The ImageView's tag names the file it still waits
 * for; a view that was bound to another file since keeps its image.
 */
public class ThumbnailCallback {
    private final ImageView imageView;
    private final String filename;

    public ThumbnailCallback(final ImageView imageView, final String filename) {
        this.imageView = imageView;
        this.filename = filename;
    }

    public void onImageLoaded(final BitmapDrawable drawable) {
        // equals is called on the filename, so a null tag or a tag set to another path since the
        // view was rebound fails the check.
        if (filename.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // With the tag cleared, a second delivery for the same file is ignored.
            imageView.setTag(null);
        }
    }
}
