/*
 * Reads and writes the country table, where each row has an id, a name and an ordering value,
 * mapped to Country objects. Unlike the other lists in this package, getAll sorts by the ordering
 * column rather than by name, so the stored ordering decides the list order. getById, getAll and
 * deleteAll each open and close the database. insert uses the db handle as it stands and needs it
 * open. A missing id returns null.
 */
package com.seldavan.iparque.enforcer.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.seldavan.iparque.enforcer.data.Country;

import java.util.ArrayList;
import java.util.List;

// Data source for countries
public class CountriesDataSource extends DataSource {

    public CountriesDataSource(Context context) {
        super(context);
    }

    /**
     * Stores getOrder() in the ordering column. Returns the new row id, or -1 if
     * SQLiteDatabase.insert fails.
     */
    @Override
    public long insert(Object data) {
        Country country = (Country) data;
        ContentValues values = new ContentValues();
        values.put(
                "id",
                country.getId());
        values.put(
                "name",
                country.getName());
        values.put(
                "ordering",
                country.getOrder());
        return db.insert("country", null, values);
    }

    // Get a country by its ID
    public Country getById(int id) {
        String[] projection = {
                "id",
                "name",
                "ordering"
        };
        String selection = "id = ?";
        String[] selectionArgs = { String.valueOf(id) };
        String sortOrder = null;

        open();

        Cursor cursor = db.query(
                "country",
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
        );

        // This is null when no country has the id.
        Country country = null;
        if (cursor.moveToFirst()) {
            int countryId = cursor.getInt(
                    cursor.getColumnIndexOrThrow("id"));
            String countryName = cursor.getString(
                    cursor.getColumnIndexOrThrow("name"));
            int countryOrder = cursor.getInt(
                    cursor.getColumnIndexOrThrow("ordering"));

            country = new Country(countryId, countryName, countryOrder);
        }

        cursor.close();
        close();

        return country;
    }

    // Get all countries
    public List<Country> getAll() {
        // Only the columns involved in the query are defined
        String[] projection = {
                "id",
                "name",
                "ordering"
        };
        String selection = null;
        String[] selectionArgs = null;
        // Sorts by the stored ordering number, so rows with ordering 2, 1 and 3 come back as 1, 2,
        // 3 whatever their names. Ties follow no set order.
        String sortOrder =
                "ordering ASC";

        // Open the database
        open();

        Cursor cursor = db.query(
                "country",
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
        );

        // Each Country keeps the ordering value read from its row, and an empty table gives an
        // empty list.
        List<Country> countries = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                int countryId = cursor.getInt(
                        cursor.getColumnIndexOrThrow("id"));
                String countryName = cursor.getString(
                        cursor.getColumnIndexOrThrow("name"));
                int countryOrder = cursor.getInt(
                        cursor.getColumnIndexOrThrow("ordering"));

                countries.add(new Country(countryId, countryName, countryOrder));
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();

        return countries;
    }

    /**
     * Clears the country table within its own open() and close() pair.
     */
    @Override
    public void deleteAll() {
        // Open the database
        open();
        db.delete("country", null, null);
        close();
    }

}
