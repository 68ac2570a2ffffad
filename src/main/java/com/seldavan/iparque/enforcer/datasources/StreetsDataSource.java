package com.seldavan.iparque.enforcer.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.seldavan.iparque.enforcer.data.Street;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes streets. Ids come from the caller.
 */
public class StreetsDataSource extends DataSource {

	public StreetsDataSource(Context context) {
		super(context);
	}

	@Override
	public long insert(Object data) {
		Street street = (Street) data;
		ContentValues values = new ContentValues();
        values.put("id", street.getId());
        values.put("name", street.getName());
        values.put("zoneId", street.getZone());
        // The city is stored in the cityID column. The read methods read it back as a string.
        values.put("cityID", street.getCity());
        values.put("beginSpot", street.getBeginSpot());
        values.put("endSpot", street.getEndSpot());

        // This does not call open or close, so db must already be open. SQLiteDatabase.insert
        // returns -1 when the row is not written.
        return db.insert("street", null, values);
	}

	/**
	 * Returns null when no street has this id. db must already be open, because this does not call
	 * open.
	 */
	public Street getById(int id) {
		Street street = null;

		String[] projection = {
                "id",
                "name",
                "zoneId",
                "cityID",
                "beginSpot",
                "endSpot",
		};

		String selection = "id = ?";
		String[] selectionArgs = {String.valueOf(id)};

		Cursor cursor = db.query(
                "street",                       // The table to query
				projection,             	    // The array of columns to return (pass null to get all)
				selection,              		// The columns for the WHERE clause
				selectionArgs,          		// The values for the WHERE clause
				null,                   		// don't group the rows
				null,                   	 	// don't filter by row groups
				null               				// The sort order
		);


		// Only the first matching row is read, since an id lookup expects at most one match.
		if (cursor.moveToFirst()){
            int streetId = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            String streetName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            int streetZoneId = cursor.getInt(cursor.getColumnIndexOrThrow("zoneId"));
            String streetCity = cursor.getString(cursor.getColumnIndexOrThrow("cityID"));
            int streetBeginSpot = cursor.getInt(cursor.getColumnIndexOrThrow("beginSpot"));
            int streetEndSpot = cursor.getInt(cursor.getColumnIndexOrThrow("endSpot"));
            street = new Street(streetId, streetName, streetZoneId, streetCity, streetBeginSpot, streetEndSpot);
		}

		cursor.close();

		return street;
	}

	/**
	 * Returns every street in the zone ordered by name, or an empty list. db must already be open.
	 */
	public List<Street> getByZone(int zone) {
		List<Street> items = new ArrayList<>();

		String[] projection = {
                "id",
                "name",
                "zoneId",
                "cityID",
                "beginSpot",
                "endSpot",
		};

		String selection = "zoneId = ?";
		String[] selectionArgs = {String.valueOf(zone)};

		// How you want the results sorted in the resulting Cursor
		String sortOrder = "name ASC";


        Cursor cursor = db.query(
            "street",                       // The table to query
            projection,             	    // The array of columns to return (pass null to get all)
            selection,              		// The columns for the WHERE clause
            selectionArgs,          		// The values for the WHERE clause
            null,                   		// don't group the rows
            null,                   	 	// don't filter by row groups
            sortOrder               		// The sort order
        );

		if (cursor.moveToFirst()){
			do {
                int streetId = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                String streetName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                int streetZoneId = cursor.getInt(cursor.getColumnIndexOrThrow("zoneId"));
                String streetCity = cursor.getString(cursor.getColumnIndexOrThrow("cityID"));
                int streetBeginSpot = cursor.getInt(cursor.getColumnIndexOrThrow("beginSpot"));
                int streetEndSpot = cursor.getInt(cursor.getColumnIndexOrThrow("endSpot"));
                items.add(new Street(streetId, streetName, streetZoneId, streetCity, streetBeginSpot, streetEndSpot));
            } while (cursor.moveToNext());
		}

		cursor.close();

		return items;
	}

	@Override
	public void deleteAll() {
		open();
		// A null where clause removes every street.
		db.delete("street",null,null);
		close();
	}

}
