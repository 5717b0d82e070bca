/*
 * Shared helpers that drive screens as a user does and read back the results. startIndex launches
 * the index with the manifest's launch intent, openDetail taps a cell and starts the recorded
 * intent, and gridCell and page find the views to check. idle and waitForPhotos run the main
 * looper, the second retrying a check while Glide decodes on other threads. chooserTarget, read
 * and asset fetch what a share produced and the raw asset bytes to compare it with.
 */
package com.mivorio.dev224097.app289674;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Drives the app as its user does: the launcher screen from the manifest, taps and long-presses.
 */
final class Screens {
    /**
     * Asset folder of the gallery, ending in a slash so file names can be appended directly;
     * ShareTest also builds provider URIs from it.
     */
    static final String GALLERY = "Gallery65228/gallery_289674_224097_65228/";

    private Screens() {
    }

    static Gallery65228 startIndex() {
        final Context context = RuntimeEnvironment.getApplication();
        final Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Builds Gallery65228 with the launch intent, so the screen gets the intent the launcher
        // sends, and setup takes it to resumed.
        return Robolectric.buildActivity(Gallery65228.class, launch).setup().get();
    }

    static View gridCell(final Gallery65228 index, final int position) {
        // getChildAt counts laid-out children, so it matches the adapter position only while the
        // first cell is child 0, as in the unscrolled grids used here.
        return ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(position);
    }

    /** Taps a thumbnail and starts the detail screen it asked for. */
    static ActivityController<Gallery65228_Content> openDetail(final int position) {
        final Gallery65228 index = startIndex();
        gridCell(index, position).performClick();
        // The click only records the intent, so the detail screen is built from it here. The
        // controller is returned so callers can recreate the activity.
        return Robolectric.buildActivity(Gallery65228_Content.class, shadowOf(index).getNextStartedActivity()).setup();
    }

    static View page(final Gallery65228_Content detail, final int position) {
        final Fragment fragment = detail.pagerAdapter.fragmentRefs.get(position).get();
        // A fragment that was collected, or one without a view, gives null.
        return fragment == null ? null : fragment.getView();
    }

    /** Long-presses the view and returns the context menu it opened. */
    static AlertDialog longPress(final View view) {
        view.performLongClick();
        // Takes the most recently shown dialog, which is the context menu only if the long-press
        // showed one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Long-presses the view and picks the context menu's item at that place. */
    static void pickFromContextMenu(final View view, final int item) {
        // performItemClick with a null view and the index as both position and id picks the item
        // at that index; idle then runs whatever the choice posted.
        longPress(view).getListView().performItemClick(null, item, item);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until Glide, on its own threads, has handed the photos back. */
    static void waitForPhotos(final Runnable check) throws InterruptedException {
        // Up to 101 tries, idling before each one, with 50 ms sleeps in between: about five
        // seconds before the last AssertionError is rethrown.
        for (int i = 0; ; i++) {
            idle();
            try {
                check.run();
                return;
            } catch (final AssertionError e) {
                if (i == 100) {
                    throw e;
                }
            }
            Thread.sleep(50);
        }
    }

    static Intent chooserTarget(final Activity activity) {
        // The started intent is the chooser, and the share intent it wraps is in its EXTRA_INTENT
        // extra.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static byte[] read(final InputStream in) throws IOException {
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 8 KB chunks until read returns -1, and finally closes the stream even when
            // a read fails.
            final byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    static byte[] asset(final String file) throws IOException {
        // Opens the file under GALLERY in the app's assets; an absent file throws IOException.
        return read(RuntimeEnvironment.getApplication().getAssets().open(GALLERY + file));
    }
}
