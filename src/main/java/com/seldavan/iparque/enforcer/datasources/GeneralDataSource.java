/*
 * Resets the whole database by running each statement of
 * DatabaseContract.SQL_DELETE_TABLE_DATA_ARRAY and then each of SQL_DEFAULT_DATA_ARRAY. open()
 * must be called before resetData, since only open() sets db, and close() is called afterwards.
 */
package com.seldavan.iparque.enforcer.datasources;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.seldavan.iparque.enforcer.DatabaseContract;
import com.seldavan.iparque.enforcer.DatabaseHelper;

// General data source
public class GeneralDataSource {

    private DatabaseHelper dbHelper;
    private SQLiteDatabase db;

    public GeneralDataSource(Context context) {
        dbHelper = DatabaseHelper.getHelper(context);
    }

    public void open() throws SQLException {
        db = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }
    
    // Reset database
    public void resetData() {
        // All deletes run before any default inserts, so the default rows land in tables that were
        // just emptied.
        for (String sqlDeleteStatement : DatabaseContract.SQL_DELETE_TABLE_DATA_ARRAY) {
            db.execSQL(sqlDeleteStatement);
        }

        for (String sqlDefaultStatement : DatabaseContract.SQL_DEFAULT_DATA_ARRAY) {
            db.execSQL(sqlDefaultStatement);
        }
    }

}
