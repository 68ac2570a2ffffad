package com.seldavan.iparque.enforcer.datasources;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.seldavan.iparque.enforcer.DatabaseHelper;
import com.seldavan.iparque.enforcer.DatabaseManager;

/**
 * Base of the data sources of the synchronized and local tables. The database is shared through
 * DatabaseManager, so open() and close() calls nest: every open() must be matched by one close().
 */
public abstract class DataSource {

    protected SQLiteDatabase db;

    public DataSource(Context context) {
        DatabaseManager.initializeInstance(DatabaseHelper.getHelper(context));
    }

    public void open() throws SQLException {
        db = DatabaseManager.getInstance().openDatabase();
    }

    public void close() {
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Inserts one entry of the table. The database must be open.
     *
     * @return the row id, or -1 on error.
     */
    public abstract long insert(Object data);

    /**
     * Deletes every row of the table.
     */
    public abstract void deleteAll();
}
