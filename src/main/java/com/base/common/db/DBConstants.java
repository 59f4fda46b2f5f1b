/*
 * Provider authority, MIME type prefixes, database name, version and page size. DBContentProvider
 * builds its URIs and types from these values.
 */
package com.base.common.db;

public class DBConstants {
    private DBConstants() {}
    
    public static final class ContentProvider {
        public static final String AUTHORITY = "com.xg.smartbed.provider";
        
        public static final String DIR = "vnd.android.cursor.dir/vnd.ot.";
        public static final String ITEM = "vnd.android.cursor.item/vnd.ot.";
        public static final String PROTOCOL = "content://";
        
        private ContentProvider() {}
    }
    
    public static final class ShopDB {
        /**
         * DBContentProvider registers two paths for each name; with the array empty, none are
         * registered.
         */
        public static final String[] TABLES_STRINGS = new String[] {
                
        };
        public static final String DATABASE_NAME = "smartbed.db";
        /**
         * Handed to SQLiteOpenHelper; raising it makes DBHelper.onUpgrade run on existing
         * databases.
         */
        public static final int DATABASE_VERSION = 1;
        public static final int PAGESIZE = 20;
    }
}
