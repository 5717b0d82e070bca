/*
 * Stand-in for the ad network's banner loader, which is not rebuilt here. It lets the screens'
 * calls run and leaves the banner slot plain: no ad is requested or shown.
 */
package com.mivorio.dev224097.app289674;

import android.app.Activity;
import android.widget.LinearLayout;

import com.mivorio.dev224097.app289674.ads.AdPlacement;

public final class AdBannerLoader {
    private AdBannerLoader() {
    }

    public static void load(final Activity activity, final LinearLayout layout) {
        load(activity, layout, AdPlacement.CONTENT);
    }

    public static void load(final Activity activity, final LinearLayout layout, final AdPlacement placement) {
    }
}
