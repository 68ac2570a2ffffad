package com.seldavan.iparque.enforcer.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.seldavan.iparque.enforcer.DatabaseHelper;
import com.seldavan.iparque.enforcer.DatabaseManager;
import com.seldavan.iparque.enforcer.DateFormatter;
import com.seldavan.iparque.enforcer.data.Table;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class provides queries to the synchronization information of the database.
 *
 */
public class SynchronizationDataSource {

    private SQLiteDatabase db;
    private Context context;

    /**
     * This constructor saves the context and initializes the database manager with the
     * database helper.
     *
     * @param context the context of the database helper.
     */
    public SynchronizationDataSource(Context context) {
        // The context is kept so getTables can resolve the string resource ids stored in the
        // description column.
        this.context = context;

        // The manager must be initialized here, before open(), because open() and close() go
        // through DatabaseManager.getInstance().
        DatabaseManager.initializeInstance(DatabaseHelper.getHelper(context));
    }

    /**
     * This method opens the connection to the database.
     *
     * @throws SQLException if there is a problem working with the database.
     */
    public void open() throws SQLException {
        // Each open() should be matched by one close(). The query and update methods below use db
        // without opening it, so the caller must open first.
        db = DatabaseManager.getInstance().openDatabase();
    }

    /**
     * This method closes the opened database.
     */
    public void close() {
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * This method updates the synchronization information of a given table.
     *
     * @param table     the table name.
     * @param timestamp the synchronization date.
     * @return the number of updated rows in the database.
     */
    public long updateTableSynchronizationDate(String table, Date timestamp) {
        ContentValues values = new ContentValues();
        // The date is stored as text in DateFormatter.FORMAT and read back with the same
        // formatter. A change of format makes rows already stored unparsable, and they then read
        // as null.
        values.put("date", DateFormatter.FORMAT.format(timestamp));

        // Updating row
        String selection = "name = ?";
        String[] selectionArgs = { table };

        // Returns 0 when no row has this name. No row is inserted in that case, so the table row
        // must already exist.
        return db.update("synchronization", values, selection, selectionArgs);
    }

    /**
     * This method retrieves the synchronization date of a given table.
     *
     * @param table the table name.
     * @return the synchronization date of the table.
     */
    public Date getTableSynchronizationDate(String table) {
        String[] projection = {
                "date"
        };
        String selection = "name = ?";
        String[] selectionArgs = { table };

        Cursor cursor = db.query(
                "synchronization",                           // The table to query
                projection,                                  // The columns to return
                selection,                                   // The columns for the WHERE clause
                selectionArgs,                               // The values for the WHERE clause
                null,                                        // don't group the rows
                null,                                        // don't filter by row groups
                null                                         // The sort order
        );

        Date date = null;
        // The result stays null when no row matches or when the stored text does not parse.
        if (cursor.moveToFirst()) {
            try {
                date = DateFormatter.FORMAT.parse(cursor.getString(
                        cursor.getColumnIndexOrThrow("date")));
            } catch (ParseException e) {
                date = null;
            }
        }
        cursor.close();

        return date;
    }

    /**
     * This method retrieves all records in the database about the synchronization of tables.
     *
     * @return the synchronization records in the database.
     */
    public List<Table> getTables() {
        String[] projection = {
                "name",
                "description",
                "date"
        };

        // No sort order is given, so the rows come back in whatever order SQLite returns them.
        Cursor cursor = db.query(
                "synchronization",                           // The table to query
                projection,                                  // The columns to return
                null,                                        // The columns for the WHERE clause
                null,                                        // The values for the WHERE clause
                null,                                        // don't group the rows
                null,                                        // don't filter by row groups
                null                                         // The sort order
        );

        List<Table> tables = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString(
                        cursor.getColumnIndexOrThrow("name"));
                String description;
                try {
                    // The description column holds an Android string resource id as an int. If
                    // that id is not found in the resources, the table name is shown instead.
                    description = context.getResources().getString(cursor.getInt(
                            cursor.getColumnIndexOrThrow("description")));
                } catch (Resources.NotFoundException e) {
                    description = name;
                }

                Date date = null;
                try {
                    // A date that fails to parse leaves date null, and the Table is still added
                    // with a null date.
                    date = DateFormatter.FORMAT.parse(cursor.getString(
                            cursor.getColumnIndexOrThrow("date")));
                } catch (ParseException e) { }

                tables.add(new Table(name, description, date));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return tables;
    }
}
