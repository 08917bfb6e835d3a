// Stands in for Android's media store (content://media, MediaStore.Images.Media and
// MediaStore.Video.Media on external storage), which Robolectric does not provide. Rows live in an
// in-memory SQLite database, one table per kind, and point at real files.
package media;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Register with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 * Answers query, insert and delete on content://media/external/{images,video}/media[/id].
 */
public class MediaStoreProvider extends ContentProvider {
    static final String[] TABLES = {"images", "video"};
    static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // code = table index * 2, +1 when the uri names one row
        for (int i = 0; i < TABLES.length; i++) {
            MATCHER.addURI("media", "external/" + TABLES[i] + "/media", i * 2);
            MATCHER.addURI("media", "external/" + TABLES[i] + "/media/#", i * 2 + 1);
        }
    }

    SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String table : TABLES) {
                    db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, "
                            + "_display_name TEXT, _size INTEGER, bucket_id INTEGER, "
                            + "bucket_display_name TEXT, datetaken INTEGER)");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * A row uri adds "_id = ?" to the caller's selection, and its id to the arguments.
     */
    static String where(Uri uri, String selection) {
        if (MATCHER.match(uri) % 2 == 0) {
            return selection;
        }
        return selection == null ? "_id = ?" : "(" + selection + ") AND _id = ?";
    }

    static String[] args(Uri uri, String[] selectionArgs) {
        if (MATCHER.match(uri) % 2 == 0) {
            return selectionArgs;
        }
        return DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
    }

    static String table(Uri uri) {
        int code = MATCHER.match(uri);
        if (code < 0) {
            throw new IllegalArgumentException("unknown uri " + uri);
        }
        return TABLES[code / 2];
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, where(uri, selection), args(uri, selectionArgs),
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Adds a row for an existing file, as the media scanner would: its folder is the bucket
     * (bucket_id from the folder's path, bucket_display_name its name), datetaken its modification
     * time. table is MediaStore.Images.Media.EXTERNAL_CONTENT_URI or the Video one. Returns the
     * row's _id.
     */
    public static long addFile(ContentResolver cr, Uri table, File file) {
        ContentValues values = new ContentValues();
        File folder = file.getAbsoluteFile().getParentFile();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put("bucket_id", folder.getPath().toLowerCase().hashCode());
        values.put("bucket_display_name", folder.getName());
        values.put("datetaken", file.lastModified());
        return ContentUris.parseId(cr.insert(table, values));
    }
}
