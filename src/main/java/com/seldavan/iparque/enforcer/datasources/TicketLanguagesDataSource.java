package com.seldavan.iparque.enforcer.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.seldavan.iparque.enforcer.data.TicketLanguage;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the ticket_language table. The query methods use db as already opened by the
 * caller; only deleteAll opens and closes on its own.
 */
public class TicketLanguagesDataSource extends DataSource {

    public TicketLanguagesDataSource(Context context) {
        super(context);
    }

    @Override
    public long insert(Object object) {
        // Throws ClassCastException if the object is not a TicketLanguage.
        TicketLanguage language = (TicketLanguage) object;

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        // The id comes from the object rather than being generated. SQLiteDatabase.insert returns
        // -1 if the row cannot be inserted, for example on a key conflict.
        values.put("id", language.getId());
        values.put("code", language.getCode());
        values.put("name", language.getName());

        // Insert the new row, returning the primary key value of the new row
        return db.insert("ticket_language", null, values);
    }

    /**
     * Returns the first row whose code matches exactly, or null when there is none.
     */
    public TicketLanguage getByCode(String code) {
        String[] projection = {
                "id",
                "code",
                "name"
        };
        String selection = "code = ?";
        String[] selectionArgs = { code };

        Cursor cursor = db.query(
                "ticket_language",                          // The table to query
                projection,                                 // The columns to return
                selection,                                  // The columns for the WHERE clause
                selectionArgs,                              // The values for the WHERE clause
                null,                                       // don't group the rows
                null,                                       // don't filter by row groups
                null                                        // The sort order
        );

        TicketLanguage ticketLanguage;
        if (cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            String language_code = cursor.getString(cursor.getColumnIndexOrThrow("code"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));

            ticketLanguage = new TicketLanguage(id, language_code, name);
        } else {
            ticketLanguage = null;
        }
        cursor.close();

        return ticketLanguage;
    }

    public List<TicketLanguage> getAll() {
        String[] projection = {
                "id",
                "code",
                "name"
        };
        // Languages are listed alphabetically by name.
        String sortOrder = "name ASC";

        Cursor cursor = db.query(
                "ticket_language",                          // The table to query
                projection,                                 // The columns to return
                null,                                       // The columns for the WHERE clause
                null,                                       // The values for the WHERE clause
                null,                                       // don't group the rows
                null,                                       // don't filter by row groups
                sortOrder                                   // The sort order
        );

        // The list is empty, never null, when the table has no rows.
        List<TicketLanguage> ticketLanguages = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                String language_code = cursor.getString(cursor.getColumnIndexOrThrow("code"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));

                ticketLanguages.add(new TicketLanguage(id, language_code, name));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return ticketLanguages;
    }

    @Override
    public void deleteAll() {
        // Opens and closes around the delete itself, unlike the query methods.
        open();
        db.delete("ticket_language", null, null);
        close();
    }
}
