/*
 * Stores network status log entries in the network_information table and reads them back. insert
 * writes each entry with state 1 and a timestamp taken at insert time. getAll returns only rows
 * whose state is still 1, and updateState or delete take a row out of that set by its id. Each
 * method that touches the database opens it before its statement and closes it afterwards, so no
 * call depends on a connection left open by another.
 */
package com.seldavan.iparque.enforcer.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.seldavan.iparque.enforcer.DateFormatter;
import com.seldavan.iparque.enforcer.data.NetworkInfoLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NetworkInformationDataSource extends DataSource {

    public NetworkInformationDataSource(Context context) {
        super(context);
    }

    @Override
    public long insert(Object data) {
        // The cast throws ClassCastException if data is not a NetworkInfoLog, since the overridden
        // signature accepts any Object.
        NetworkInfoLog networkInfoLog = (NetworkInfoLog) data;
        ContentValues values = new ContentValues();
        // New rows always start in state 1, the value getAll filters on, so an entry stays listed
        // until updateState gives it another state.
        values.put("state", 1);
        values.put("supervisor", networkInfoLog.getSupervisor());
        values.put("activity", networkInfoLog.getActivity());
        values.put("networkTypeName", networkInfoLog.getNetworkTypeName());
        values.put("signalStrength", networkInfoLog.getSignalStrength());
        // The stored timestamp is the device clock at insert time, formatted by
        // DateFormatter.FORMAT; any timestamp carried by the passed log is ignored.
        values.put("timestamp", DateFormatter.FORMAT.format(Calendar.getInstance().getTime()));

        open();
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert failed, and that value
        // is returned unchanged.
        long id = db.insert("network_information", null, values);
        close();
        return id;
    }

    public List<NetworkInfoLog> getAll() {
        String[] projection = {
                "id",
                "supervisor",
                "activity",
                "networkTypeName",
                "signalStrength",
                "timestamp",
        };

        String selection = "state = ?";
        // Only state 1 rows are read, so rows moved to another state by updateState stay stored
        // but are left out.
        String[] selectionArgs = {String.valueOf(1)};

        open();
        Cursor cursor = db.query(
                "network_information",                      // The table to query
                projection,                                 // The array of columns to return (pass null to get all)
                selection,                                  // The columns for the WHERE clause
                selectionArgs,                              // The values for the WHERE clause
                null,                                   // don't group the rows
                null,                                    // don't filter by row groups
                null                                    // The sort order
        );

        List<NetworkInfoLog> items = new ArrayList<>();
        // moveToFirst returns false on an empty result, so no rows gives an empty list, never
        // null.
        if (cursor.moveToFirst()) {
            do {
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is not in the
                // projection, so the projection and these reads must name the same columns.
                int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                String supervisor = cursor.getString(cursor.getColumnIndexOrThrow("supervisor"));
                String activity = cursor.getString(cursor.getColumnIndexOrThrow("activity"));
                String networkTypeName = cursor.getString(cursor.getColumnIndexOrThrow("networkTypeName"));
                int signalStrength = cursor.getInt(cursor.getColumnIndexOrThrow("signalStrength"));
                String timestamp = cursor.getString(cursor.getColumnIndexOrThrow("timestamp"));

                items.add(new NetworkInfoLog.NetworkInfoLogBuilder()
                        .id(id).activity(activity).supervisor(supervisor).networkTypeName(networkTypeName)
                        .signalStrength(signalStrength).timestamp(timestamp).createNetworkInfoLog());
            } while (cursor.moveToNext());
        }
        // The cursor is closed before the database so it does not outlive the connection it reads
        // from.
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
        // The count of changed rows is dropped; an id with no row updates nothing and raises no
        // error.
        db.update("network_information", values, selection, selectionArgs);
        close();
    }

    public void delete(int id) {
        String selection = "id = ?";
        String[] selectionArgs = {String.valueOf(id)};

        open();
        // Removes the row whatever its state; an unknown id deletes nothing.
        db.delete("network_information", selection, selectionArgs);
        close();
    }

    @Override
    public void deleteAll() {
        open();
        // A null where clause deletes rows in every state, not only state 1.
        db.delete("network_information", null, null);
        close();
    }
}
