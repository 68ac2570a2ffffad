/*
 * Opens the SQLite database "iparque.db" at schema version 49 through a single helper instance.
 * onCreate runs every table-creation statement and then the default-data statements from
 * DatabaseContract. onUpgrade drops the tables, rebuilds them through onCreate and then adds
 * columns based on the old version; onDowngrade reuses it.
 */
package com.seldavan.iparque.enforcer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static DatabaseHelper instance;

    /**
     * Synchronized so that two threads cannot each build a helper. The first caller's context is
     * kept, and later contexts are ignored.
     */
    public synchronized static DatabaseHelper getHelper(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }

        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, "iparque.db", null, 49);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are created before the default data runs, because those statements come second in
        // this order.
        for(String table: DatabaseContract.SQL_CREATE_TABLE_ARRAY) {
            db.execSQL(table);
        }

        for (String sqlQuery: DatabaseContract.SQL_DEFAULT_DATA_ARRAY) {
            db.execSQL(sqlQuery);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for(String table: DatabaseContract.SQL_DELETE_TABLE_ARRAY) {
            db.execSQL(table);
        }

        onCreate(db);

        // Runs after the rebuild. An old version of 34 gets state, name, size and then timestamp,
        // while 40 gets only timestamp.
        if (oldVersion < 35) {
            db.execSQL("ALTER TABLE warning_picture ADD COLUMN state INTEGER DEFAULT 2;");
            db.execSQL("ALTER TABLE warning_picture ADD COLUMN name TEXT;");
            db.execSQL("ALTER TABLE warning_picture ADD COLUMN size INTEGER;");
        }

        if (oldVersion < 44)
            db.execSQL("ALTER TABLE warning_picture ADD COLUMN timestamp DATETIME;");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A lower target version goes down the same drop-and-rebuild path as an upgrade.
        onUpgrade(db, oldVersion, newVersion);
    }
}
