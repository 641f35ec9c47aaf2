/*
 * Content provider that serves files from the app's assets, taking the URI path without its
 * leading slash as the asset name. query answers with a single metadata row, openAssetFile and
 * openTypedAssetFile hand back the asset's file descriptor, and getType reports image/jpeg for
 * every URI. Insert, update and delete change nothing and report no rows or no URI.
 */
package com.mivorio.dev623844.app676622;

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

/**
 * {@link android.content.ContentProvider} for resolving urls to asset resources.
 * The asset resource is specified by the path within the urls.
 */
public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate, which runs before any other provider call.
     */
    private AssetManager assetManager;

    /**
     * Formats the unable_to_open_file string with the URI through the application instance, which
     * must exist when an open fails.
     */
    private static String getUnableToOpenMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        long length = 0;

        // Example: the path /pics/a.jpg gives the asset name pics/a.jpg, and the display name is
        // a.jpg.
        String filename = uri.getPath().substring(1);
        if (filename != null) {
            try {
                AssetFileDescriptor assetDescr = assetManager.openFd(filename);
                if (assetDescr != null) {
                    // Length 0 stands for unknown: it stays 0 when openFd throws, and a
                    // zero-length asset looks the same, so either case drops the SIZE column.
                    length = assetDescr.getLength();

                    try {
                        // The descriptor is only needed for its length, so it is closed here;
                        // close failures are ignored.
                        assetDescr.close();
                    } catch (IOException ignore) {}
                }
            } catch (IOException ignore) {}
        }

        // Depending on whether the size is known, use 3 or 4 columns
        final String[] COLS = length == 0 ? new String[] {
                OpenableColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA,
        } : new String[] {
                OpenableColumns.DISPLAY_NAME,
                OpenableColumns.SIZE,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA,
        };

        MatrixCursor cursor = new MatrixCursor(COLS);
        // Values follow the chosen column order; the DATA column carries the last path segment,
        // not a file path.
        cursor.addRow(length == 0
                        ? new Object[]{
                        uri.getLastPathSegment(),
                        "image/jpeg",
                        uri.getLastPathSegment(),
                }
                : new Object[]{
                        uri.getLastPathSegment(),
                        Long.valueOf(length),
                        "image/jpeg",
                        uri.getLastPathSegment(),
                }
        );
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile (Uri uri, String mode) throws FileNotFoundException {
        // Every openFd failure is reported as a FileNotFoundException with the formatted message;
        // the caller owns and must close the returned descriptor.
        String filename = uri.getPath().substring(1);
        if (filename == null) {
            throw new FileNotFoundException(getUnableToOpenMessage(uri));
        }
        try {
            return assetManager.openFd(filename);
        } catch (IOException e) {
            throw new FileNotFoundException(getUnableToOpenMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile (Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException
    {
        // mimeTypeFilter and opts are not consulted, so this opens the same descriptor as
        // openAssetFile.
        String filename = uri.getPath().substring(1);
        if (filename == null) {
            throw new FileNotFoundException(getUnableToOpenMessage(uri));
        }
        try {
            return assetManager.openFd(filename);
        } catch (IOException e) {
            throw new FileNotFoundException(getUnableToOpenMessage(uri));
        }
    }
}
