/*
 * Holds the running Application in a static field, set in onCreate, for callers that have no
 * Context.
 */
package com.mivorio.dev224097.app289674;

import android.app.Application;

/**
 * The app's Application. It keeps the running instance for code that has no context of its own.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
