package com.daltavia.musiceditor.applogic.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Turns a content Uri into a file path through the content resolver's "_data" column.
 */
public final class UriPathResolver {

    /**
     * Returns the "_data" column of the first row the query returns, or null.
     */
    public static String resolve(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Declared outside the try so the finally block can close it on every path.
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // A provider without a "_data" column throws here; the catch below turns that into
                // null.
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (Exception e) {
            // Any failure, not only a missing column, ends in the null return below.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
