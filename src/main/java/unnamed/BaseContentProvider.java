/*
 * Content provider whose data operations all do nothing. Queries, types and inserts return null,
 * deletes and updates report zero rows, and onCreate is left to the subclass.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * A provider that serves no data: a subclass uses only its start (onCreate) to run work when the
 * app's process starts (e.g. WorkManagerInitializer).
 */
public abstract class BaseContentProvider extends ContentProvider {

    /**
     * Every URI gets the same empty answer; no URI matching is done.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
