/*
 * Opens the app's SQLite database with the name and version from DBConstants. On first open it
 * creates the user info, URL data cache and push message tables. getInstance keeps one shared
 * helper, which DBContentProvider uses for all reads and writes.
 */
package com.base.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.base.common.db.constant.ConstantPushMessage;
import com.base.common.db.constant.ConstantUrlDataCache;
import com.base.common.db.constant.ConstantUserInfoTable;
import com.base.common.util.StringUtils;
import com.base.common.util.log.LogUtil;

public class DBHelper extends SQLiteOpenHelper {
    private static final String TAG = "DBHelper";
    private static DBHelper mInstance = null;

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Wraps the application context rather than the caller's; later calls return the first helper
     * whatever context they pass.
     */
    public static DBHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DBHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    public DBHelper(Context context) {
        this(context, DBConstants.ShopDB.DATABASE_NAME, null, DBConstants.ShopDB.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.i(TAG, "DBHelper , the database is created for the first time. and start create table ...");
        try {
            // Every table gets an autoincrement _id key. The provider's URI id filter targets a
            // column named id, which only the cache and push message tables define, as TEXT.
            String createUserInfoTable = "CREATE TABLE IF NOT EXISTS " + ConstantUserInfoTable.TABLENAME + "(" + "_id INTEGER primary key autoincrement ," + ConstantUserInfoTable.USERID + " TEXT ," + ConstantUserInfoTable.PARTYID + " TEXT ," + ConstantUserInfoTable.ACCOUNT + " TEXT ," + ConstantUserInfoTable.EMAIL + " TEXT ," + ConstantUserInfoTable.PROFILE + " TEXT ," + ConstantUserInfoTable.MOBILE + " TEXT ," + ConstantUserInfoTable.PARTYNAME + " TEXT ," + ConstantUserInfoTable.CARTID + " TEXT ," + ConstantUserInfoTable.LOGINTIME + " TEXT ," + ConstantUserInfoTable.UNIONID + " TEXT ," + ConstantUserInfoTable.LOGINTYPE + " TEXT ," + ConstantUserInfoTable.IMACCOUNT + " TEXT ," + ConstantUserInfoTable.IMPWD + " TEXT ," + ConstantUserInfoTable.PARTYDESC + " TEXT  )";
            db.execSQL(createUserInfoTable);

            // LONG has no SQLite keyword meaning; under SQLite's affinity rules it gives the
            // column NUMERIC affinity.
            String creatUrlDataCacheTable = "CREATE TABLE IF NOT EXISTS " + ConstantUrlDataCache.TABLENAME + "(" + "_id INTEGER primary key autoincrement ," + ConstantUrlDataCache.ID + " TEXT," + ConstantUrlDataCache.DATA + " TEXT ," + ConstantUrlDataCache.URL + " TEXT ," + ConstantUrlDataCache.TIME + " LONG )";
            db.execSQL(creatUrlDataCacheTable);

            String creatPushMessageTable = "CREATE TABLE IF NOT EXISTS " + ConstantPushMessage.TABLENAME + "(" + "_id INTEGER primary key autoincrement ," + ConstantPushMessage.ID + " TEXT," + ConstantPushMessage.MSGCONTENT + " TEXT ," + ConstantPushMessage.MSGSHOWTIME + " TEXT ," + ConstantPushMessage.MSGTARGETCONTENT + " TEXT ," + ConstantPushMessage.MSGTARGETID + " TEXT ," + ConstantPushMessage.MSGTARGETTYPE + " TEXT ," + ConstantPushMessage.MSGTITLE + " TEXT ," + ConstantPushMessage.PUSHSERVICE + " TEXT ," + ConstantPushMessage.STATUS + " INTEGER ," + ConstantPushMessage.DEADLINE + " LONG )";
            db.execSQL(creatPushMessageTable);


        } catch (Exception e) {
            // The error is not rethrown, so statements after a failing one are skipped while
            // SQLiteOpenHelper still records the database as created at this version.
            LogUtil.e(TAG,StringUtils.getExceptionMsg(e));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs; existing tables stay unchanged when DATABASE_VERSION increases.
        LogUtil.e(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + "...");


    }

}
