package com.seldavan.iparque.enforcer.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.seldavan.iparque.enforcer.data.ParkingMeter;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes parking meters. Ids come from the caller, not from the table.
 */
public class ParkingMeterDataSource extends DataSource {

	public ParkingMeterDataSource(Context context) {
		super(context);
	}

    @Override
    public long insert(Object data) {
        ParkingMeter parkingMeter = (ParkingMeter) data;
        ContentValues values = new ContentValues();
        // The id is taken from the object, so inserting the same meter twice depends on the
        // table's constraints on id.
        values.put("id", parkingMeter.getId());
        values.put("number", parkingMeter.getNumber());
        values.put("streetId", parkingMeter.getStreetId());

        // Unlike the read methods, this does not call open or close. db must already be open when
        // it is called.
        return db.insert("parking_meter", null, values);
    }

	/**
	 * Returns null when no meter has this id.
	 */
	public ParkingMeter getById(int id) {
		ParkingMeter parkingMeter = null;

		String[] projection = {
				"id",
				"number",
				"streetId",
		};

		String selection = "id = ?";
		String[] selectionArgs = {String.valueOf(id)};

		open();
		Cursor cursor = db.query(
				"parking_meter",                // The table to query
				projection,             		// The array of columns to return (pass null to get all)
				selection,              		// The columns for the WHERE clause
				selectionArgs,          		// The values for the WHERE clause
				null,                   		// don't group the rows
				null,                   	 	// don't filter by row groups
				null               				// The sort order
		);

		// Only the first matching row is read, since an id lookup expects at most one match.
		if (cursor.moveToFirst()) {
			int parkingMeterId = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
			String parkingMeterNumber = cursor.getString(cursor.getColumnIndexOrThrow("number"));
			int parkingMeterStreetId = cursor.getInt(cursor.getColumnIndexOrThrow("streetId"));
			 parkingMeter = new ParkingMeter(parkingMeterId, parkingMeterNumber, parkingMeterStreetId);
		}
		cursor.close();
		close();
		return parkingMeter;
	}

    /**
     * Matches number as an exact string and returns null when nothing matches. No sort order is
     * given, so if several meters share a number, which one is returned is not fixed.
     */
    public ParkingMeter getByNumber(String number) {
        ParkingMeter parkingMeter = null;

        String[] projection = {
                "id",
                "number",
                "streetId",
        };

        String selection = "number = ?";
        String[] selectionArgs = {number};

        open();
        Cursor cursor = db.query(
                "parking_meter",                // The table to query
                projection,             		// The array of columns to return (pass null to get all)
                selection,              		// The columns for the WHERE clause
                selectionArgs,          		// The values for the WHERE clause
                null,                   		// don't group the rows
                null,                   	 	// don't filter by row groups
                null               				// The sort order
        );

        if (cursor.moveToFirst()) {
            int parkingMeterId = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            String parkingMeterNumber = cursor.getString(cursor.getColumnIndexOrThrow("number"));
            int parkingMeterStreetId = cursor.getInt(cursor.getColumnIndexOrThrow("streetId"));
            parkingMeter = new ParkingMeter(parkingMeterId, parkingMeterNumber, parkingMeterStreetId);
        }
        cursor.close();
        close();
        return parkingMeter;
    }

    /**
     * Returns every meter on the street, or an empty list if it has none.
     */
    public List<ParkingMeter> getByStreet(int streetId) {
		List<ParkingMeter> items = new ArrayList<>();

		String[] projection = {
				"id",
				"number",
				"streetId",
		};

		String selection = "streetId = ?";
		String[] selectionArgs = {String.valueOf(streetId)};

		// How you want the results sorted in the resulting Cursor
		String sortOrder =
				"number ASC";

		open();
		Cursor cursor = db.query(
				"parking_meter",                // The table to query
				projection,             	    // The array of columns to return (pass null to get all)
				selection,              		// The columns for the WHERE clause
				selectionArgs,          		// The values for the WHERE clause
				null,                   		// don't group the rows
				null,                   	 	// don't filter by row groups
				sortOrder               		// The sort order
		);

		if (cursor.moveToFirst()){
			do {
				int parkingMeterId = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
				String parkingMeterNumber = cursor.getString(cursor.getColumnIndexOrThrow("number"));
				int parkingMeterStreetId = cursor.getInt(cursor.getColumnIndexOrThrow("streetId"));
				items.add(new ParkingMeter(parkingMeterId, parkingMeterNumber, parkingMeterStreetId));
			} while (cursor.moveToNext());
		}

		cursor.close();
		close();

		return items;
	}

	@Override
	public void deleteAll() {
		open();
		// A null where clause removes every meter.
		db.delete("parking_meter",null,null);
		close();
	}

}
