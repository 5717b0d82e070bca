/*
 * Stand-in for the ad network's placement type, which is not rebuilt here: where on a screen a
 * banner goes.
 */
package com.mivorio.dev224097.app289674.ads;

public enum AdPlacement {
    CONTENT
}
