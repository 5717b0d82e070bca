/*
 * Checks that sharing from the index context menu, the detail action and the detail context menu
 * each start a chooser around an ACTION_SEND for the right JPEG. The shared URI is then read back
 * through the content resolver as a receiving app would read it. The remaining checks call
 * FileAssetProvider directly: typed opening, refused writes, and how an absent file fails to open
 * yet still answers a metadata query.
 */
package com.mivorio.dev224097.app289674;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

/** Sharing a photo and serving it through FileAssetProvider, jobs 4, 8 and 11. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Content URI prefix for the provider's authority; appending Screens.GALLERY and a file name
     * gives that asset's URI.
     */
    private static final String PROVIDER = "content://com.mivorio.dev224097.app289674.provider.FileAssetProvider/";

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** Checks the chooser that was started and reads its photo as the receiving app would. */
    private static void assertSharesPhoto(final android.app.Activity activity, final String file) throws Exception {
        final Intent send = Screens.chooserTarget(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        final Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI must name the same asset path that Screens.asset reads.
        assertEquals(PROVIDER + Screens.GALLERY + file, stream.toString());
        // Byte-for-byte equal to the asset, so the provider serves the file unchanged.
        assertArrayEquals(Screens.asset(file), Screens.read(resolver().openInputStream(stream)));
        final Cursor row = resolver().query(stream, null, null, null, null);
        // One row for one file: DISPLAY_NAME is the file name and SIZE is the asset's byte length.
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals(file, row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(Screens.asset(file).length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        row.close();
    }

    @Test
    public void shareFromIndexContextMenu() throws Exception {
        final Gallery65228 index = Screens.startIndex();
        // Context menu item 1 is Share, and cell 1 is green_square.jpg.
        Screens.pickFromContextMenu(Screens.gridCell(index, 1), 1);
        assertSharesPhoto(index, "green_square.jpg");
    }

    @Test
    public void shareFromDetailActionAndContextMenu() throws Exception {
        final Gallery65228_Content detail = Screens.openDetail(3).get();
        // The action bar's share action and the context menu item must both share the current
        // page's photo, position 3.
        detail.findViewById(R.id.share).performClick();
        assertSharesPhoto(detail, "orange_diamond.jpg");
        // getNextStartedActivity removes each intent it returns, so this second check reads the
        // second chooser and not the first.
        Screens.pickFromContextMenu(Screens.page(detail, 3).findViewById(R.id.photo), 1);
        assertSharesPhoto(detail, "orange_diamond.jpg");
    }

    @Test
    public void providerServesTypedFilesAndChangesNothing() throws Exception {
        final Uri photo = Uri.parse(PROVIDER + Screens.GALLERY + "red_circle.jpg");
        assertEquals("image/jpeg", resolver().getType(photo));
        assertArrayEquals(Screens.asset("red_circle.jpg"), Screens.read(resolver().openTypedAssetFileDescriptor(photo, "image/*", null).createInputStream()));
        // Writes are refused: insert gives null, and update and delete report zero rows.
        assertNull(resolver().insert(photo, new ContentValues()));
        assertEquals(0, resolver().update(photo, new ContentValues(), null, null));
        assertEquals(0, resolver().delete(photo, null, null));
    }

    @Test
    public void missingPhotoIsNotFoundAndHasNoSize() {
        final Uri missing = Uri.parse(PROVIDER + Screens.GALLERY + "missing.jpg");
        try {
            resolver().openInputStream(missing);
            fail();
        } catch (final FileNotFoundException e) {
            // Both ways of opening must fail with a FileNotFoundException whose message names the
            // URI.
            assertEquals("Unable to open " + missing, e.getMessage());
        }
        try {
            resolver().openTypedAssetFileDescriptor(missing, "image/*", null);
            fail();
        } catch (final FileNotFoundException e) {
            assertEquals("Unable to open " + missing, e.getMessage());
        }
        // A query still returns a row for an absent file: the name and the type come from the URI
        // alone, and SIZE is left out, so its column index is -1.
        final Cursor row = resolver().query(missing, null, null, null, null);
        row.moveToFirst();
        assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
        assertEquals("missing.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals("image/jpeg", row.getString(row.getColumnIndex(android.provider.MediaStore.Images.ImageColumns.MIME_TYPE)));
        row.close();
    }
}
