/*
 * Maps rows of the entity table, each holding an integer id and a name, to Entity objects, and
 * supports insert, a name-sorted list, a row count and clearing the table. Only deleteAll opens
 * and closes the database itself. insert, getAll and numEntries use the inherited db handle as it
 * stands, so the caller must open it first.
 */
package com.seldavan.iparque.enforcer.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.seldavan.iparque.enforcer.data.Entity;

import java.util.ArrayList;
import java.util.List;

// Data source for entities
public class EntitiesDataSource extends DataSource {

    public EntitiesDataSource(Context context) {
        super(context);
    }

    /**
     * Casts data to Entity and returns the new row id, or -1 when the insert fails.
     */
    @Override
    public long insert(Object data) {
        Entity entity = (Entity) data;
        ContentValues values = new ContentValues();
        values.put("id", entity.getId());
        values.put("name", entity.getName());
        return db.insert("entity", null, values);
    }

    // Get all entities
    public List<Entity> getAll() {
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
                "entity",
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
        );

        // Rows arrive sorted by name, and an empty table gives an empty list.
        List<Entity> entities = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                int entityId = cursor.getInt(
                        cursor.getColumnIndexOrThrow("id"));
                String entityName = cursor.getString(
                        cursor.getColumnIndexOrThrow("name"));

                entities.add(new Entity(entityId, entityName));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return entities;
    }

    // Get number of rows in the table
    public long numEntries() {
        // Counts every row of entity with DatabaseUtils.queryNumEntries, without calling open()
        // first.
        return DatabaseUtils.queryNumEntries(db, "entity");
    }

    /**
     * Clears the entity table between open() and close().
     */
    @Override
    public void deleteAll() {
        open();
        db.delete("entity", null, null);
        close();
    }

}
