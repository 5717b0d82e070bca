/*
 * Base setup for the app's activities: onCreate applies a detail style before the superclass
 * builds the window, lets the subclass set its layout, and then shows or hides the action bar and
 * its Up button from subclass flags. A runnable on the main looper calls onDelayedAdLoad one
 * second after onCreate, and onDestroy removes it. Up starts the first listed parent with
 * FLAG_ACTIVITY_CLEAR_TOP and finishes this screen. ParentNavigator decides from the parent list
 * whether a parent can be reached.
 */
package com.mivorio.dev224097.app289674;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The base of the app's screens: the detail style, the layout, the action bar with its title and
 * Up, and a second ad load shortly after the screen is shown.
 */
public abstract class MivorioActivity extends AppCompatActivity {
    private static final long DELAYED_AD_LOAD_MS = 1000;
    /**
     * Bound to the main looper, so the delayed callback runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance so that onDestroy can remove exactly this posted callback.
     */
    private final Runnable delayedAdLoad = new Runnable() {
        @Override
        public void run() {
            onDelayedAdLoad();
        }
    };

    /**
     * Sets the screen's layout.
     */
    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    /**
     * The class names of the screen's parents; Up goes to the first.
     */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /**
     * The style laid over the theme of a detail screen.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // Applied before super.onCreate so the overrides are in the theme when the window is
            // set up; force true lets them replace values the theme already has.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        final ActionBar actionBar = getSupportActionBar();
        // The action bar is null when the theme has none, and then the title and Up settings are
        // skipped.
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.show();
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }
        // Posted once for each new instance, including one made by recreation, so onDelayedAdLoad
        // runs once per instance unless onDestroy comes first.
        handler.postDelayed(delayedAdLoad, DELAYED_AD_LOAD_MS);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending callback so that it does not fire on an activity destroyed within
        // its first second.
        handler.removeCallbacks(delayedAdLoad);
        super.onDestroy();
    }

    /**
     * Called once, shortly after the screen is shown.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Up is handled here only when a parent is reachable; otherwise the home item falls
        // through to the superclass.
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // Only the first parent is used. An empty array throws ArrayIndexOutOfBoundsException
            // here, so a screen with no parents needs isParentReachable to return false.
            final Intent intent = new Intent().setClassName(this, getParentClassNamesArray()[0]);
            // If the parent is already in the task, CLEAR_TOP closes the activities above it
            // instead of stacking a second copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Finishing removes this screen even when no instance of the parent was in the task.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(final int titleResId) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleResId);
        }
    }

    /**
     * Tells whether a screen's parent can be reached from it: not from the screen that is itself
     * the first parent, the app's first screen.
     */
    public static class ParentNavigator {
        /**
         * @param navigationStyle the look of the Up affordance; the action bar's Up serves each
         */
        public boolean isReachable(final MivorioActivity activity, final String navigationStyle) {
            final String[] parents = activity.getParentClassNamesArray();
            // False for an empty list and for the screen whose own class name is the first parent.
            // navigationStyle is never read.
            return parents.length > 0 && !parents[0].equals(activity.getClass().getName());
        }
    }
}
