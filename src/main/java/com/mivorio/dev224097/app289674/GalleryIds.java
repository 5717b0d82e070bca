/*
 * Reads a gallery's id from the digits in the simple class name of the activity that shows it.
 */
package com.mivorio.dev224097.app289674;

import android.app.Activity;

/**
 * A gallery's id is the number in its screen's class name, as in its asset folder and array
 * names: Gallery65228 has the id 65228.
 */
public final class GalleryIds {
    private GalleryIds() {
    }

    /**
     * Returns the id of the gallery the activity shows, or -1 when its class name holds no number.
     */
    public static int resolveId(final Activity activity) {
        // Every run of non-digits is removed, so digits anywhere in the name join:
        // Gallery65228_Content also gives 65228.
        final String digits = activity.getClass().getSimpleName().replaceAll("\\D+", "");
        // A digit run too long for an int makes parseInt throw NumberFormatException.
        return digits.length() == 0 ? -1 : Integer.parseInt(digits);
    }
}
