package com.seldavan.iparque.enforcer.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.seldavan.iparque.enforcer.data.Zone;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the zone table. getById and deleteAll open and close the database themselves;
 * getByCity needs the caller to have opened it.
 */
public class ZonesDataSource extends DataSource {

    public ZonesDataSource(Context context) {
        super(context);
    }

    @Override
    public long insert(Object object) {
        Zone zone = (Zone) object;

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("id", zone.getId());
        values.put("name", zone.getName());
        // cityID is stored as given and read back as a string, while aggregationZoneId is read
        // back as an int.
        values.put("cityID", zone.getCity());
        values.put("aggregationZoneId", zone.getAggregationZone());

        // Insert the new row, returning the primary key value of the new row
        return db.insert("zone", null, values);
    }

    /**
     * Opens and closes the database around its own query. Returns null when no zone has this id.
     */
    public Zone getById(int id) {
        String[] projection = {
                "id",
                "name",
                "cityID",
                "aggregationZoneId"
        };
        String selection = "id = ?";
        String[] selectionArgs = { String.valueOf(id) };

        open();
        Cursor cursor = db.query(
                "zone",                         // The table to query
                projection,                     // The columns to return
                selection,                      // The columns for the WHERE clause
                selectionArgs,                  // The values for the WHERE clause
                null,                           // don't group the rows
                null,                           // don't filter by row groups
                null                            // The sort order
        );

        Zone zone;
        if (cursor.moveToFirst()) {
            int zoneId = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            String zoneName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            String zoneCity = cursor.getString(cursor.getColumnIndexOrThrow("cityID"));
            int zoneAggregation = cursor.getInt(cursor.getColumnIndexOrThrow("aggregationZoneId"));

            zone = new Zone(zoneId, zoneName, zoneCity, zoneAggregation);
        } else {
            zone = null;
        }
        cursor.close();
        // close() runs only after the cursor is closed, and on both the found and not-found paths.
        close();

        return zone;
    }

    /**
     * Unlike getById, this uses db without opening it. Zones are sorted by name, and the list is
     * empty, never null, when none match.
     */
    public List<Zone> getByCity(String city) {
        String[] projection = {
                "id",
                "name",
                "cityID",
                "aggregationZoneId"
        };
        String selection = "cityID = ?";
        // A null city becomes the text "null", so it matches only a cityID stored as that text.
        String[] selectionArgs = { String.valueOf(city) };
        String sortOrder = "name ASC";

        Cursor cursor = db.query(
                "zone",                         // The table to query
                projection,                     // The columns to return
                selection,                      // The columns for the WHERE clause
                selectionArgs,                  // The values for the WHERE clause
                null,                           // don't group the rows
                null,                           // don't filter by row groups
                sortOrder                       // The sort order
        );

        List<Zone> zones = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                int zoneId = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                String zoneName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                String zoneCity = cursor.getString(cursor.getColumnIndexOrThrow("cityID"));
                int zoneAggregation = cursor.getInt(cursor.getColumnIndexOrThrow("aggregationZoneId"));

                zones.add(new Zone(zoneId, zoneName, zoneCity, zoneAggregation));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return zones;
    }

    @Override
    public void deleteAll() {
        open();
        db.delete("zone", null, null);
        close();
    }
}
