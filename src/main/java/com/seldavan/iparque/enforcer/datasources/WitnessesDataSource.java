package com.seldavan.iparque.enforcer.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.seldavan.iparque.enforcer.data.Witness;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the witness table. Queries rely on db being opened by the caller; deleteAll
 * opens and closes by itself.
 */
public class WitnessesDataSource extends DataSource {

    public WitnessesDataSource(Context context) {
        super(context);
    }

    @Override
    public long insert(Object object) {
        Witness witness = (Witness) object;

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        // The witness code is stored in the id column and read back from it as a string.
        values.put("id", witness.getCode());
        values.put("name", witness.getName());

        // Insert the new row, returning the primary key value of the new row
        return db.insert("witness", null, values);
    }

    /**
     * Returns every witness except the one whose id equals code, sorted by name.
     */
    public List<Witness> getAll(String code) {
        String[] projection = {
                "id",
                "name"
        };
        String selection = "id != ?";
        // String.valueOf turns a null code into the text "null", so a null code excludes no real
        // witness.
        String[] selectionArgs = { String.valueOf(code) };
        String sortOrder = "name ASC";

        Cursor cursor = db.query(
                "witness",                          // The table to query
                projection,                         // The columns to return
                selection,                          // The columns for the WHERE clause
                selectionArgs,                      // The values for the WHERE clause
                null,                               // don't group the rows
                null,                               // don't filter by row groups
                sortOrder                           // The sort order
        );

        List<Witness> witnesses = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                String id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));

                witnesses.add(new Witness(id, name));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return witnesses;
    }

    @Override
    public void deleteAll() {
        open();
        db.delete("witness", null, null);
        close();
    }
}
