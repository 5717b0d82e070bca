/*
 * Starts an activity from a given screen through one static call, adding no flags and no checks.
 */
package com.mivorio.dev224097.app289674;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens the app opens from another screen.
 */
public final class IntentLauncher {
    private IntentLauncher() {
    }

    public static void launch(final Activity activity, final Intent intent) {
        activity.startActivity(intent);
    }
}
