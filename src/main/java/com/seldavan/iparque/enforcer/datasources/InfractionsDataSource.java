/*
 * Stores infraction definitions in SQLite and links each one to the supervisors allowed to issue
 * it and the zones where it applies, through two join tables, then reads them back as Infraction
 * objects built with InfractionBuilder. insert writes one infraction row, one
 * supervisor_infraction row per supervisor id and one zone_infraction row per zone id, all keyed
 * by the infraction's own id. getAll picks one of two join queries: removal supervisors outside
 * parking type 1 get every removal infraction of the zone, while every other call is also
 * restricted to the given supervisor. insert, getById and the list queries use the inherited db
 * handle without opening or closing it, whereas deleteAll opens and closes around clearing all
 * three tables.
 */
package com.seldavan.iparque.enforcer.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.seldavan.iparque.enforcer.data.Infraction;
import com.seldavan.iparque.enforcer.enums.SupervisorRoleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class InfractionsDataSource extends DataSource {

    public InfractionsDataSource(Context context) {
        super(context);
    }

    @Override
    public long insert(Object obj) {
        // Callers must pass an Infraction; any other type fails here with a ClassCastException
        // before anything is written.
        Infraction infraction = (Infraction)obj;

        // These column names must stay in step with the projection in getById and the by-name
        // cursor reads in all three read methods, because getColumnIndexOrThrow throws if a column
        // is missing.
        ContentValues values = new ContentValues();
        values.put("id",infraction.getId());
        values.put("infractionTypeId",infraction.getInfractionType());
        values.put("name",infraction.getName());
        values.put("ordenation",infraction.getOrder());
        // The flag columns written from here on are read back with cursor.getInt and handed to the
        // builder as ints.
        values.put("bInfraction", infraction.getBooleanInfraction());
        values.put("bNumberSpots", infraction.getBooleanNumberSpots());
        values.put("bTicketId", infraction.getBooleanTicketId());
        values.put("bLicensePlate", infraction.getBooleanLicensePlate());
        values.put("bObservations", infraction.getBooleanObservations());
        values.put("allowInternalObservations", infraction.allowsInternalObservations());
        values.put("bIncrementsSpot", infraction.getBooleanIncrementsSpot());
        values.put("bPictures", infraction.getPicturesRequired());
        values.put("bNumberPictures", infraction.getNumberPicturesRequired());
        values.put("numberPictures", infraction.getNumberPictures());
        values.put("bStreetLayoutLocation", infraction.getBooleanStreetLayoutLocation());
        values.put("bTicketAmount", infraction.getBooleanTicketAmount());
        values.put("bCarCategory", infraction.getBooleanCarCategory());
        values.put("bCarType", infraction.getBooleanCarType());
        values.put("bTicketNumber", infraction.getBooleanTicketNumber());
        values.put("bCanIssueAgain", infraction.getBooleanCanIssueAgain());
        values.put("bTicket", infraction.getBooleanTicket());
        values.put("numberPrintCopies", infraction.getNumberPrintCopies());
        values.put("noticeTicketPhotosNumber", infraction.getNoticeTicketPhotosNumber());
        values.put("shouldBlockVehicle", infraction.getShouldBlockVehicle());
        values.put("shouldRemoveVehicle", infraction.getShouldRemoveVehicle());
        values.put("severityCode", infraction.getSeverityCode());
        // The infraction row is written first, and its insert result is what this method returns;
        // the link-table inserts below do not change it.
        long id = db.insert("infraction", null, values);

        // Each supervisor id is upper-cased before it is stored, and the supervisor query
        // upper-cases its argument the same way, so ids match whatever case they arrived in.
        // Example: supervisors "ab" and "CD" with zones 3 and 7 give one infraction row, two
        // supervisor_infraction rows (AB, CD) and two zone_infraction rows, five inserts in all.
        // An infraction with no supervisors never appears in the supervisor query, but it can
        // still appear in the removal query.
        for(String supervisorId : infraction.getSupervisorsThatCanIssue()){
            values = new ContentValues();
            // Link rows use infraction.getId(), the same value written to the id column, not the
            // value returned by db.insert, so the joins on infractionId = i.id line up.
            values.put("infractionId",infraction.getId());
            values.put("supervisorId",supervisorId.toUpperCase());
            db.insert("supervisor_infraction", null, values);
        }

        // An infraction with no zones gets no zone_infraction rows, so it never appears in either
        // list query, because both inner-join on zone_infraction.
        for(int zoneId : infraction.getZonesThatCanBeIssued()){
            values = new ContentValues();
            values.put("infractionId",infraction.getId());
            values.put("zoneId",zoneId);
            db.insert("zone_infraction", null, values);
        }

        return id;
    }

    /**
     * Gets a saved infraction, given its id.
     *
     * @param id The id of the infraction to restore.
     * @return Returns the infraction restored or null if it wasn't found.
     */
    public Infraction getById(String id){
        // This is the same 26-column set that insert writes.
        String[] projection = {
                "id",
                "infractionTypeId",
                "name",
                "ordenation",
                "bInfraction",
                "bNumberSpots",
                "bTicketId",
                "bLicensePlate",
                "bObservations",
                "allowInternalObservations",
                "bIncrementsSpot",
                "bPictures",
                "bNumberPictures",
                "numberPictures",
                "bStreetLayoutLocation",
                "bTicketAmount",
                "bCarCategory",
                "bCarType",
                "bTicketNumber",
                "bCanIssueAgain",
                "bTicket",
                "numberPrintCopies",
                "noticeTicketPhotosNumber",
                "shouldBlockVehicle",
                "shouldRemoveVehicle",
                "severityCode"
        };

        // The id is bound as a parameter rather than concatenated into the SQL, so SQLite receives
        // it as a value.
        String selection = "id = ?";
        String[] selectionArgs = { id };
        String sortOrder = null;
        Cursor cursor = db.query("infraction", projection, selection, selectionArgs, null, null, sortOrder);

        Infraction item = null;

        // Only the first matching row is used; if none matches, moveToFirst returns false and item
        // stays null, which is the not-found result.
        if(cursor.moveToFirst()){
            // Columns are looked up by name on every read; id, name and severityCode come back as
            // strings and every other column as an int.
            String _id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
            int infractionTypeId = cursor.getInt(cursor.getColumnIndexOrThrow("infractionTypeId"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            int order = cursor.getInt(cursor.getColumnIndexOrThrow("ordenation"));
            int isInfraction = cursor.getInt(cursor.getColumnIndexOrThrow("bInfraction"));
            int shouldRequestNumberSpots = cursor.getInt(cursor.getColumnIndexOrThrow("bNumberSpots"));
            int shouldRequestTicketId = cursor.getInt(cursor.getColumnIndexOrThrow("bTicketId"));
            int shouldRequestLicensePlate = cursor.getInt(cursor.getColumnIndexOrThrow("bLicensePlate"));
            int shouldRequestObservations = cursor.getInt(cursor.getColumnIndexOrThrow("bObservations"));
            int allowsInternalObservations = cursor.getInt(cursor.getColumnIndexOrThrow("allowInternalObservations"));
            int incrementsSpot = cursor.getInt(cursor.getColumnIndexOrThrow("bIncrementsSpot"));
            int requestPictures = cursor.getInt(cursor.getColumnIndexOrThrow("bPictures"));
            int requestNumberPictures = cursor.getInt(cursor.getColumnIndexOrThrow("bNumberPictures"));
            int numberPictures = cursor.getInt(cursor.getColumnIndexOrThrow("numberPictures"));
            int requestStreetLayoutLocation = cursor.getInt(cursor.getColumnIndexOrThrow("bStreetLayoutLocation"));
            int requestTicketAmount = cursor.getInt(cursor.getColumnIndexOrThrow("bTicketAmount"));
            int requestCarCategory = cursor.getInt(cursor.getColumnIndexOrThrow("bCarCategory"));
            int requestCarType = cursor.getInt(cursor.getColumnIndexOrThrow("bCarType"));
            int requestTicketNumber = cursor.getInt(cursor.getColumnIndexOrThrow("bTicketNumber"));
            int canIssueAgain = cursor.getInt(cursor.getColumnIndexOrThrow("bCanIssueAgain"));
            int requestTicket = cursor.getInt(cursor.getColumnIndexOrThrow("bTicket"));
            int numberPrintCopies = cursor.getInt(cursor.getColumnIndexOrThrow("numberPrintCopies"));
            int noticeTicketPhotosNumber = cursor.getInt(cursor.getColumnIndexOrThrow("noticeTicketPhotosNumber"));
            int shouldBlockVehicle = cursor.getInt(cursor.getColumnIndexOrThrow("shouldBlockVehicle"));
            int shouldRemoveVehicle = cursor.getInt(cursor.getColumnIndexOrThrow("shouldRemoveVehicle"));
            String severityCode = cursor.getString(cursor.getColumnIndexOrThrow("severityCode"));

            // The builder receives the raw column values, so adding a column means touching
            // insert, this projection, this chain and the two list methods' chains.
            item = new Infraction.InfractionBuilder()
                    .id(_id)
                    .infractionTypeId(infractionTypeId)
                    .name(name)
                    .order(order)
                    .isInfraction(isInfraction)
                    .requestNumberSpots(shouldRequestNumberSpots)
                    .requestTicketId(shouldRequestTicketId)
                    .requestLicensePlate(shouldRequestLicensePlate)
                    .requestObservations(shouldRequestObservations)
                    .allowInternalObservations(allowsInternalObservations)
                    .incrementsSpot(incrementsSpot)
                    .requestPictures(requestPictures)
                    .requestNumberPictures(requestNumberPictures)
                    .numberPictures(numberPictures)
                    .requestStreetLayoutLocation(requestStreetLayoutLocation)
                    .requestTicketAmount(requestTicketAmount)
                    .requestCarCategory(requestCarCategory)
                    .requestCarType(requestCarType)
                    .requestTicketNumber(requestTicketNumber)
                    .canIssueAgain(canIssueAgain)
                    .requestTicket(requestTicket)
                    .numberPrintCopies(numberPrintCopies)
                    .noticeTicketPhotosNumber(noticeTicketPhotosNumber)
                    .shouldBlockVehicle(shouldBlockVehicle)
                    .shouldRemoveVehicle(shouldRemoveVehicle)
                    .severityCode(severityCode)
                    .createInfraction();
        }

        // The cursor is closed on both the found and the not-found paths before returning.
        cursor.close();
        return item;
    }

    /**
     * Returns the available infractions for the given parameters.
     *
     * @param supervisorRoleType The type of supervisor.
     * @param infractionTypeId The id of the type of the infraction, used to filter.
     * @param supervisorId The id of the Supervisor, used to calculate available infractions.
     * @param zoneId The id of the current zone.
     * @param parkingType The id of the parking type.
     * @return The matching infractions.
     */
    public List<Infraction> getAll(SupervisorRoleType supervisorRoleType, int infractionTypeId, String supervisorId,
                                   int zoneId, int parkingType){
        // Objects.requireNonNull makes a null role throw a NullPointerException instead of falling
        // through to the supervisor query. Only REMOVAL with a parkingType other than 1 takes the
        // removal path. For example, REMOVAL with parkingType 2 gets every removal infraction of
        // the zone, while REMOVAL with parkingType 1, or any other role, gets the
        // supervisor-specific list.
        if(Objects.requireNonNull(supervisorRoleType) == SupervisorRoleType.REMOVAL && parkingType != 1){
            // supervisorId is not used on this path, so its value does not affect the result.
            return getAvailableForRemoval(infractionTypeId, zoneId);
        }
        // supervisorId must be non-null here because the callee upper-cases it.
        return getByInfractionTypeSupervisorAndZone(infractionTypeId, supervisorId, zoneId);
    }

    /**
     * Gets the available infractions given the supervisor id, zone id and infraction type.
     *
     * @param infractionTypeId The type of the infraction.
     * @param supervisorId The id of the Supervisor.
     * @param zoneId The id of the current zone.
     * @return The matching infractions.
     */
    private List<Infraction> getByInfractionTypeSupervisorAndZone(int infractionTypeId, String supervisorId, int zoneId){
        String[] selectionArgs;
        String query;

        if(infractionTypeId == 0){ // no type filter: every infraction ordered above 0
            // Rows with an ordenation of 0 or less are therefore excluded. This branch sorts by
            // ordenation, while the typed branch sorts by name. The supervisor id is upper-cased
            // to match how insert stored it.
            selectionArgs = new String[] { String.valueOf(0), String.valueOf(zoneId), supervisorId.toUpperCase() };
            // Both inner joins multiply rows when an infraction has several matching link rows,
            // and GROUP BY i.id collapses them. For example, an infraction linked twice to zone 4
            // and once to supervisor AB yields two joined rows but one result.
            query = "SELECT i.* FROM infraction i " +
                    "INNER JOIN zone_infraction zi ON (zi.infractionId = i.id) " +
                    "INNER JOIN supervisor_infraction si ON (si.infractionId = i.id) " +
                    "WHERE " +
                    "i.ordenation > ? " +
                    "  AND zi.zoneId = ? " +
                    "  AND si.supervisorId = ? " +
                    "GROUP BY i.id " +
                    "ORDER BY i.ordenation ASC";
        }else{ // filtered by infraction type
            // ordenation is not checked here, so an infraction of the requested type with an
            // ordenation of 0 is still returned, sorted by name.
            selectionArgs = new String[] { String.valueOf(infractionTypeId), String.valueOf(zoneId), supervisorId.toUpperCase() };
            query = "SELECT i.* FROM infraction i " +
                    "INNER JOIN zone_infraction zi ON (zi.infractionId = i.id) " +
                    "INNER JOIN supervisor_infraction si ON (si.infractionId = i.id) " +
                    "WHERE " +
                    "i.infractionTypeId = ? " +
                    "  AND zi.zoneId = ? " +
                    "  AND si.supervisorId = ? " +
                    "GROUP BY i.id " +
                    "ORDER BY i.name ASC";
        }

        // rawQuery binds the three arguments to the ? placeholders in order: filter value, zone,
        // supervisor.
        Cursor cursor = db.rawQuery(query, selectionArgs);

        List<Infraction> items = new ArrayList<>();

        // An empty result leaves moveToFirst false, and the method returns an empty list, never
        // null.
        if(cursor.moveToFirst()){
            do{
                // SELECT i.* returns only infraction columns, so these by-name reads see the same
                // columns as getById.
                String id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                // This holds the row's stored type; in the unfiltered branch it can be any type,
                // not the infractionTypeId parameter that is still in scope.
                int infractionTypeId2 = cursor.getInt(cursor.getColumnIndexOrThrow("infractionTypeId"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                int order = cursor.getInt(cursor.getColumnIndexOrThrow("ordenation"));
                int isInfraction = cursor.getInt(cursor.getColumnIndexOrThrow("bInfraction"));
                int requestNumberSpots = cursor.getInt(cursor.getColumnIndexOrThrow("bNumberSpots"));
                int requestTicketId = cursor.getInt(cursor.getColumnIndexOrThrow("bTicketId"));
                int requestLicensePlate = cursor.getInt(cursor.getColumnIndexOrThrow("bLicensePlate"));
                int requestObservations = cursor.getInt(cursor.getColumnIndexOrThrow("bObservations"));
                int allowsInternalObservations = cursor.getInt(cursor.getColumnIndexOrThrow("allowInternalObservations"));
                int incrementsSpot = cursor.getInt(cursor.getColumnIndexOrThrow("bIncrementsSpot"));
                int requestPictures = cursor.getInt(cursor.getColumnIndexOrThrow("bPictures"));
                int requestNumberPictures = cursor.getInt(cursor.getColumnIndexOrThrow("bNumberPictures"));
                int numberPictures = cursor.getInt(cursor.getColumnIndexOrThrow("numberPictures"));
                int requestStreetLayoutLocation = cursor.getInt(cursor.getColumnIndexOrThrow("bStreetLayoutLocation"));
                int requestTicketAmount = cursor.getInt(cursor.getColumnIndexOrThrow("bTicketAmount"));
                int requestCarCategory = cursor.getInt(cursor.getColumnIndexOrThrow("bCarCategory"));
                int requestCarType = cursor.getInt(cursor.getColumnIndexOrThrow("bCarType"));
                int requestTicketNumber = cursor.getInt(cursor.getColumnIndexOrThrow("bTicketNumber"));
                int canIssueAgain = cursor.getInt(cursor.getColumnIndexOrThrow("bCanIssueAgain"));
                int requestTicket = cursor.getInt(cursor.getColumnIndexOrThrow("bTicket"));
                int numberPrintCopies = cursor.getInt(cursor.getColumnIndexOrThrow("numberPrintCopies"));
                int noticeTicketPhotosNumber = cursor.getInt(cursor.getColumnIndexOrThrow("noticeTicketPhotosNumber"));
                int shouldBlockVehicle = cursor.getInt(cursor.getColumnIndexOrThrow("shouldBlockVehicle"));
                int shouldRemoveVehicle = cursor.getInt(cursor.getColumnIndexOrThrow("shouldRemoveVehicle"));
                String severityCode = cursor.getString(cursor.getColumnIndexOrThrow("severityCode"));

                // One Infraction is added per grouped row in cursor order, so the list keeps the
                // query's ORDER BY sorting.
                items.add(new Infraction.InfractionBuilder()
                        .id(id)
                        .infractionTypeId(infractionTypeId2)
                        .name(name)
                        .order(order)
                        .isInfraction(isInfraction)
                        .requestNumberSpots(requestNumberSpots)
                        .requestTicketId(requestTicketId)
                        .requestLicensePlate(requestLicensePlate)
                        .requestObservations(requestObservations)
                        .allowInternalObservations(allowsInternalObservations)
                        .incrementsSpot(incrementsSpot)
                        .requestPictures(requestPictures)
                        .requestNumberPictures(requestNumberPictures)
                        .numberPictures(numberPictures)
                        .requestStreetLayoutLocation(requestStreetLayoutLocation)
                        .requestTicketAmount(requestTicketAmount)
                        .requestCarCategory(requestCarCategory)
                        .requestCarType(requestCarType)
                        .requestTicketNumber(requestTicketNumber)
                        .canIssueAgain(canIssueAgain)
                        .requestTicket(requestTicket)
                        .numberPrintCopies(numberPrintCopies)
                        .noticeTicketPhotosNumber(noticeTicketPhotosNumber)
                        .shouldBlockVehicle(shouldBlockVehicle)
                        .shouldRemoveVehicle(shouldRemoveVehicle)
                        .severityCode(severityCode)
                        .createInfraction());

            }while(cursor.moveToNext());
        }

        cursor.close();
        return items;
    }

    /**
     * Returns the available infractions for removal.
     *
     * @param infractionTypeId The type of the infraction, used to filter.
     * @param zoneId The id of the current zone, used to calculate the available infractions.
     * @return The matching infractions.
     */
    private List<Infraction> getAvailableForRemoval(int infractionTypeId, int zoneId){
        String[] selectionArgs;
        String query;

        // Unlike the supervisor query, this one has no supervisor_infraction join, so an
        // infraction linked to the zone is returned even if no supervisor is linked to it.
        if(infractionTypeId == 0){
            // With type 0 the filter falls back to ordenation > 0, as in the supervisor query, but
            // here both branches sort by name.
            selectionArgs = new String[] { String.valueOf(0), String.valueOf(zoneId) };
            // shouldRemoveVehicle = 1 is a literal in the SQL, so only rows storing exactly 1
            // pass. GROUP BY i.id collapses duplicate zone links for the same infraction.
            query = "SELECT i.* FROM infraction i " +
                    "INNER JOIN zone_infraction zi ON (zi.infractionId = i.id) " +
                    "WHERE " +
                    "i.ordenation > ? " +
                    "  AND zi.zoneId = ? " +
                    "  AND i.shouldRemoveVehicle = 1 " +
                    "GROUP BY i.id " +
                    "ORDER BY i.name ASC";
        }else{
            selectionArgs = new String[] { String.valueOf(infractionTypeId), String.valueOf(zoneId) };
            query = "SELECT i.* FROM infraction i " +
                    "INNER JOIN zone_infraction zi ON (zi.infractionId = i.id) " +
                    "WHERE " +
                    "i.infractionTypeId = ? " +
                    "  AND zi.zoneId = ? " +
                    "  AND i.shouldRemoveVehicle = 1 " +
                    "GROUP BY i.id " +
                    "ORDER BY i.name ASC";
        }

        // The two arguments are bound in order: filter value, then zone.
        Cursor cursor = db.rawQuery(query, selectionArgs);

        List<Infraction> items = new ArrayList<>();

        if(cursor.moveToFirst()){
            do{
                // This row mapping is the same as in getById and
                // getByInfractionTypeSupervisorAndZone, so a column change must be made in all
                // three places.
                String id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                int infractionTypeId2 = cursor.getInt(cursor.getColumnIndexOrThrow("infractionTypeId"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                int order = cursor.getInt(cursor.getColumnIndexOrThrow("ordenation"));
                int isInfraction = cursor.getInt(cursor.getColumnIndexOrThrow("bInfraction"));
                int requestNumberSpots = cursor.getInt(cursor.getColumnIndexOrThrow("bNumberSpots"));
                int requestTicketId = cursor.getInt(cursor.getColumnIndexOrThrow("bTicketId"));
                int requestLicensePlate = cursor.getInt(cursor.getColumnIndexOrThrow("bLicensePlate"));
                int requestObservations = cursor.getInt(cursor.getColumnIndexOrThrow("bObservations"));
                int allowsInternalObservations = cursor.getInt(cursor.getColumnIndexOrThrow("allowInternalObservations"));
                int incrementsSpot = cursor.getInt(cursor.getColumnIndexOrThrow("bIncrementsSpot"));
                int requestPictures = cursor.getInt(cursor.getColumnIndexOrThrow("bPictures"));
                int requestNumberPictures = cursor.getInt(cursor.getColumnIndexOrThrow("bNumberPictures"));
                int numberPictures = cursor.getInt(cursor.getColumnIndexOrThrow("numberPictures"));
                int requestStreetLayoutLocation = cursor.getInt(cursor.getColumnIndexOrThrow("bStreetLayoutLocation"));
                int requestTicketAmount = cursor.getInt(cursor.getColumnIndexOrThrow("bTicketAmount"));
                int requestCarCategory = cursor.getInt(cursor.getColumnIndexOrThrow("bCarCategory"));
                int requestCarType = cursor.getInt(cursor.getColumnIndexOrThrow("bCarType"));
                int requestTicketNumber = cursor.getInt(cursor.getColumnIndexOrThrow("bTicketNumber"));
                int canIssueAgain = cursor.getInt(cursor.getColumnIndexOrThrow("bCanIssueAgain"));
                int requestTicket = cursor.getInt(cursor.getColumnIndexOrThrow("bTicket"));
                int numberPrintCopies = cursor.getInt(cursor.getColumnIndexOrThrow("numberPrintCopies"));
                int noticeTicketPhotosNumber = cursor.getInt(cursor.getColumnIndexOrThrow("noticeTicketPhotosNumber"));
                int shouldBlockVehicle = cursor.getInt(cursor.getColumnIndexOrThrow("shouldBlockVehicle"));
                int shouldRemoveVehicle = cursor.getInt(cursor.getColumnIndexOrThrow("shouldRemoveVehicle"));
                String severityCode = cursor.getString(cursor.getColumnIndexOrThrow("severityCode"));

                items.add(new Infraction.InfractionBuilder()
                        .id(id)
                        .infractionTypeId(infractionTypeId2)
                        .name(name)
                        .order(order)
                        .isInfraction(isInfraction)
                        .requestNumberSpots(requestNumberSpots)
                        .requestTicketId(requestTicketId)
                        .requestLicensePlate(requestLicensePlate)
                        .requestObservations(requestObservations)
                        .allowInternalObservations(allowsInternalObservations)
                        .incrementsSpot(incrementsSpot)
                        .requestPictures(requestPictures)
                        .requestNumberPictures(requestNumberPictures)
                        .numberPictures(numberPictures)
                        .requestStreetLayoutLocation(requestStreetLayoutLocation)
                        .requestTicketAmount(requestTicketAmount)
                        .requestCarCategory(requestCarCategory)
                        .requestCarType(requestCarType)
                        .requestTicketNumber(requestTicketNumber)
                        .canIssueAgain(canIssueAgain)
                        .requestTicket(requestTicket)
                        .numberPrintCopies(numberPrintCopies)
                        .noticeTicketPhotosNumber(noticeTicketPhotosNumber)
                        .shouldBlockVehicle(shouldBlockVehicle)
                        .shouldRemoveVehicle(shouldRemoveVehicle)
                        .severityCode(severityCode)
                        .createInfraction());

            }while(cursor.moveToNext());
        }

        cursor.close();
        return items;
    }

    @Override
    public void deleteAll() {
        // This method opens and closes the database itself, unlike insert and the read methods in
        // this class.
        open();
        // All three tables are emptied so that no supervisor or zone link is left pointing at a
        // removed infraction id.
        db.delete("infraction",null,null);
        db.delete("supervisor_infraction",null,null);
        db.delete("zone_infraction",null,null);
        close();
    }
}
