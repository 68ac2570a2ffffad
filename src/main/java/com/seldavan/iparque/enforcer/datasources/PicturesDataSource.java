/*
 * Records pictures in the warning_picture table, each tied to an entity id and a uuid, and changes
 * or removes them by id, uuid or path. The state column drives the reads: getAll returns every row
 * whose state is not 1, newest id first, while updateDiscarded moves all rows in state 1 to state
 * 5. getAllPicturesPaths and deleteByPath let a caller gather the stored paths for one uuid and
 * then remove rows by path. insert uses db without opening or closing it, while the other database
 * methods open it before their statement and close it after.
 */
package com.seldavan.iparque.enforcer.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.seldavan.iparque.enforcer.DateFormatter;
import com.seldavan.iparque.enforcer.data.Picture;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PicturesDataSource extends DataSource {

    public PicturesDataSource(Context context) {
        super(context);
    }

    @Override
    public long insert(Object data) {
        // Throws ClassCastException if data is not a Picture.
        Picture picture = (Picture) data;
        ContentValues values = new ContentValues();
        // Unlike the network log tables, the state is taken from the picture rather than fixed at
        // 1.
        values.put("state", picture.getState());
        values.put("entityId", picture.getEntityId());
        values.put("uuid", picture.getUUID());
        values.put("path", picture.getPath());
        values.put("name", picture.getName());
        values.put("size", picture.getSize());
        // The timestamp is the device time at insert, not a value from the picture.
        values.put("timestamp", DateFormatter.FORMAT.format(Calendar.getInstance().getTime()));

        // No open call here, so db must already be open when insert runs; returns the row id or -1
        // on failure.
        return db.insert("warning_picture", null, values);
    }

    public void updateDiscarded() {
        ContentValues values = new ContentValues();
        values.put("state", 5);

        // Every row in state 1 becomes state 5 in one update while rows in other states keep
        // theirs; with no state 1 rows nothing changes.
        String selection = "state = ?";
        String[] selectionArgs = { String.valueOf(1) };

        open();
        db.update("warning_picture", values, selection, selectionArgs);
        close();
    }

    /**
     * Matches one row by its id; a missing id updates nothing.
     */
    public void updateStateById(int id, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);

        String selection = "id = ?";
        String[] selectionArgs = { String.valueOf(id) };

        open();
        db.update("warning_picture", values, selection, selectionArgs);
        close();
    }

    /**
     * Changes every row with this uuid at once, so all pictures sharing it get the same state.
     */
    public void updateStateByUUID(String uuid, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);

        String selection = "uuid = ?";
        String[] selectionArgs = { uuid };

        open();
        db.update("warning_picture", values, selection, selectionArgs);
        close();
    }

    public List<Picture> getAll() {
        List<Picture> items = new ArrayList<>();

        String[] projection = {
                "id",
                "state",
                "entityId",
                "uuid",
                "path",
                "name",
                "size",
                "timestamp",
        };

        // The opposite filter to the network log tables: state 1 rows are left out and all other
        // states, including 5 from updateDiscarded, are returned.
        String selection = "state != ?";
        String[] selectionArgs = { String.valueOf(1) };

        // Order by ID
        String sortOrder = "id DESC";

        open();
        Cursor cursor = db.query(
                "warning_picture",                                      // The table to query
                projection,                                             // The array of columns to return (pass null to get all)
                selection,                                              // The columns for the WHERE clause
                selectionArgs,                                          // The values for the WHERE clause
                null,                                    // don't group the rows
                null,                           // don't filter by row groups
                sortOrder                       // The sort order
        );

        // No matching rows gives an empty list.
        if (cursor.moveToFirst()){
            do {
                int PictureId = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                int state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
                int entityId = cursor.getInt(cursor.getColumnIndexOrThrow("entityId"));
                String uuid = cursor.getString(cursor.getColumnIndexOrThrow("uuid"));
                String path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                // size is read with getInt and then widened to long for the builder.
                long size = cursor.getInt(cursor.getColumnIndexOrThrow("size"));
                String timestamp = cursor.getString(cursor.getColumnIndexOrThrow("timestamp"));


                // The entityId column goes into the builder's entity method.
                items.add(new Picture.PictureBuilder()
                        .id(PictureId).state(state).entity(entityId).uuid(uuid).path(path).name(name).size(size).timestamp(timestamp)
                        .createPicture());
            } while (cursor.moveToNext());
        }

        cursor.close();
        close();

        return items;
    }

    /**
     * Returns the paths of all rows with this uuid in any state, in no fixed order since no sort
     * is given; an unknown uuid gives an empty list.
     */
    public List<String> getAllPicturesPaths(String uuid) {

        String[] projection = {
                "path"
        };

        String selection = "uuid = ?";
        String[] selectionArgs = { uuid };

        open();
        Cursor cursor = db.query(
                "warning_picture",                                      // The table to query
                projection,                                             // The array of columns to return (pass null to get all)
                selection,                                              // The columns for the WHERE clause
                selectionArgs,                                          // The values for the WHERE clause
                null,                                    // don't group the rows
                null,                           // don't filter by row groups
                null                      // The sort order
        );

        List<String> items = new ArrayList<>();
        if (cursor.moveToFirst()){
            do {
                // Paths are returned as stored strings, one per row, so two rows with the same
                // path give two entries.
                String path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
                items.add(path);
            } while (cursor.moveToNext());
        }

        cursor.close();
        close();

        return items;
    }


    /**
     * Removes one row by id, whatever its state.
     */
    public void delete(int id) {
        String selection = "id = ?";
        String[] selectionArgs = { String.valueOf(id) };

        open();
        db.delete("warning_picture", selection, selectionArgs);
        close();
    }

    /**
     * Removes every row storing exactly this path; only database rows are removed here, not the
     * files they name.
     */
    public void deleteByPath(String path) {
        String selection = "path = ?";
        String[] selectionArgs = { path };

        open();
        db.delete("warning_picture", selection, selectionArgs);
        close();
    }

    @Override
    public void deleteAll() {
        open();
        // Empties the table in every state.
        db.delete("warning_picture", null, null);
        close();
    }

}
