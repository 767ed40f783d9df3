// Stand-in for Android's media provider (the "media" content authority behind
// android.provider.MediaStore), which Robolectric does not have. On every query it walks
// external storage (Environment.getExternalStorageDirectory() and the public folders' root,
// recursively), fills an in-memory SQLite table "files" (_id, _data, _size, _display_name,
// date_modified in seconds) and runs the caller's projection, selection, selection arguments and
// sort order against it. Every content
// URI of the authority is answered from that one table. Register it in a test or at start with
// Robolectric.setupContentProvider(MediaProvider.class, "media"); it is not in the app manifest.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

public class MediaProvider extends ContentProvider {

    private static final String TABLE = "files";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // The real provider answers from a persistent index kept up by media scanning, and limits
        // each collection URI, such as images or video, to its own media type.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "_data TEXT, "
                    + "_size INTEGER, "
                    + "_display_name TEXT, "
                    + "date_modified INTEGER)");
            db.beginTransaction();
            try {
                // Robolectric keeps the public folders (Documents, Movies, ...) apart from
                // getExternalStorageDirectory(), so both roots are walked.
                File root = Environment.getExternalStorageDirectory();
                File shared = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS).getParentFile();
                addTree(db, root);
                if (!shared.equals(root)) {
                    addTree(db, shared);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            Cursor found = db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
            try {
                return copy(found);
            } finally {
                found.close();
            }
        } finally {
            db.close();
        }
    }

    /** Adds every regular file under dir; symbolic links to directories are not followed. */
    private static void addTree(SQLiteDatabase db, File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                if (!Files.isSymbolicLink(child.toPath())) {
                    addTree(db, child);
                }
            } else if (child.isFile()) {
                ContentValues row = new ContentValues();
                row.put("_data", child.getAbsolutePath());
                row.put("_size", child.length());
                row.put("_display_name", child.getName());
                row.put("date_modified", child.lastModified() / 1000L);
                db.insert(TABLE, null, row);
            }
        }
    }

    /** Copies the rows out so the cursor outlives the in-memory database. */
    private static Cursor copy(Cursor from) {
        String[] columns = from.getColumnNames();
        MatrixCursor to = new MatrixCursor(columns, Math.max(from.getCount(), 1));
        while (from.moveToNext()) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                switch (from.getType(i)) {
                    case Cursor.FIELD_TYPE_INTEGER:
                        row[i] = from.getLong(i);
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        row[i] = from.getDouble(i);
                        break;
                    case Cursor.FIELD_TYPE_STRING:
                        row[i] = from.getString(i);
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        row[i] = from.getBlob(i);
                        break;
                    default:
                        row[i] = null;
                        break;
                }
            }
            to.addRow(row);
        }
        return to;
    }

    /**
     * Always null here; the real provider returns the MIME type for the URI.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Writes nothing and returns null, where the real provider adds a row and returns its URI;
     * delete and update below likewise change nothing and return 0.
     */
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
