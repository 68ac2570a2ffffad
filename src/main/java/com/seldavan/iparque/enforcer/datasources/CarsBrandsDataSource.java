/*
 * Reads and writes rows of the car_brand table, mapping each row's id and name columns to CarBrand
 * objects. The lookups by id, by name and for the whole table each call open() before querying,
 * then close the cursor and call close(). insert uses the inherited db handle as it stands, so the
 * database must already be open when it runs. The single-row lookups never return null: a
 * non-positive id, an empty name or a missing row all yield a CarBrand with id 0 and an empty
 * name, so callers test for id 0.
 */
package com.seldavan.iparque.enforcer.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.seldavan.iparque.enforcer.data.CarBrand;

import java.util.ArrayList;
import java.util.List;

// Data source for vehicle brands
public class CarsBrandsDataSource extends DataSource {

    public CarsBrandsDataSource(Context context) {
        super(context);
    }

    /**
     * Casts data to CarBrand, so passing any other type throws ClassCastException, and returns the
     * row id from SQLiteDatabase.insert, which is -1 when the insert fails.
     */
    @Override
    public long insert(Object data) {
        CarBrand brand = (CarBrand) data;
        ContentValues values = new ContentValues();
        values.put(
                "id",
                brand.getId());
        values.put(
                "name",
                brand.getName());
        return db.insert("car_brand", null, values);
    }

    // Get a brand by its ID
    public CarBrand getById(int id) {
        // Ids of zero or below return the placeholder without touching the database.
        if (id <= 0) {
            return new CarBrand(0, "");
        }

        String[] projection = {
                "id",
                "name",
        };
        String selection = "id = ?";
        String[] selectionArgs = { String.valueOf(id) };
        String sortOrder = null;

        open();

        Cursor cursor = db.query(
                "car_brand",
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
        );

        // These defaults stay in place when the cursor is empty, so an unknown id gives the same
        // placeholder as an invalid one: getById(42) with no row 42 returns id 0 and name "".
        int brandId = 0;
        String brandName = "";
        if (cursor.moveToFirst()) {
            brandId = cursor.getInt(
                    cursor.getColumnIndexOrThrow("id"));
            brandName = cursor.getString(
                    cursor.getColumnIndexOrThrow("name"));
        }

        cursor.close();
        close();

        return new CarBrand(brandId, brandName);
    }

    // Get a brand by its name
    public CarBrand getByName(String name) {
        // An empty name returns the placeholder without a query, while a null name throws
        // NullPointerException on equals.
        if (name.equals(""))
            return new CarBrand(0, "");

        // Only the columns involved in the query are defined
        String[] projection = {
                "id",
                "name",
        };
        // COLLATE NOCASE ignores ASCII letter case, so "abc" finds a row stored as "ABC". When
        // several rows match, only the first one returned is read.
        String selection =
                "name = ? COLLATE NOCASE";
        String[] selectionArgs = { name };
        String sortOrder = null;

        // Open the database
        open();

        Cursor cursor = db.query(
                "car_brand",
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
        );

        int brandId = 0;
        String brandName = "";
        if (cursor.moveToFirst()) {
            brandId = cursor.getInt(
                    cursor.getColumnIndexOrThrow("id"));
            brandName = cursor.getString(
                    cursor.getColumnIndexOrThrow("name"));
        }

        cursor.close();
        close();

        return new CarBrand(brandId, brandName);
    }

    // Get all brands
    public List<CarBrand> getAll() {
        // Only the columns involved in the query are defined
        String[] projection = {
                "id",
                "name",
        };
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder =
                "name ASC";

        // Open the database
        open();

        Cursor cursor = db.query(
                "car_brand",
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
        );

        // An empty table leaves this list empty rather than null, and the rows already arrive
        // sorted by name.
        List<CarBrand> brands = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                int brandId = cursor.getInt(
                        cursor.getColumnIndexOrThrow("id"));
                String brandName = cursor.getString(
                        cursor.getColumnIndexOrThrow("name"));

                brands.add(new CarBrand(brandId, brandName));
            } while (cursor.moveToNext());
        }

        cursor.close();
        close();

        return brands;
    }

    /**
     * Removes every row of car_brand, opening and closing the database around the delete.
     */
    @Override
    public void deleteAll() {
        open();
        db.delete("car_brand", null, null);
        close();
    }

}
