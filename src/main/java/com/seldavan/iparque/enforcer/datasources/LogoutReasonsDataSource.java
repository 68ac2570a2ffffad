/*
 * Stores logout reasons as id and name rows in the logout_reason table and reads them all back as
 * LogoutReason objects sorted by name.
 */
package com.seldavan.iparque.enforcer.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.seldavan.iparque.enforcer.data.LogoutReason;

import java.util.ArrayList;
import java.util.List;

public class LogoutReasonsDataSource extends DataSource {

    public LogoutReasonsDataSource(Context context) {
        super(context);
    }

    @Override
    public long insert(Object obj) {
        LogoutReason logoutReason = (LogoutReason)obj;

        ContentValues values = new ContentValues();
        values.put("id",logoutReason.getId());
        values.put("name",logoutReason.getName());

        // Uses the inherited db without opening it, unlike deleteAll, so the handle must already
        // be usable; the value from db.insert is returned as is.
        return db.insert("logout_reason",null,values);
    }

    public List<LogoutReason> getAll(){
        String[] projection = {
                "id",
                "name"
        };

        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = "name ASC";
        Cursor cursor = db.query("logout_reason",projection,selection,selectionArgs,null,null,sortOrder);

        List<LogoutReason> items = new ArrayList<>();

        // With no rows the result is an empty list; otherwise the rows come in ascending name
        // order from the sortOrder above.
        if(cursor.moveToFirst()){
            do{
                int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));

                items.add(new LogoutReason(id, name));

            }while(cursor.moveToNext());
        }

        cursor.close();
        return items;
    }

    @Override
    public void deleteAll() {
        open();
        db.delete("logout_reason",null,null);
        close();
    }
}
