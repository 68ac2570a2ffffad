/*
 * Keeps a log of network requests, with supervisor, method, start and end dates and elapsed time,
 * in the network_request_information table. insert writes rows with state 1, getAll lists only
 * state 1 rows, and updateState or delete move a row out of that list by id, so the state column
 * decides which entries getAll still returns. Each database method opens the database before its
 * statement and closes it afterwards.
 */
package com.seldavan.iparque.enforcer.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.seldavan.iparque.enforcer.data.NetworkRequestInfoLog;

import java.util.ArrayList;
import java.util.List;

public class NetworkRequestInformationDataSource extends DataSource {

    public NetworkRequestInformationDataSource(Context context) {
        super(context);
    }

    @Override
    public long insert(Object data) {
        // Throws ClassCastException if data is not a NetworkRequestInfoLog.
        NetworkRequestInfoLog networkRequestInfoLog = (NetworkRequestInfoLog) data;
        ContentValues values = new ContentValues();
        // Every new row starts in state 1, which is what getAll selects.
        values.put("state", 1);
        values.put("supervisor", networkRequestInfoLog.getSupervisor());
        values.put("method", networkRequestInfoLog.getMethod());
        // Start and end dates are stored exactly as the log object gives them; unlike
        // network_information, no insert-time timestamp is added here.
        values.put("startDate", networkRequestInfoLog.getStartDate());
        values.put("endDate", networkRequestInfoLog.getEndDate());
        // Elapsed time is stored as given, not computed from the two dates.
        values.put("elapsedTime", networkRequestInfoLog.getElapsedTime());

        open();
        // Returns the new row id, or -1 if SQLiteDatabase.insert failed.
        long id = db.insert("network_request_information", null, values);
        close();
        return id;
    }

    public List<NetworkRequestInfoLog> getAll() {
        String[] projection = {
                "id",
                "supervisor",
                "method",
                "startDate",
                "endDate",
                "elapsedTime",
        };

        String selection = "state = ?";
        // Selection arguments are bound as strings, so the state value 1 is passed as "1".
        String[] selectionArgs = {String.valueOf(1)};

        open();
        Cursor cursor = db.query(
                "network_request_information",                      // The table to query
                projection,                                         // The array of columns to return (pass null to get all)
                selection,                                          // The columns for the WHERE clause
                selectionArgs,                                      // The values for the WHERE clause
                null,                                           // don't group the rows
                null,                                            // don't filter by row groups
                null                                       // The sort order
        );

        List<NetworkRequestInfoLog> items = new ArrayList<>();
        // An empty result skips the loop and returns an empty list.
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                String supervisor = cursor.getString(cursor.getColumnIndexOrThrow("supervisor"));
                String method = cursor.getString(cursor.getColumnIndexOrThrow("method"));
                String startDate = cursor.getString(cursor.getColumnIndexOrThrow("startDate"));
                String endDate = cursor.getString(cursor.getColumnIndexOrThrow("endDate"));
                int elapsedTime = cursor.getInt(cursor.getColumnIndexOrThrow("elapsedTime"));

                // The id is read from the row so callers can pass it back to updateState or
                // delete.
                items.add(new NetworkRequestInfoLog.NetworkRequestInfoLogBuilder()
                        .id(id).supervisor(supervisor).method(method)
                        .startDate(startDate).endDate(endDate).elapsedTime(elapsedTime)
                        .createNetworkRequestInfoLog());
            } while (cursor.moveToNext());
        }
        // Cursor first, then database, so the cursor never outlives its connection.
        cursor.close();
        close();
        return items;
    }

    public void updateState(int id, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);

        // Which row to update, based on the id
        String selection = "id = ?";
        String[] selectionArgs = {String.valueOf(id)};

        open();
        // Rows are matched by id only; the number updated is not returned, so a missing id is
        // silent.
        db.update("network_request_information", values, selection, selectionArgs);
        close();
    }

    public void delete(int id) {
        String selection = "id = ?";
        String[] selectionArgs = {String.valueOf(id)};

        open();
        // Deletes the row in any state; an unknown id removes nothing.
        db.delete("network_request_information", selection, selectionArgs);
        close();
    }

    @Override
    public void deleteAll() {
        open();
        // Empties the table, including rows no longer in state 1.
        db.delete("network_request_information", null, null);
        close();
    }
}
