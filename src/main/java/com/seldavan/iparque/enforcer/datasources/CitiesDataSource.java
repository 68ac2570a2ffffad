/*
 * Keeps the city table, whose ids are read and bound as strings rather than integers, and maps its
 * rows to City objects. getById and deleteAll open and close the database themselves. insert,
 * getAll and numEntries use the inherited db handle as it is, so they need the database already
 * open. numEntries counts the rows, which lets a caller check whether the table is empty.
 */
package com.seldavan.iparque.enforcer.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.seldavan.iparque.enforcer.data.City;

import java.util.ArrayList;
import java.util.List;

// Data source for cities
public class CitiesDataSource extends DataSource {

    public CitiesDataSource(Context context) {
        super(context);
    }

    /**
     * Casts data to City and returns the new row id, or -1 when the insert fails.
     */
    @Override
    public long insert(Object data) {
        City city = (City) data;
        ContentValues values = new ContentValues();
        values.put("id", city.getId());
        values.put("name", city.getName());
        return db.insert("city", null, values);
    }

    // Get a city by its ID
    public City getById(String id) {
        String[] projection = {
                "id",
                "name"
        };
        // The string id is bound exactly as given, with no trimming or case change.
        String selection = "id = ?";
        String[] selectionArgs = { id };
        String sortOrder = null;

        open();

        Cursor cursor = db.query(
                "city",
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
        );

        // Null comes back when no city has this id.
        City city = null;
        if (cursor.moveToFirst()) {
            String cityId = cursor.getString(
                    cursor.getColumnIndexOrThrow("id"));
            String cityName = cursor.getString(
                    cursor.getColumnIndexOrThrow("name"));

            city = new City(cityId, cityName);
        }

        cursor.close();
        close();

        return city;
    }

    // Get all cities
    public List<City> getAll() {
        // Only the columns involved in the query are defined
        String[] projection = {
                "id",
                "name"
        };
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder =
                "name ASC";

        Cursor cursor = db.query(
                "city",
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
        );

        // Cities arrive sorted by name, and an empty table gives an empty list.
        List<City> cities = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                String cityId = cursor.getString(
                        cursor.getColumnIndexOrThrow("id"));
                String cityName = cursor.getString(
                        cursor.getColumnIndexOrThrow("name"));

                cities.add(new City(cityId, cityName));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return cities;
    }

    // Get number of rows in the table
    public long numEntries() {
        // DatabaseUtils.queryNumEntries counts every row of the table. No open() is called first.
        return DatabaseUtils.queryNumEntries(db, "city");
    }

    /**
     * Empties the city table inside its own open() and close() pair.
     */
    @Override
    public void deleteAll() {
        open();
        db.delete("city", null, null);
        close();
    }

}
