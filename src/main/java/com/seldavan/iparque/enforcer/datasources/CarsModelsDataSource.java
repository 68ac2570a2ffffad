/*
 * Stores and reads car models in the car_model table, where each row carries an id, a name and a
 * brandId. The lookups by id, by name and by brand each open the database, read through a cursor,
 * then close the cursor and the database. insert relies on db already being open. The single
 * lookups return a CarModel with id 0, an empty name and brand 0 when the key is invalid or no row
 * matches. getByBrand returns the models of one brand sorted by name.
 */
package com.seldavan.iparque.enforcer.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.seldavan.iparque.enforcer.data.CarModel;

import java.util.ArrayList;
import java.util.List;

// Data source for vehicle models
public class CarsModelsDataSource extends DataSource {

    public CarsModelsDataSource(Context context) {
        super(context);
    }

    /**
     * Casts data to CarModel and stores getBrand() in the brandId column. Returns the new row id,
     * or -1 when SQLiteDatabase.insert fails.
     */
    @Override
    public long insert(Object data) {
        CarModel model = (CarModel) data;
        ContentValues values = new ContentValues();
        values.put(
                "id",
                model.getId());
        values.put(
                "name",
                model.getName());
        values.put(
                "brandId",
                model.getBrand());
        return db.insert("car_model", null, values);
    }

    // Get a model by its ID
    public CarModel getById(int id) {
        // Non-positive ids return the placeholder model without running a query.
        if (id <= 0) {
            return new CarModel(0, "", 0);
        }

        String[] projection = {
                "id",
                "name",
                "brandId"
        };
        String selection = "id = ?";
        String[] selectionArgs = { String.valueOf(id) };
        String sortOrder = null;

        open();

        Cursor cursor = db.query(
                "car_model",
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
        );

        // These defaults survive an empty cursor, so a missing id gives the same placeholder of id
        // 0, name "" and brand 0.
        int modelId = 0;
        String modelName = "";
        int modelBrand = 0;
        if (cursor.moveToFirst()) {
            modelId = cursor.getInt(
                    cursor.getColumnIndexOrThrow("id"));
            modelName = cursor.getString(
                    cursor.getColumnIndexOrThrow("name"));
            modelBrand = cursor.getInt(
                    cursor.getColumnIndexOrThrow("brandId"));
        }

        cursor.close();
        close();

        return new CarModel(modelId, modelName, modelBrand);
    }

    // Get a model by its name
    public CarModel getByName(String name) {
        // An empty name returns the placeholder, while a null name throws NullPointerException on
        // equals.
        if (name.equals(""))
            return new CarModel(0, "", 0);

        // Only the columns involved in the query are defined
        String[] projection = {
                "id",
                "name",
                "brandId"
        };
        // Matches the name ignoring ASCII case, so "abc" finds "ABC". Only the first matching row
        // is read.
        String selection =
                "name = ? COLLATE NOCASE";
        String[] selectionArgs = { name };
        String sortOrder = null;

        // Open the database
        open();

        Cursor cursor = db.query(
                "car_model",
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
        );

        int modelId = 0;
        String modelName = "";
        int modelBrand = 0;
        if (cursor.moveToFirst()) {
            modelId = cursor.getInt(
                    cursor.getColumnIndexOrThrow("id"));
            modelName = cursor.getString(
                    cursor.getColumnIndexOrThrow("name"));
            modelBrand = cursor.getInt(
                    cursor.getColumnIndexOrThrow("brandId"));
        }

        cursor.close();
        close();

        return new CarModel(modelId, modelName, modelBrand);
    }

    // Get all models from a brand
    public List<CarModel> getByBrand(int brand) {
        // Only the columns involved in the query are defined
        String[] projection = {
                "id",
                "name",
                "brandId"
        };
        // Filters on brandId only, so a brand id with no rows yields an empty list, not null.
        String selection =
                "brandId = ?";
        String[] selectionArgs = { String.valueOf(brand) };
        String sortOrder =
                "name ASC";

        // Open the database
        open();

        Cursor cursor = db.query(
                "car_model",
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
        );

        // Each row becomes one CarModel, kept in name order.
        List<CarModel> models = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                int modelId = cursor.getInt(
                        cursor.getColumnIndexOrThrow("id"));
                String modelName = cursor.getString(
                        cursor.getColumnIndexOrThrow("name"));
                int modelBrand = cursor.getInt(
                        cursor.getColumnIndexOrThrow("brandId"));

                models.add(new CarModel(modelId, modelName, modelBrand));
            } while (cursor.moveToNext());
        }

        cursor.close();
        close();

        return models;
    }

    /**
     * Removes all rows from car_model within its own open() and close() pair.
     */
    @Override
    public void deleteAll() {
        open();
        db.delete("car_model", null, null);
        close();
    }

}
