/*
 * Records memory usage samples in the memory_information table and lets them be listed, re-stated
 * or removed. insert stamps each sample with the current time and state 1, and getAll returns only
 * rows whose state is still 1. updateState can set another state so that later getAll calls skip
 * the row, while delete removes it outright. Every method that touches the database opens it
 * before its work and closes it afterward.
 */
package com.seldavan.iparque.enforcer.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.seldavan.iparque.enforcer.DateFormatter;
import com.seldavan.iparque.enforcer.data.MemoryInfoLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MemoryInformationDataSource extends DataSource {

    public MemoryInformationDataSource(Context context) {
        super(context);
    }

    @Override
    public long insert(Object obj) {
        MemoryInfoLog memoryInfoLog = (MemoryInfoLog)obj;

        ContentValues values = new ContentValues();
        // State 1 is the value getAll filters on, so every new sample is listed until updateState
        // sets a different value.
        values.put("state",1);
        values.put("supervisor",memoryInfoLog.getSupervisor());
        values.put("activity",memoryInfoLog.getActivity());
        values.put("free",memoryInfoLog.getFreeMemory());
        values.put("allocated",memoryInfoLog.getAllocatedMemory());
        values.put("max",memoryInfoLog.getMaxMemory());
        values.put("available",memoryInfoLog.getAvailableMemory());
        // The timestamp is taken here at insert time, not from memoryInfoLog, and stored as text
        // formatted by DateFormatter.FORMAT.
        values.put("timestamp", DateFormatter.FORMAT.format(Calendar.getInstance().getTime()));

        open();
        long id = db.insert("memory_information",null,values);
        close();

        return id;
    }

    public List<MemoryInfoLog> getAll(){
        String[] projection = {
                "id",
                "supervisor",
                "activity",
                "free",
                "allocated",
                "max",
                "available",
                "timestamp"
        };

        String selection = "state = ?";
        // Selection arguments are strings, so the state value 1 is passed as "1" and SQLite
        // compares it with the stored state.
        String[] selectionArgs = { String.valueOf(1) };
        String sortOrder = null;

        open();
        Cursor cursor = db.query("memory_information",projection,selection,selectionArgs,null,null,sortOrder);

        List<MemoryInfoLog> items = new ArrayList<>();

        if(cursor.moveToFirst()){
            do{
                int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                String supervisorId = cursor.getString(cursor.getColumnIndexOrThrow("supervisor"));
                String activity = cursor.getString(cursor.getColumnIndexOrThrow("activity"));
                int freeMemory = cursor.getInt(cursor.getColumnIndexOrThrow("free"));
                int allocatedMemory = cursor.getInt(cursor.getColumnIndexOrThrow("allocated"));
                int maxMemory = cursor.getInt(cursor.getColumnIndexOrThrow("max"));
                int availableMemory = cursor.getInt(cursor.getColumnIndexOrThrow("available"));
                String timestamp = cursor.getString(cursor.getColumnIndexOrThrow("timestamp"));

                items.add(new MemoryInfoLog.MemoryInfoLogBuilder()
                        .id(id)
                        .supervisor(supervisorId)
                        .activity(activity)
                        .freeMemory(freeMemory)
                        .allocatedMemory(allocatedMemory)
                        .maxMemory(maxMemory)
                        .availableMemory(availableMemory)
                        .timestamp(timestamp)
                        .createMemoryInfoLog());

            }while(cursor.moveToNext());
        }

        cursor.close();
        close();

        return items;
    }

    public void updateState(int id, int status){
        ContentValues values = new ContentValues();
        values.put("state",status);

        String selection = "id = ?";
        String[] selectionArgs = { String.valueOf(id) };

        open();
        // If no row has the given id, the update affects nothing and no error is raised.
        db.update("memory_information",values,selection,selectionArgs);
        close();
    }

    public void delete(int id){
        String selection = "id = ?";
        String[] selectionArgs = { String.valueOf(id) };

        open();
        db.delete("memory_information", selection, selectionArgs);
        close();
    }

    @Override
    public void deleteAll() {
        open();
        db.delete("memory_information",null,null);
        close();
    }
}
