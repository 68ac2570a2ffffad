package com.seldavan.iparque.enforcer.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.seldavan.iparque.enforcer.data.StreetLayoutLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes street layout locations. Ids come from the caller.
 */
public class StreetLayoutLocationsDataSource extends DataSource {

    public StreetLayoutLocationsDataSource(Context context) {
        super(context);
    }

    @Override
    public long insert(Object data) {
        StreetLayoutLocation streetLayoutLocation = (StreetLayoutLocation) data;
        ContentValues values = new ContentValues();
        values.put("id", streetLayoutLocation.getId());
        values.put("name", streetLayoutLocation.getName());

        // This does not call open or close, so db must already be open.
        return db.insert("street_layout_location", null, values);
    }

    /**
     * Returns null when no row has this id. This does not call open or close, so db must already
     * be open.
     */
    public StreetLayoutLocation getById(int id) {
        StreetLayoutLocation streetLayoutLocation = null;

        String[] projection = {
                "id",
                "name"
        };

        String selection = "id = ?";
        String[] selectionArgs = {String.valueOf(id)};

        Cursor cursor = db.query(
                "street_layout_location",               // The table to query
                projection,                             // The array of columns to return (pass null to get all)
                selection,                              // The columns for the WHERE clause
                selectionArgs,                          // The values for the WHERE clause
                null,                                   // don't group the rows
                null,                                   // don't filter by row groups
                null                               // The sort order
        );

        // Only the first matching row is read, since an id lookup expects at most one match.
        if (cursor.moveToFirst()) {
            int streetLayoutLocationId = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            String streetLayoutLocationName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            streetLayoutLocation = new StreetLayoutLocation(streetLayoutLocationId, streetLayoutLocationName);
        }

        cursor.close();

        return streetLayoutLocation;
    }

    /**
     * Returns every location ordered by name, or an empty list. db must already be open.
     */
    public List<StreetLayoutLocation> getAll() {
        List<StreetLayoutLocation> items = new ArrayList<>();

        String[] projection = {
                "id",
                "name"
        };

        // How you want the results sorted in the resulting Cursor
        String sortOrder = "name ASC";

        Cursor cursor = db.query(
                "street_layout_location",                   // The table to query
                projection,                                 // The array of columns to return (pass null to get all)
                null,                                       // The columns for the WHERE clause
                null,                                       // The values for the WHERE clause
                null,                                // don't group the rows
                null,                                 // don't filter by row groups
                sortOrder                           // The sort order
        );

        if (cursor.moveToFirst()) {
            do {
                int streetLayoutLocationId = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                String streetLayoutLocationName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                items.add(new StreetLayoutLocation(streetLayoutLocationId, streetLayoutLocationName));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return items;
    }

    @Override
    public void deleteAll() {
        open();
        // A null where clause removes every location.
        db.delete("street_layout_location", null, null);
        close();
    }
}
