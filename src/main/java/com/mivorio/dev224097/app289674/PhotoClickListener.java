/*
 * Callback for a tap on a grid photo, given its position in the grid.
 */
package com.mivorio.dev224097.app289674;

/**
 * Told when the photo at a grid position is tapped.
 */
public interface PhotoClickListener {
    void onPhotoClicked(int position);
}
