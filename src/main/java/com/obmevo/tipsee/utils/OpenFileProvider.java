/*
 * Serves local files through content URIs whose single path segment is the file's absolute path in
 * URL-safe Base64. prepareSingleFileProviderFile builds such a URI, and getFileName decodes it for
 * getType, openFile and query. Files are only opened for reading, and insert, delete and update
 * change nothing.
 */
package com.obmevo.tipsee.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileNotFoundException;

public class OpenFileProvider extends ContentProvider {

    /**
     * URIs reach this provider only if this string matches the authority the provider is declared
     * with.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "open_file_provider";
    private static final String[] DEFAULT_PROJECTION = new String[] {
            "_data",
            "_display_name",
            "_size"
    };

    /**
     * URL-safe encoding uses - and _ instead of + and /, so the encoded path stays one segment and
     * getLastPathSegment returns all of it.
     */
    public static Uri prepareSingleFileProviderFile(String filePath) {
        String urlSafeFileName = new String(Base64.encode(filePath.getBytes(), Base64.URL_SAFE));
        return Uri.parse("content://" + FILE_PROVIDER_AUTHORITY + "/" + urlSafeFileName);
    }

    @Override
    public boolean onCreate() {

        return true;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        String filename = getFileName(uri);
        if (filename == null) {
            return null;
        }
        // MimeTypeMap expects the bare extension, not the whole path
        String extension = filename.substring(filename.lastIndexOf('.') + 1);
        // For "/docs/report.pdf" the extension is "pdf"; for a path with no dot, lastIndexOf
        // returns -1 and the whole path is passed as the extension.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    @Nullable
    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        String filename = getFileName(uri);
        // The mode argument is ignored, so every file opens read-only, and a missing file makes
        // open throw FileNotFoundException.
        return (filename == null) ?  null : ParcelFileDescriptor.open(new File(filename),ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Builds one row for the requested columns, defaulting to _data, _display_name and _size,
        // and leaves any other column name null. _display_name holds the full decoded path, and
        // _size is 0 for a missing file.
        String filename = getFileName(uri);
        if(filename == null) {return null;}
        if(projection == null) { projection = DEFAULT_PROJECTION; }
        MatrixCursor cursor = new MatrixCursor(projection);
        Object[] values = new Object[projection.length];
        for(int i = 0, length = projection.length; i < length; i++) {
            switch (projection[i]) {
                case "_data":
                    values[i] = uri.toString();
                    break;
                case "_display_name":
                    values[i] = extractFileName(uri);
                    break;
                case "_size":
                    values[i] = new File(filename).length();
            }
        }
        cursor.addRow(values);
        return cursor;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Writes are not supported: insert returns null, and delete and update report zero rows.
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    private static String getFileName(Uri uri) {
        String urlSafePath = uri.getLastPathSegment();
        return (urlSafePath == null) ? null : new String(Base64.decode(urlSafePath, Base64.URL_SAFE));
    }

    private static String extractFileName(Uri uri) {
        return getFileName(uri);
    }
}
