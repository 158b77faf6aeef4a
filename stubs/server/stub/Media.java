package stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's media store (authority "media"): it files the paths it is told of
 * (a scan of a file the app names, or a file a test puts on the device with add) under
 * content://media/external/file/&lt;n&gt;, and answers queries for their _data (path) and size.
 */
public class Media extends ContentProvider {
    private static final List<String> paths = new ArrayList<>();

    /** A file on the device, as the gallery or a picker would hand it to the app. */
    public static Uri add(String path) {
        paths.add(path);
        return Uri.parse("content://media/external/file/" + paths.size());
    }

    @Override
    public boolean onCreate() {
        paths.clear();
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, add(arg));
        return out;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // An unknown id throws here, where the device's media store gives an empty cursor;
        // selection and sort order are ignored.
        String path = paths.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
        String[] columns = projection == null ? new String[]{"_data", "_size"} : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            row[i] = columns[i].equals("_size") ? new java.io.File(path).length() : path;
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Gives null, unlike the media store, which adds a row and returns its URI.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
