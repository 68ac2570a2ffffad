/*
 * Maps rows of the car_category table to CarCategory objects, with operations to insert a row,
 * look one up by id, list all rows sorted by name and clear the table. getById and deleteAll wrap
 * their work in open() and close(). insert and getAll use the inherited db handle without opening
 * or closing it, so they depend on a database that is already open. A missing category comes back
 * as null rather than as a placeholder object.
 */
package com.seldavan.iparque.enforcer.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.seldavan.iparque.enforcer.data.CarCategory;

import java.util.ArrayList;
import java.util.List;

// Data source for vehicle categories
public class CarsCategoriesDataSource extends DataSource {

    public CarsCategoriesDataSource(Context context) {
        super(context);
    }

    /**
     * Casts data to CarCategory, so any other type throws ClassCastException, and returns the row
     * id from SQLiteDatabase.insert, or -1 if the insert fails.
     */
    @Override
    public long insert(Object data) {
        CarCategory category = (CarCategory) data;
        ContentValues values = new ContentValues();
        values.put(
                "id",
                category.getId());
        values.put(
                "name",
                category.getName());
        return db.insert("car_category", null, values);
    }

    // Get a category by its ID
    public CarCategory getById(int id) {
        // There is no guard for non-positive ids here, so any id is sent to the query as a string
        // argument.
        String[] projection = {
                "id",
                "name",
        };
        String selection = "id = ?";
        String[] selectionArgs = { String.valueOf(id) };
        String sortOrder = null;

        open();

        Cursor cursor = db.query(
                "car_category",
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
        );

        // This stays null when no row has the id, so callers must check for null.
        CarCategory category = null;
        if (cursor.moveToFirst()) {
            int categoryId = cursor.getInt(
                    cursor.getColumnIndexOrThrow("id"));
            String categoryName = cursor.getString(
                    cursor.getColumnIndexOrThrow("name"));

            category = new CarCategory(categoryId, categoryName);
        }

        cursor.close();
        close();

        return category;
    }

    // Get all categories
    public List<CarCategory> getAll() {
        // Only the columns involved in the query are defined
        String[] projection = {
                "id",
                "name"
        };
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder =
                "name ASC";

        // There is no open() before this query and no close() after it, so the handle must already
        // be usable when getAll runs.
        Cursor cursor = db.query(
                "car_category",
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
        );

        // Rows arrive sorted by name, and an empty table gives an empty list.
        List<CarCategory> categories = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                int categoryId = cursor.getInt(
                        cursor.getColumnIndexOrThrow("id"));
                String categoryName = cursor.getString(
                        cursor.getColumnIndexOrThrow("name"));

                categories.add(new CarCategory(categoryId, categoryName));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return categories;
    }

    /**
     * Deletes every row in car_category inside its own open() and close() pair.
     */
    @Override
    public void deleteAll() {
        open();
        db.delete("car_category", null, null);
        close();
    }

}
