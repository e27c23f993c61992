/*
 * Serves files from the app's assets through content URIs, mapping a URI path to an asset path by
 * dropping its leading slash. Reads go through openAssetFile or openTypedAssetFile, which both
 * return AssetManager.openFd descriptors. query describes the file in one row with name, optional
 * size, type and data columns. Every file is reported as image/jpeg, and insert, update and delete
 * change nothing.
 */
package com.mivorio.dev680484.app770773;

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
    private AssetManager assetManager;

    /**
     * Builds the FileNotFoundException message from the unable_to_open_file string, with the URI
     * filled in.
     */
    static private String createOpenError(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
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
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // For example, a URI with path /images/a.jpg gives the asset path images/a.jpg.
        String filePath = uri.getPath().substring(1);

        if (filePath == null) {
            throw new FileNotFoundException(createOpenError(uri));
        }

        try {
            // openFd only opens assets stored uncompressed in the package. Any IOException becomes
            // a FileNotFoundException, the only checked exception this method declares.
            return assetManager.openFd(filePath);
        } catch (IOException e) {
            throw new FileNotFoundException(createOpenError(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // mimeTypeFilter and opts are ignored, so this behaves like openAssetFile.
        String filePath = uri.getPath().substring(1);

        if (filePath == null) {
            throw new FileNotFoundException(createOpenError(uri));
        }

        try {
            return assetManager.openFd(filePath);
        } catch (IOException e) {
            throw new FileNotFoundException(createOpenError(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Fetch the length of the file
        long length = 0L;
        String filePath = uri.getPath().substring(1);

        if (filePath != null) {
            try {
                // The descriptor is opened only to read the length and is closed right after. Any
                // failure leaves the length at 0.
                AssetFileDescriptor fd = assetManager.openFd(filePath);

                if (fd != null) {
                    length = fd.getLength();
                    fd.close();
                }
            } catch (IOException e) {
            }
        }

        String[] columns;

        // A length of 0, from an empty asset or one that could not be opened, drops the SIZE
        // column. The columns and the row values must therefore keep the same order in both
        // branches.
        if (length == 0L) {
            columns = new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        } else {
            columns = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        }

        MatrixCursor matrixCursor = new MatrixCursor(columns);
        Object[] objects;

        if (length == 0L) {
            // The display name and the data column both hold the last path segment, so
            // images/a.jpg yields a.jpg.
            objects = new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()};
        } else {
            objects = new Object[]{uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()};
        }

        matrixCursor.addRow(objects);

        return matrixCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
