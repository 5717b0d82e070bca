/*
 * A read-only content provider that serves files bundled in the app's assets, using the URI path
 * without its leading slash as the asset name. Both open methods return an AssetFileDescriptor
 * from the AssetManager captured in onCreate, so onCreate must run before any request. The query
 * method describes that same asset in a single cursor row. Every asset is typed as JPEG whatever
 * its extension. Insert, update, delete and openFile change nothing and return nothing useful.
 */
package com.mivorio.dev224097.app289674;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set once in onCreate, then read by both open methods and by query.
     */
    private AssetManager assets;

    /**
     * Formats a localized message with the URI as its argument; it depends on the application
     * singleton already existing.
     */
    private static String errorMessage(final Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(final Uri uri) {
        // Every URI is reported as JPEG; the gallery's share intent declares the same type.
        return "image/jpeg";
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues contentValues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(final Uri uri, final String mode) throws FileNotFoundException {
        // For a URI whose path is /Gallery/x.jpg, substring(1) gives Gallery/x.jpg, the name
        // relative to the assets root.
        final String path = uri.getPath().substring(1);
        if (path == null) {
            throw new FileNotFoundException(errorMessage(uri));
        }
        try {
            return assets.openFd(path);
        } catch (final IOException ex) {
            throw new FileNotFoundException(errorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) {
        // No plain file descriptor is produced here; assets are reached only through the two
        // asset-file methods.
        return null;
    }

    /**
     * The MIME filter and options are ignored, and the lookup is the same as in openAssetFile.
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(final Uri uri, final String mimeTypeFilter, final Bundle opts) throws FileNotFoundException {
        final String path = uri.getPath().substring(1);
        if (path == null) {
            throw new FileNotFoundException(errorMessage(uri));
        }
        try {
            return assets.openFd(path);
        } catch (final IOException ex) {
            throw new FileNotFoundException(errorMessage(uri));
        }
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        // Zero stands for an unknown length, and it stays zero when the asset can't be opened.
        long assetLength = 0;
        final String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                final AssetFileDescriptor fd = assets.openFd(path);
                if (fd != null) {
                    assetLength = fd.getLength();
                    try {
                        // The descriptor is opened only to read its length, so it is closed right
                        // away; a failed close is ignored because the length is already known.
                        fd.close();
                    } catch (IOException ex) {
                    }
                }
            } catch (final IOException ex) {
            }
        }
        // The size column is only reported when the asset length is known
        final String[] PROJECTION = assetLength == 0 ? new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.MIME_TYPE, MediaStore.Images.Media.DATA} : new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.Images.ImageColumns.MIME_TYPE, MediaStore.Images.Media.DATA};
        final MatrixCursor cursor = new MatrixCursor(PROJECTION);
        // Values follow the projection's order. The last path segment fills both the display name
        // and the data column, e.g. beach.jpg for a path ending in /beach.jpg.
        cursor.addRow(assetLength == 0 ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} : new Object[]{uri.getLastPathSegment(), assetLength, "image/jpeg", uri.getLastPathSegment()});
        return cursor;
    }

    @Override
    public int update(final Uri uri, final ContentValues contentValues, final String selection, final String[] selectionArgs) {
        return 0;
    }
}
