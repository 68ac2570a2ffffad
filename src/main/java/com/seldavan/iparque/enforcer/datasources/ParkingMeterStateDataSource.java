package com.seldavan.iparque.enforcer.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.seldavan.iparque.enforcer.data.ParkingMeterState;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the parking meter state list. Ids come from the caller.
 */
public class ParkingMeterStateDataSource extends DataSource {

	public ParkingMeterStateDataSource(Context context) {
		super(context);
	}

	@Override
	public long insert(Object data) {
		ParkingMeterState parkingMeterState = (ParkingMeterState) data;
		ContentValues values = new ContentValues();
		values.put("id", parkingMeterState.getId());
		values.put("name", parkingMeterState.getName());

        // This does not call open or close, so db must already be open.
        return db.insert("parking_meter_state", null, values);
	}

    /**
     * Returns every state ordered by name, or an empty list when the table is empty.
     */
    public List<ParkingMeterState> getAll() {
        List<ParkingMeterState> items = new ArrayList<>();

        String[] projection = {
                "id",
                "name"
        };

        // How you want the results sorted in the resulting Cursor
        String sortOrder = "name ASC";

        open();
        Cursor cursor = db.query(
                "parking_meter_state",                      // The table to query
                projection,                                 // The array of columns to return (pass null to get all)
                null,                                       // The columns for the WHERE clause
                null,                                       // The values for the WHERE clause
                null,                           // don't group the rows
                null,                            // don't filter by row groups
                sortOrder                       // The sort order
        );

        if (cursor.moveToFirst()){
            do {
                int parkingMeterStateId = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                String parkingMeterStateName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                items.add(new ParkingMeterState(parkingMeterStateId, parkingMeterStateName));
            } while (cursor.moveToNext());
        }

        cursor.close();
        close();

        return items;
    }

	@Override
	public void deleteAll() {
		open();
		// A null where clause removes every state.
		db.delete("parking_meter_state",null,null);
		close();
	}
}
