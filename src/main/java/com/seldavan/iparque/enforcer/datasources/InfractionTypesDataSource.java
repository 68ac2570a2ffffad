/*
 * Stores infraction types in infraction_type and finds which types apply to a supervisor or a zone
 * by joining through the infraction, zone_infraction and supervisor_infraction tables. getAll
 * chooses between two queries by role. A removal role with a role code other than 1 sees the types
 * whose infractions allow vehicle removal in the zone. Every other caller sees the types linked to
 * both the supervisor and the zone. The queries and insert use the inherited db handle without
 * opening or closing it, and only deleteAll opens and closes the database itself.
 */
package com.seldavan.iparque.enforcer.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.seldavan.iparque.enforcer.data.InfractionType;
import com.seldavan.iparque.enforcer.enums.SupervisorRoleType;

import java.util.ArrayList;
import java.util.List;

// Data source for infraction types
public class InfractionTypesDataSource extends DataSource {

    public InfractionTypesDataSource(Context context) {
        super(context);
    }

    /**
     * Casts data to InfractionType and returns the new row id, or -1 when the insert fails.
     */
    @Override
    public long insert(Object data) {
        InfractionType type = (InfractionType) data;
        ContentValues values = new ContentValues();
        values.put("id", type.getId());
        values.put("name", type.getName());
        return db.insert("infraction_type", null, values);
    }

    // Get all infraction types
    public List<InfractionType> getAll(SupervisorRoleType roleType, String supervisorId, int zoneId, int roleCode) {
        // REMOVAL with roleCode 2 and zone 5 returns getAvailableForRemoval(5). REMOVAL with
        // roleCode 1, or any other role, filters by supervisor and zone. A null roleType throws
        // NullPointerException at the switch.
        return switch (roleType) {
            case REMOVAL -> (roleCode != 1)
                    ? getAvailableForRemoval(zoneId)
                    : getAllBySupervisorAndZone(supervisorId, zoneId);
            default -> getAllBySupervisorAndZone(supervisorId, zoneId);
        };
    }

    // Get all infraction types by supervisor and zone
    private List<InfractionType> getAllBySupervisorAndZone(String supervisorId, int zoneId) {
        // GROUP BY it.id collapses the duplicates the joins produce: if two infractions of type 3
        // are both in zone 5 and assigned to the supervisor, type 3 appears once. Results are
        // ordered by type id.
        String selection =
                "SELECT it.id, it.name" +
                        " FROM infraction_type it" +
                        " INNER JOIN infraction i ON (i.infractionTypeId = it.id)" +
                        " INNER JOIN zone_infraction zi ON (zi.infractionId = i.id)" +
                        " INNER JOIN supervisor_infraction si ON (si.infractionId = i.id)" +
                        " WHERE si.supervisorId = ? " +
                        "  AND zi.zoneId = ?" +
                        " GROUP BY it.id" +
                        " ORDER BY it.id";
        // The supervisor id is upper-cased with the default locale before binding, and a null
        // supervisorId throws NullPointerException here.
        String[] selectionArgs = { supervisorId.toUpperCase(), String.valueOf(zoneId) };
        Cursor cursor = db.rawQuery(selection, selectionArgs);

        List<InfractionType> types = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                int typeId = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                String infractionName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                types.add(new InfractionType(typeId, infractionName));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return types;
    }

    // Get the infraction types that allow vehicle removal in the given zone
    private List<InfractionType> getAvailableForRemoval(int zoneId) {
        // Ignores the supervisor and keeps the infractions flagged shouldRemoveVehicle = 1 in the
        // zone, again returning one row per type id in id order.
        String selection =
                "SELECT it.id, it.name" +
                        " FROM infraction_type it" +
                        " INNER JOIN infraction i ON (i.infractionTypeId = it.id)" +
                        " INNER JOIN zone_infraction zi ON (zi.infractionId = i.id)" +
                        " WHERE i.shouldRemoveVehicle = 1 " +
                        "  AND zi.zoneId = ?" +
                        " GROUP BY it.id" +
                        " ORDER BY it.id";
        String[] selectionArgs = { String.valueOf(zoneId) };
        Cursor removalCursor = db.rawQuery(selection, selectionArgs);

        List<InfractionType> removalTypes = new ArrayList<>();
        if (removalCursor.moveToFirst()) {
            do {
                int typeId = removalCursor.getInt(removalCursor.getColumnIndexOrThrow("id"));
                String infractionName = removalCursor.getString(removalCursor.getColumnIndexOrThrow("name"));
                removalTypes.add(new InfractionType(typeId, infractionName));
            } while (removalCursor.moveToNext());
        }
        removalCursor.close();
        return removalTypes;
    }

    /**
     * Clears infraction_type within its own open() and close() pair.
     */
    @Override
    public void deleteAll() {
        // Open the database
        open();
        db.delete("infraction_type", null, null);
        close();
    }

}
