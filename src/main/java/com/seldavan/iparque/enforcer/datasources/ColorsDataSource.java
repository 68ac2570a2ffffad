/*
 * Maps rows of the color table, each holding an integer id and a name, to Color objects. getById
 * and deleteAll open and close the database around their work. insert and getAll use the inherited
 * db handle directly, so they need it open already. A missing colour is returned as null.
 */
package com.seldavan.iparque.enforcer.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.seldavan.iparque.enforcer.data.Color;

import java.util.ArrayList;
import java.util.List;

// Data source for vehicle colours
public class ColorsDataSource extends DataSource {

    public ColorsDataSource(Context context) {
        super(context);
    }

    /**
     * Casts data to Color, so another type throws ClassCastException, and returns the new row id
     * or -1 on failure.
     */
    @Override
    public long insert(Object data) {
        Color color = (Color) data;
        ContentValues values = new ContentValues();
        values.put(
                "id",
                color.getId());
        values.put(
                "name",
                color.getName());
        return db.insert("color", null, values);
    }

    // Get a color by its ID
    public Color getById(int id) {
        String[] projection = {
                "id",
                "name"
        };
        // Any id, including zero or a negative value, is sent to the query.
        String selection = "id = ?";
        String[] selectionArgs = { String.valueOf(id) };
        String sortOrder = null;

        open();

        Cursor cursor = db.query(
                "color",
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
        );

        // This stays null if the cursor is empty.
        Color color = null;
        if (cursor.moveToFirst()) {
            int colorId = cursor.getInt(
                    cursor.getColumnIndexOrThrow("id"));
            String colorName = cursor.getString(
                    cursor.getColumnIndexOrThrow("name"));

            color = new Color(colorId, colorName);
        }

        cursor.close();
        close();

        return color;
    }

    // Get all colours
    public List<Color> getAll() {
        // Only the columns involved in the query are defined
        String[] projection = {
                "id",
                "name"
        };
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder =
                "name ASC";

        // There is no open() or close() around this query.
        Cursor cursor = db.query(
                "color",
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
        );

        // Rows come sorted by name, and an empty table yields an empty list.
        List<Color> colors = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                int colorId = cursor.getInt(
                        cursor.getColumnIndexOrThrow("id"));
                String colorName = cursor.getString(
                        cursor.getColumnIndexOrThrow("name"));

                colors.add(new Color(colorId, colorName));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return colors;
    }

    /**
     * Deletes every colour row between open() and close().
     */
    @Override
    public void deleteAll() {
        open();
        db.delete("color", null, null);
        close();
    }

}
