/*
 * Robolectric tests for setting a photo as wallpaper from the index grid's context menu and from
 * the detail screen's menu or photo context menu. Each path is expected to copy the photo into a
 * pictures folder, find or add its media store row, and start an attach-data chooser for that row.
 * A fake media store provider is registered before each test. It records the inserted paths and
 * every cursor it returns, so the shared assertion can check that all lookup cursors were closed.
 * Further tests cover the storage permission request (code 2), with and without a rationale
 * dialog, and the fallbacks when no activity resolves the chooser.
 */
package com.mivorio.dev224097.app289674;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Setting a photo as wallpaper from both screens, jobs 5 and 9. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * Folder the copies are checked in: the first copy in a test is expected as wallpaper.jpg and
     * the second as wallpaper1.jpg.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Frases de Amor");

    /**
     * The media store as the platforms this code was written for keep it, a row a file path that
     * the app writes itself; Robolectric's own refuses a written path.
     */
    public static final class LegacyMediaStore extends ContentProvider {
        /**
         * Inserted paths in order; a row's id is its index plus one, the same id that insert puts
         * on the returned uri.
         */
        private final List<String> paths = new ArrayList<String>();
        /**
         * Every cursor that query has returned, kept so tests can assert that each one was closed.
         */
        private final List<Cursor> cursors = new ArrayList<Cursor>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
            // Projection, selection and sort order are ignored; selectionArgs[0] is taken as the
            // path, so a null or empty array throws.
            final MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
            final int index = paths.indexOf(selectionArgs[0]);
            // A known path gives one row with its id, for example 2 for the second insert; an
            // unknown path gives an empty cursor, which sends the code under test to insert.
            if (index != -1) {
                cursor.addRow(new Object[]{index + 1});
            }
            cursors.add(cursor);
            return cursor;
        }

        @Override
        public Uri insert(final Uri uri, final ContentValues values) {
            // Only the DATA column is kept; the first insert returns the uri with id 1.
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(final Uri uri) {
            return null;
        }

        @Override
        public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
            // Delete and update change nothing, so a row stays for the rest of the test once
            // inserted.
            return 0;
        }

        @Override
        public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * JUnit builds a new test instance per test, so paths and cursors start empty in each test.
     */
    private final LegacyMediaStore mediaStore = new LegacyMediaStore();

    @Before
    public void setUp() {
        // Registered under the media store authority, so the app's resolver calls reach this
        // provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
    }

    private static void grantStorage() {
        // Tests that skip this grant exercise the permission request path instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Checks that the "set as" chooser started with a media store row of the copy, and the lookup's cursor is closed. */
    private void assertSetAsChooser(final Activity activity, final String copy, final String photo) throws Exception {
        final Intent setAs = Screens.chooserTarget(activity);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // The attached data must be a row under the external images uri, not a file uri.
        assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        // The copy must hold exactly the bytes of the bundled asset.
        assertArrayEquals(Screens.asset(photo), Screens.read(new java.io.FileInputStream(new File(folder, copy))));
        // Cursors from earlier lookups in the same test are checked again, so one that is left
        // open fails every later assertion.
        for (final Cursor cursor : mediaStore.cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void setFromIndexCopiesPhotoAndOffersSetAs() throws Exception {
        grantStorage();
        final Gallery65228 index = Screens.startIndex();
        // Context menu item 0 of cell 1 expects green_square.jpg; cell 2 expects blue_triangle.jpg
        // under the second file name.
        Screens.pickFromContextMenu(Screens.gridCell(index, 1), 0);
        assertSetAsChooser(index, "wallpaper.jpg", "green_square.jpg");
        Screens.pickFromContextMenu(Screens.gridCell(index, 2), 0);
        assertSetAsChooser(index, "wallpaper1.jpg", "blue_triangle.jpg");
    }

    @Test
    public void setFromDetailMenusCopiesPhotoAndOffersSetAs() throws Exception {
        grantStorage();
        // The detail screen opens at position 2, so both the options menu and the photo's context
        // menu on page 2 expect blue_triangle.jpg.
        final Gallery65228_Content detail = Screens.openDetail(2).get();
        shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
        assertSetAsChooser(detail, "wallpaper.jpg", "blue_triangle.jpg");
        Screens.pickFromContextMenu(Screens.page(detail, 2).findViewById(R.id.photo), 0);
        assertSetAsChooser(detail, "wallpaper1.jpg", "blue_triangle.jpg");
    }

    @Test
    public void withoutPermissionAsksFirstThenCarriesOn() throws Exception {
        final Gallery65228 index = Screens.startIndex();
        final Gallery65228_Content detail = Screens.openDetail(0).get();
        Screens.pickFromContextMenu(Screens.gridCell(index, 3), 0);
        shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
        // Without the grant, each screen requests the permission with request code 2.
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        assertEquals(2, shadowOf(detail).getLastRequestedPermission().requestCode);
        // Nothing but the system's permission dialogs started.
        Intent started;
        // Drains every started activity; anything other than a permission request fails.
        while ((started = shadowOf(index).getNextStartedActivity()) != null) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started.getAction());
        }
        // No copy may exist before the grant.
        assertFalse(new File(folder, "wallpaper.jpg").exists());
        grantStorage();
        final int[] granted = {PackageManager.PERMISSION_GRANTED};
        // Delivering the result must resume each screen's own pending photo: cell 3
        // (orange_diamond.jpg) on the index and position 0 (red_circle.jpg) on the detail screen.
        index.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, granted);
        assertSetAsChooser(index, "wallpaper.jpg", "orange_diamond.jpg");
        detail.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, granted);
        assertSetAsChooser(detail, "wallpaper1.jpg", "red_circle.jpg");
    }

    @Test
    public void rationaleAsksOnlyOnOk() {
        final Gallery65228_Content detail = Screens.openDetail(0).get();
        // With the rationale flag set, the menu item shows an explanation dialog before any
        // request.
        shadowOf(detail.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.file_save_permission_request), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Cancelling must leave no permission request behind.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertNull(shadowOf(detail).getLastRequestedPermission());
        shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(2, shadowOf(detail).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutSetAsAppOpensPickerOrSetsWallpaperItself() {
        grantStorage();
        // Starting an intent that nothing resolves now fails, so the attach-data chooser cannot be
        // used and the fallbacks run.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        final Gallery65228 index = Screens.startIndex();
        Screens.pickFromContextMenu(Screens.gridCell(index, 0), 0);
        final WallpaperManager wallpaper = WallpaperManager.getInstance(index);
        // With no picker registered, the app sets the system wallpaper itself; the test expects a
        // bitmap 480 pixels wide.
        final android.graphics.Bitmap set = shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(set);
        assertEquals(480, set.getWidth());
        // The success toast is expected only after the wallpaper-changed broadcast arrives.
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Screens.idle();
        assertEquals(index.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        final ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "picker";
        picker.activityInfo.name = "Picker";
        // Once a picker resolves the set-wallpaper intent, the detail screen is expected to start
        // it instead of setting the wallpaper itself.
        shadowOf(index.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        final Gallery65228_Content detail = Screens.openDetail(1).get();
        shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(detail).getNextStartedActivity().getAction());
    }
}
