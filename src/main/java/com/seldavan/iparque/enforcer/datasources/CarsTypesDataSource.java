/*
 * Maps rows of the car_type table to CarType objects. insert adds one row, getById returns the
 * matching type or null, getAll returns every type sorted by name, and deleteAll empties the
 * table. getById and deleteAll open and close the database themselves. insert and getAll work on
 * the inherited db handle without opening or closing it, so a caller must have it open first.
 */
package com.seldavan.iparque.enforcer.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.seldavan.iparque.enforcer.data.CarType;

import java.util.ArrayList;
import java.util.List;

// Data source for vehicle types
public class CarsTypesDataSource extends DataSource {

    public CarsTypesDataSource(Context context) {
        super(context);
    }

    /**
     * Casts data to CarType, so another type throws ClassCastException. The result is the new row
     * id, or -1 on failure.
     */
    @Override
    public long insert(Object data) {
        CarType type = (CarType) data;
        ContentValues values = new ContentValues();
        values.put(
                "id",
                type.getId());
        values.put(
                "name",
                type.getName());
        return db.insert("car_type", null, values);
    }

    // Get a type by its ID
    public CarType getById(int id) {
        // Unlike the brand and model lookups, there is no guard on id here, so any value is
        // queried.
        String[] projection = {
                "id",
                "name",
        };
        String selection = "id = ?";
        String[] selectionArgs = { String.valueOf(id) };
        String sortOrder = null;

        open();

        Cursor cursor = db.query(
                "car_type",
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
        );

        // Null is returned when no row matches the id.
        CarType type = null;
        if (cursor.moveToFirst()) {
            int typeId = cursor.getInt(
                    cursor.getColumnIndexOrThrow("id"));
            String typeName = cursor.getString(
                    cursor.getColumnIndexOrThrow("name"));

            type = new CarType(typeId, typeName);
        }

        cursor.close();
        close();

        return type;
    }

    // Get all vehicle types
    public List<CarType> getAll() {
        // Only the columns involved in the query are defined
        String[] projection = {
                "id",
                "name"
        };
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder =
                "name ASC";

        // This query runs without open() or close().
        Cursor cursor = db.query(
                "car_type",
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
        );

        // An empty table gives an empty list, and rows come sorted by name.
        List<CarType> types = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                int typeId = cursor.getInt(
                        cursor.getColumnIndexOrThrow("id"));
                String typeName = cursor.getString(
                        cursor.getColumnIndexOrThrow("name"));

                types.add(new CarType(typeId, typeName));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return types;
    }

    /**
     * Clears car_type between its own open() and close() calls.
     */
    @Override
    public void deleteAll() {
        open();
        db.delete("car_type", null, null);
        close();
    }

}
