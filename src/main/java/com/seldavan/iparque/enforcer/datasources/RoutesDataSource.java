/*
 * Stores routes and the streets on them: a route row goes into route and each of its street ids
 * into route_has_street, and getStreetsByRoute joins that table back to street to list a route's
 * streets. getAll returns routes sorted by name with no street list, so callers fetch each route's
 * streets separately. insert, getAll, numEntries and getStreetsByRoute use db without opening or
 * closing it, so the database must already be open when they run; only deleteAll opens and closes
 * it.
 */
package com.seldavan.iparque.enforcer.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.seldavan.iparque.enforcer.data.Route;
import com.seldavan.iparque.enforcer.data.Street;

import java.util.ArrayList;
import java.util.List;

public class RoutesDataSource extends DataSource {

    public RoutesDataSource(Context context) {
        super(context);
    }

    @Override
    public long insert(Object data) {
        // Throws ClassCastException if data is not a Route.
        Route route = (Route) data;
        ContentValues values = new ContentValues();
        values.put("id", route.getId());
        values.put("name", route.getName());
        // The returned id is the route row id, or -1 on failure; results of the link inserts below
        // are not checked.
        long id = db.insert("route", null, values);

        // A null street list throws NullPointerException in the loop, and an empty list adds no
        // links.
        List<Integer> streets = route.getStreets();
        ContentValues routeHasStreetValues = null;
        for (int streetId : streets) {
            routeHasStreetValues = new ContentValues();
            // Links use route.getId(), not the row id returned above, so the route must carry its
            // own id.
            routeHasStreetValues.put("routeId", route.getId());
            routeHasStreetValues.put("streetId", streetId);
            db.insert("route_has_street", null, routeHasStreetValues);
        }


        return id;
    }

    public List<Route> getAll() {
        List<Route> items = new ArrayList<>();

        String[] projection = {
                "id",
                "name"
        };

        // How you want the results sorted in the resulting Cursor
        String sortOrder = "name ASC";

        Cursor cursor = db.query(
                "route",                                    // The table to query
                projection,                                 // The array of columns to return (pass null to get all)
                null,                                       // The columns for the WHERE clause
                null,                                       // The values for the WHERE clause
                null,                           // don't group the rows
                null,                            // don't filter by row groups
                sortOrder                       // The sort order
        );

        if (cursor.moveToFirst()){
            do {
                int routeId = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                String routeName = cursor.getString(cursor.getColumnIndexOrThrow("name"));

                // Streets are passed as null; getStreetsByRoute supplies them per route.
                items.add(new Route(routeId, routeName, null));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return items;
    }

    public long numEntries() {
        String tableName = "route";
        // Counts rows in route without loading them.
        return DatabaseUtils.queryNumEntries(db, tableName);
    }

    public List<Street> getStreetsByRoute(int routeId) {
        List<Street> items = new ArrayList<>();

        // The inner join keeps only streets with a link row for routeId, with no fixed order since
        // there is no ORDER BY. Example: links (3,10) and (3,12) give streets 10 and 12 for route
        // 3, and a duplicated link (3,10) would list street 10 twice.
        String sql = "SELECT s.* FROM street s "
                + "INNER JOIN route_has_street rs ON (rs.streetId"
                + " = s.id) "
                + "WHERE rs.routeId = ?";

        Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(routeId)});

        if (cursor.moveToFirst()){
            do {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                int zoneId = cursor.getInt(cursor.getColumnIndexOrThrow("zoneId"));
                // The column is cityID and is read as a string, the same way StreetsDataSource
                // reads it.
                String city = cursor.getString(cursor.getColumnIndexOrThrow("cityID"));
                int beginSpot = cursor.getInt(cursor.getColumnIndexOrThrow("beginSpot"));
                int endSpot = cursor.getInt(cursor.getColumnIndexOrThrow("endSpot"));
                items.add(new Street(id, name, zoneId, city, beginSpot, endSpot));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return items;
    }

    @Override
    public void deleteAll() {
        open();
        // Link rows and routes are emptied within one open and close, so no route_has_street row
        // is left pointing at a deleted route.
        db.delete("route_has_street", null, null);
        db.delete("route", null, null);
        close();
    }

}
