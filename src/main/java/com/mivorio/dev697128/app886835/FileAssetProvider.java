/*
 * A content provider that serves files packaged in the app's assets, taking the URI path without
 * its leading slash as the asset name. onCreate caches the AssetManager, and the open and query
 * methods rely on it being set first. Every URI is reported as JPEG, and query returns one row of
 * name, optional size, type and data.
 */
package com.mivorio.dev697128.app886835;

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
    private AssetManager assets;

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
    public boolean onCreate() {
        // Cached for openAssetFile, openTypedAssetFile and query, all of which use it without a
        // null check.
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Drops the leading slash, so a path of "/images/a.jpg" becomes the asset name
        // "images/a.jpg".
        String filename = uri.getPath().substring(1);
        if (filename == null) throw new FileNotFoundException(createErrorMessage(uri));
        try {
            // openFd needs the asset to be stored uncompressed in the APK; otherwise it throws
            // IOException, which is rethrown as FileNotFoundException.
            return assets.openFd(filename);
        } catch (IOException e) {
            throw new FileNotFoundException(createErrorMessage(uri));
        }
    }


    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts) throws FileNotFoundException {

        // The requested MIME type and options are ignored; the lookup matches openAssetFile.
        String filename = uri.getPath().substring(1);
        if (filename == null) throw new FileNotFoundException(createErrorMessage(uri));
        try {
            return assets.openFd(filename);
        } catch (IOException e) {
            throw new FileNotFoundException(createErrorMessage(uri));
        }
    }

    private static String createErrorMessage(Uri uri) {
        // Static, so it formats the resource string with the URI through the application context
        // rather than getContext().
        return MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String filename = uri.getPath().substring(1);
        AssetFileDescriptor fd = null;
        // Zero stands for an unknown size, so a genuinely empty asset is treated the same as one
        // that failed to open.
        long assetSize = 0;

        if (filename != null) {
            try {
                fd = assets.openFd(filename);
                if (fd != null) assetSize = fd.getLength();
            } catch (IOException e) {
                // The size stays unknown.
            } finally {
                try {
                    if (fd != null) fd.close();
                } catch (IOException e) {
                    // Ignored; the size has already been read.
                }
            }
        }

        String columns[];
        // The size column is left out when no size was read, giving three columns instead of four,
        // and the values below must follow the same choice so the row lines up.
        if (assetSize == 0) {
            columns = new String[] {
                    OpenableColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA
            };
        } else {
            columns = new String[] {
                    OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA
            };
        }

        MatrixCursor mc = new MatrixCursor(columns);

        Object values[];
        if (assetSize == 0) {
            // Name and data both come from the last path segment, so "/images/a.jpg" yields
            // "a.jpg" for each.
            values = new Object[] {
                    uri.getLastPathSegment(),
                    "image/jpeg",
                    uri.getLastPathSegment()
            };
        } else {
            values = new Object[] {
                    uri.getLastPathSegment(),
                    assetSize,
                    "image/jpeg",
                    uri.getLastPathSegment()
            };
        }
        mc.addRow(values);

        return mc;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
