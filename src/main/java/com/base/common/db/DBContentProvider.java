package com.base.common.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.base.common.util.StringUtils;
import com.base.common.util.log.LogUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBContentProvider extends ContentProvider {
    private static final String LOG_TAG = "DBContentProvider";

    /**
     * vndDirs and vndItems are both keyed by a table's collection URI, not by its item URI.
     */
    private static Map<Uri, String> vndDirs;
    private static Map<Uri, String> vndItems;
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private DBHelper dbHelper;
    /**
     * Static lock for query, insert, update and delete; getType locks the provider instance
     * instead.
     */
    public static final byte[] _writeLock = new byte[0];

    static {
        init();
    }

    private static void init() {
        try {
            vndDirs = new HashMap<Uri, String>();
            vndItems = new HashMap<Uri, String>();
            String[] tables = DBConstants.ShopDB.TABLES_STRINGS;
            // Codes alternate: each table gets an odd code and its table/# path the next even one.
            // For example, tables a and b map to 1, 2, 3 and 4, and getType relies on this parity.
            int pathMult2 = 1;
            for (String table : tables) {
                Uri turi = Uri.parse(DBConstants.ContentProvider.PROTOCOL + DBConstants.ContentProvider.AUTHORITY + "/" + table);
                vndDirs.put(turi, DBConstants.ContentProvider.DIR + table);
                vndItems.put(turi, DBConstants.ContentProvider.ITEM + table);
                uriMatcher.addURI(DBConstants.ContentProvider.AUTHORITY, table, pathMult2++);
                uriMatcher.addURI(DBConstants.ContentProvider.AUTHORITY, table + "/#", pathMult2++);
            }
        } catch (Exception e) {
            // The exception is logged, and the maps keep whatever was registered before it.
            LogUtil.e(LOG_TAG, StringUtils.getExceptionMsg(e));
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        synchronized (_writeLock) {
            int count = 0;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String tableName = getTableName(uri);
            Long queryId = getQueryId(uri);
            if (queryId != null) {
                // Example: selection a=? with args [x] and id 5 becomes (a=?) and id=? with args
                // [x, 5]. The filter uses the id column, not _id.
                selection = (TextUtils.isEmpty(selection) ? "" : "(" + selection + ") and ") + "id=?";
                // When no args were given, the one-slot array holds only the id.
                selectionArgs = selectionArgs == null ? new String[1] : Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
                selectionArgs[selectionArgs.length - 1] = String.valueOf(queryId);
            }
            count = db.delete(tableName, selection, selectionArgs);
            // Observers are notified even when no row was deleted.
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        }
    }

    @Override
    public synchronized String getType(Uri uri) {
        // UriMatcher.NO_MATCH is -1, and -1 % 2 is -1 in Java, so an unmatched URI takes the
        // collection branch.
        if (uriMatcher.match(uri) % 2 == 0) {
            // The item map is keyed by the collection URI, so that URI is rebuilt from the table
            // name.
            return vndItems.get(Uri.parse(DBConstants.ContentProvider.PROTOCOL + DBConstants.ContentProvider.AUTHORITY + "/" + getTableName(uri)));
        } else {
            return vndDirs.get(uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        synchronized (_writeLock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String table = getTableName(uri);
            long rowId = db.insert(table, null, values);
            // SQLiteDatabase.insert returns -1 on failure; the original URI is then returned and
            // no one is notified.
            if (rowId > 0) {
                uri = ContentUris.withAppendedId(uri, rowId);
                getContext().getContentResolver().notifyChange(uri, null);
            }
            return uri;
        }
    }

    @Override
    public boolean onCreate() {
        LogUtil.i(LOG_TAG, "DBContentProvider onCreate ...");
        // Uses the shared helper; returning true reports that the provider loaded.
        dbHelper = DBHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        synchronized (_writeLock) {
            Cursor c = null;
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // a selection prefixed with "sql://" is run as a raw query
            if (selection != null && selection.startsWith("sql://")) {
                c = db.rawQuery(selection.substring(selection.indexOf("sql://") + "sql://".length()), null);
            } else {

                SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                qb.setTables(getTableName(uri));
                Long queryId = getQueryId(uri);
                if (queryId != null) {
                    // The id is concatenated into the text, e.g. id 5 with a=? gives id=5 and
                    // (a=?).
                    selection = "id=" + queryId + (TextUtils.isEmpty(selection) ? "" : " and (" + selection + ")");
                }
                c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            }
            return c;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        synchronized (_writeLock) {
            int count = 0;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String tableName = getTableName(uri);
            Long queryId = getQueryId(uri);
            if (queryId != null) {
                // Builds the same id filter as query; observers are notified only when count > 0.
                count = db.update(tableName, values, "id=" + queryId + (TextUtils.isEmpty(selection) ? "" : " and (" + selection + ")"), selectionArgs);
            } else {
                count = db.update(tableName, values, selection, selectionArgs);
            }

            if (count > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
            return count;
        }
    }


    /**
     * Returns the first path segment, or null for a null URI or an empty path.
     */
    private String getTableName(Uri uri) {
        if (uri == null)
            return null;
        String tablename = null;
        List<String> segments = uri.getPathSegments();
        if (segments.size() > 0) {
            tablename = segments.get(0);
        }
        return tablename;
    }

    private Long getQueryId(Uri uri) {
        if (uri == null)
            return null;
        Long id = null;
        List<String> segments = uri.getPathSegments();
        // A non-numeric second segment is logged and yields null, so the caller then acts on the
        // whole table under its selection.
        if (segments.size() > 1) {
            String s = segments.get(1);
            try {
                id = Long.parseLong(s);
            } catch (NumberFormatException e) {
                LogUtil.e(LOG_TAG, StringUtils.getExceptionMsg(e));
            }
        }
        return id;
    }
}
