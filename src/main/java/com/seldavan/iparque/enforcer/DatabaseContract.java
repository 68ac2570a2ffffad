/*
 * Defines the app's local SQLite schema as string constants. Each nested class holds one table's
 * name, its column names and the SQL to create, drop or empty it, and some also hold parameterized
 * SELECT statements that join across tables. The top-level arrays group those statements so a
 * caller can run a whole set in one loop: create every table, drop or empty the lookup tables, or
 * seed the synchronization table. Nothing here opens a database or runs SQL. Callers pass these
 * strings to SQLite and bind each "?" in the order the query lists them. The column constants are
 * reused by the queries, so renaming one changes the table definition and every query that uses it
 * at once.
 */
package com.seldavan.iparque.enforcer;

import android.provider.BaseColumns;

/**
 * Every member is a static string, int or string array, built once when the class loads. The
 * nested classes only group the constants for one table.
 */
public final class DatabaseContract {

    public static final String DATABASE_NAME = "iparque.db";

    /**
     * Schema version for the tables described here. It is a plain int and is not derived from the
     * statements, so editing any CREATE or ALTER string below leaves it unchanged.
     */
    public static final int DATABASE_VERSION = 49;

    /**
     * All 27 CREATE statements, one per table, starting with the synchronization table. No
     * statement declares REFERENCES, so the order does not matter to SQLite. Most entries are bare
     * CREATE TABLE and fail if the table already exists. The picture, entity, memory, network and
     * network-request tables use CREATE TABLE IF NOT EXISTS, so only those are skipped when
     * already present.
     */
    public static final String[] SQL_CREATE_TABLE_ARRAY = {
            SynchronizationTable.CREATE_TABLE,
            CityTable.CREATE_TABLE,
            ZoneTable.CREATE_TABLE,
            StreetTable.CREATE_TABLE,
            InfractionTypeTable.CREATE_TABLE,
            InfractionTable.CREATE_TABLE,
            CarBrandTable.CREATE_TABLE,
            CarModelTable.CREATE_TABLE,
            ColorTable.CREATE_TABLE,
            RouteTable.CREATE_TABLE,
            RouteStreetTable.CREATE_TABLE,
            CarCategoryTable.CREATE_TABLE,
            CountryTable.CREATE_TABLE,
            WitnessTable.CREATE_TABLE,
            LogoutReasonTable.CREATE_TABLE,
            StreetLayoutLocationTable.CREATE_TABLE,
            CarTypeTable.CREATE_TABLE,
            TicketLanguageTable.CREATE_TABLE,
            PictureTable.CREATE_TABLE,
            EntityTable.CREATE_TABLE,
            ParkingMeterTable.CREATE_TABLE,
            ParkingMeterStateTable.CREATE_TABLE,
            ZoneInfractionTable.CREATE_TABLE,
            SupervisorInfractionTable.CREATE_TABLE,
            MemoryInformationTable.CREATE_TABLE,
            NetworkInformationTable.CREATE_TABLE,
            NetworkRequestInformationTable.CREATE_TABLE
    };

    /**
     * DROP TABLE IF EXISTS for 23 tables. The list includes the message table, which has no CREATE
     * statement here. It leaves out the picture, entity, memory, network and network-request
     * tables, so those tables and their rows survive a run of this array. Running
     * SQL_CREATE_TABLE_ARRAY afterwards still succeeds, because those five survivors are exactly
     * the tables created with IF NOT EXISTS. Every other table was dropped, so its plain CREATE
     * does not collide.
     */
    public static final String[] SQL_DELETE_TABLE_ARRAY = {
            SynchronizationTable.DELETE_TABLE,
            CityTable.DELETE_TABLE,
            ZoneTable.DELETE_TABLE,
            StreetTable.DELETE_TABLE,
            InfractionTypeTable.DELETE_TABLE,
            InfractionTable.DELETE_TABLE,
            CarBrandTable.DELETE_TABLE,
            CarModelTable.DELETE_TABLE,
            ColorTable.DELETE_TABLE,
            RouteTable.DELETE_TABLE,
            RouteStreetTable.DELETE_TABLE,
            CarCategoryTable.DELETE_TABLE,
            CountryTable.DELETE_TABLE,
            WitnessTable.DELETE_TABLE,
            LogoutReasonTable.DELETE_TABLE,
            MessageTable.DELETE_TABLE,
            StreetLayoutLocationTable.DELETE_TABLE,
            CarTypeTable.DELETE_TABLE,
            TicketLanguageTable.DELETE_TABLE,
            ParkingMeterTable.DELETE_TABLE,
            ParkingMeterStateTable.DELETE_TABLE,
            ZoneInfractionTable.DELETE_TABLE,
            SupervisorInfractionTable.DELETE_TABLE
    };

    /**
     * DELETE FROM for 22 tables: the drop array's set minus the message table. Rows are removed
     * but the tables stay. This includes the synchronization table itself, so after a run its seed
     * rows from SQL_DEFAULT_DATA_ARRAY are gone and must be inserted again if they are needed.
     * Pictures, entities and the memory, network and network-request rows are not touched.
     */
    public static final String[] SQL_DELETE_TABLE_DATA_ARRAY = {
            SynchronizationTable.DELETE_TABLE_DATA,
            CityTable.DELETE_TABLE_DATA,
            ZoneTable.DELETE_TABLE_DATA,
            StreetTable.DELETE_TABLE_DATA,
            InfractionTypeTable.DELETE_TABLE_DATA,
            InfractionTable.DELETE_TABLE_DATA,
            CarBrandTable.DELETE_TABLE_DATA,
            CarModelTable.DELETE_TABLE_DATA,
            ColorTable.DELETE_TABLE_DATA,
            RouteTable.DELETE_TABLE_DATA,
            RouteStreetTable.DELETE_TABLE_DATA,
            CarCategoryTable.DELETE_TABLE_DATA,
            CountryTable.DELETE_TABLE_DATA,
            WitnessTable.DELETE_TABLE_DATA,
            LogoutReasonTable.DELETE_TABLE_DATA,
            StreetLayoutLocationTable.DELETE_TABLE_DATA,
            CarTypeTable.DELETE_TABLE_DATA,
            TicketLanguageTable.DELETE_TABLE_DATA,
            ParkingMeterTable.DELETE_TABLE_DATA,
            ParkingMeterStateTable.DELETE_TABLE_DATA,
            ZoneInfractionTable.DELETE_TABLE_DATA,
            SupervisorInfractionTable.DELETE_TABLE_DATA
    };

    /**
     * Seed inserts for the synchronization table, 17 rows, one per lookup table. The route,
     * route-street, zone-infraction and supervisor-infraction tables get no row here, although
     * they are created and emptied with the others. The target table has no key, so running this
     * array twice adds a second copy of each row instead of failing. Run it on a freshly created
     * or emptied table.
     */
    public static final String[] SQL_DEFAULT_DATA_ARRAY = {
            SynchronizationTable.WITNESS_TABLE_ROW,
            SynchronizationTable.CITY_TABLE_ROW,
            SynchronizationTable.ZONE_TABLE_ROW,
            SynchronizationTable.STREET_TABLE_ROW,
            SynchronizationTable.INFRACTION_TYPE_TABLE_ROW,
            SynchronizationTable.INFRACTION_TABLE_ROW,
            SynchronizationTable.COUNTRY_TABLE_ROW,
            SynchronizationTable.STREET_LAYOUT_LOCATION_TABLE_ROW,
            SynchronizationTable.CAR_BRAND_TABLE_ROW,
            SynchronizationTable.CAR_MODEL_TABLE_ROW,
            SynchronizationTable.COLOR_TABLE_ROW,
            SynchronizationTable.CAR_CATEGORY_TABLE_ROW,
            SynchronizationTable.CAR_TYPE_TABLE_ROW,
            SynchronizationTable.TICKET_LANGUAGE_TABLE_ROW,
            SynchronizationTable.LOGOUT_REASON_TABLE_ROW,
            SynchronizationTable.PARKING_METER_TABLE_ROW,
            SynchronizationTable.PARKING_METER_STATE_TABLE_ROW
    };

    /**
     * Table of name, description and date rows, filled by the *_TABLE_ROW inserts below. No column
     * is a key and none is NOT NULL, so duplicate names and nulls are both accepted, and a lookup
     * by name returns every matching row.
     */
    public static abstract class SynchronizationTable implements BaseColumns {

        public static final String TABLE_NAME = "synchronization";

        public static final String COLUMN_TABLE_NAME = "name";

        /**
         * Declared INTEGER because the seed rows store the int value of an Android R.string
         * resource id here, not text. A reader needs Resources.getString on this value to show a
         * label.
         */
        public static final String COLUMN_TABLE_DESCRIPTION = "description";

        /**
         * Stored as TEXT, so dates compare as strings. The "YYYY-MM-DD HH:MM:SS" layout used by
         * the seed rows sorts in time order only when every stored value uses that same
         * zero-padded layout.
         */
        public static final String COLUMN_DATE = "date";

        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_TABLE_NAME + " TEXT, " +
                COLUMN_TABLE_DESCRIPTION + " INTEGER, " +
                COLUMN_DATE + " TEXT)";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        public static final String DELETE_TABLE_DATA = "DELETE FROM " + TABLE_NAME;

        /**
         * Each *_TABLE_ROW inserts a double-quoted name, an R.string id concatenated as a bare
         * number, and a date string made of zeros. SQLite reads a double-quoted token that names
         * no column as a string value, which is how the names end up stored as text. Resource ids
         * are fixed when the app is built, so a rebuild can change the numbers that newer installs
         * store.
         */
        public static final String WITNESS_TABLE_ROW = "INSERT INTO " + TABLE_NAME + " (" + COLUMN_TABLE_NAME + ", " + COLUMN_TABLE_DESCRIPTION + ", " + COLUMN_DATE + ") VALUES (\"testemunha\", " + R.string.witness_table_synchronization + ", \"0000-00-00 00:00:00\")";

        public static final String CITY_TABLE_ROW = "INSERT INTO " + TABLE_NAME + " (" + COLUMN_TABLE_NAME + ", " + COLUMN_TABLE_DESCRIPTION + ", " + COLUMN_DATE + ") VALUES (\"exploracoes\", " + R.string.city_table_synchronization + ", \"0000-00-00 00:00:00\")";

        public static final String ZONE_TABLE_ROW = "INSERT INTO " + TABLE_NAME + " (" + COLUMN_TABLE_NAME + ", " + COLUMN_TABLE_DESCRIPTION + ", " + COLUMN_DATE + ") VALUES (\"zonas\", " + R.string.zone_table_synchronization + ", \"0000-00-00 00:00:00\")";

        public static final String STREET_TABLE_ROW = "INSERT INTO " + TABLE_NAME + " (" + COLUMN_TABLE_NAME + ", " + COLUMN_TABLE_DESCRIPTION + ", " + COLUMN_DATE + ") VALUES (\"ruas\", " + R.string.street_table_synchronization + ", \"0000-00-00 00:00:00\")";

        public static final String INFRACTION_TYPE_TABLE_ROW = "INSERT INTO " + TABLE_NAME + " (" + COLUMN_TABLE_NAME + ", " + COLUMN_TABLE_DESCRIPTION + ", " + COLUMN_DATE + ") VALUES (\"tipo_situacao\", " + R.string.infraction_type_table_synchronization + ", \"0000-00-00 00:00:00\")";

        public static final String INFRACTION_TABLE_ROW = "INSERT INTO " + TABLE_NAME + " (" + COLUMN_TABLE_NAME + ", " + COLUMN_TABLE_DESCRIPTION + ", " + COLUMN_DATE + ") VALUES (\"situa\", " + R.string.infraction_table_synchronization + ", \"0000-00-00 00:00:00\")";

        public static final String COUNTRY_TABLE_ROW = "INSERT INTO " + TABLE_NAME + " (" + COLUMN_TABLE_NAME + ", " + COLUMN_TABLE_DESCRIPTION + ", " + COLUMN_DATE + ") VALUES (\"pais\", " + R.string.country_table_synchronization + ", \"0000-00-00 00:00:00\")";

        public static final String STREET_LAYOUT_LOCATION_TABLE_ROW = "INSERT INTO " + TABLE_NAME + " (" + COLUMN_TABLE_NAME + ", " + COLUMN_TABLE_DESCRIPTION + ", " + COLUMN_DATE + ") VALUES (\"local_arruamento\", " + R.string.street_layout_location_table_synchronization + ", \"0000-00-00 00:00:00\")";

        public static final String CAR_BRAND_TABLE_ROW = "INSERT INTO " + TABLE_NAME + " (" + COLUMN_TABLE_NAME + ", " + COLUMN_TABLE_DESCRIPTION + ", " + COLUMN_DATE + ") VALUES (\"marcaviatura\", " + R.string.car_brand_table_synchronization + ", \"0000-00-00 00:00:00\")";

        public static final String CAR_MODEL_TABLE_ROW = "INSERT INTO " + TABLE_NAME + " (" + COLUMN_TABLE_NAME + ", " + COLUMN_TABLE_DESCRIPTION + ", " + COLUMN_DATE + ") VALUES (\"modeloviatura\", " + R.string.car_model_table_synchronization + ", \"0000-00-00 00:00:00\")";

        public static final String COLOR_TABLE_ROW = "INSERT INTO " + TABLE_NAME + " (" + COLUMN_TABLE_NAME + ", " + COLUMN_TABLE_DESCRIPTION + ", " + COLUMN_DATE + ") VALUES (\"corviatura\", " + R.string.color_table_synchronization + ", \"0000-00-00 00:00:00\")";

        public static final String CAR_CATEGORY_TABLE_ROW = "INSERT INTO " + TABLE_NAME + " (" + COLUMN_TABLE_NAME + ", " + COLUMN_TABLE_DESCRIPTION + ", " + COLUMN_DATE + ") VALUES (\"categoria_veiculo\", " + R.string.car_category_table_synchronization + ", \"0000-00-00 00:00:00\")";

        public static final String CAR_TYPE_TABLE_ROW = "INSERT INTO " + TABLE_NAME + " (" + COLUMN_TABLE_NAME + ", " + COLUMN_TABLE_DESCRIPTION + ", " + COLUMN_DATE + ") VALUES (\"tipo_veiculo\", " + R.string.car_type_table_synchronization + ", \"0000-00-00 00:00:00\")";

        public static final String TICKET_LANGUAGE_TABLE_ROW = "INSERT INTO " + TABLE_NAME + " (" + COLUMN_TABLE_NAME + ", " + COLUMN_TABLE_DESCRIPTION + ", " + COLUMN_DATE + ") VALUES (\"idioma_talao\", " + R.string.ticket_language_table_synchronization + ", \"0000-00-00 00:00:00\")";

        public static final String LOGOUT_REASON_TABLE_ROW = "INSERT INTO " + TABLE_NAME + " (" + COLUMN_TABLE_NAME + ", " + COLUMN_TABLE_DESCRIPTION + ", " + COLUMN_DATE + ") VALUES (\"pda_tipo_fim_sessao\", " + R.string.logout_reason_table_synchronization + ", \"0000-00-00 00:00:00\")";

        public static final String PARKING_METER_TABLE_ROW = "INSERT INTO " + TABLE_NAME + " (" + COLUMN_TABLE_NAME + ", " + COLUMN_TABLE_DESCRIPTION + ", " + COLUMN_DATE + ") VALUES (\"parcometro\", " + R.string.parking_meter_table_synchronization + ", \"0000-00-00 00:00:00\")";

        /**
         * Last seed row. The array above is written by hand and is not built from these constants,
         * so adding a lookup table means adding a constant like this one and listing it in
         * SQL_DEFAULT_DATA_ARRAY.
         */
        public static final String PARKING_METER_STATE_TABLE_ROW = "INSERT INTO " + TABLE_NAME + " (" + COLUMN_TABLE_NAME + ", " + COLUMN_TABLE_DESCRIPTION + ", " + COLUMN_DATE + ") VALUES (\"estado_parcometro\", " + R.string.parking_meter_state_table_synchronization + ", \"0000-00-00 00:00:00\")";
    }

    /**
     * The city id is a TEXT PRIMARY KEY, so keys compare as strings: "1" and "01" are two
     * different rows. The zone and street tables hold TEXT cityID columns of the same type.
     */
    public static abstract class CityTable implements BaseColumns {

        public static final String TABLE_NAME = "city";

        public static final String COLUMN_ID = "id";

        public static final String COLUMN_NAME = "name";

        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_ID + " TEXT PRIMARY KEY, " +
                COLUMN_NAME + " TEXT)";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        public static final String DELETE_TABLE_DATA = "DELETE FROM " + TABLE_NAME;
    }

    /**
     * The id is an INTEGER PRIMARY KEY, so it aliases SQLite's rowid and must be a whole number.
     * The cityID column is TEXT to match city.id.
     */
    public static abstract class ZoneTable implements BaseColumns {

        public static final String TABLE_NAME = "zone";

        public static final String COLUMN_ID = "id";

        public static final String COLUMN_NAME = "name";

        public static final String COLUMN_CITY_ID = "cityID";

        public static final String COLUMN_AGGREGATION_ZONE_ID = "aggregationZoneId";

        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_ID + " INTEGER PRIMARY KEY, " +
                COLUMN_NAME + " TEXT, " +
                COLUMN_CITY_ID + " TEXT, " +
                COLUMN_AGGREGATION_ZONE_ID + " INTEGER)";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        public static final String DELETE_TABLE_DATA = "DELETE FROM " + TABLE_NAME;

    }

    /**
     * The zoneId column is INTEGER like zone.id and cityID is TEXT like city.id, so both links
     * compare values of the same type. No constraint checks that the referenced zone or city row
     * exists.
     */
    public static abstract class StreetTable implements BaseColumns {

        public static final String TABLE_NAME = "street";

        public static final String COLUMN_ID = "id";

        public static final String COLUMN_NAME = "name";

        public static final String COLUMN_ZONE_ID = "zoneId";

        public static final String COLUMN_CITY_ID = "cityID";

        public static final String COLUMN_BEGIN_SPOT = "beginSpot";

        public static final String COLUMN_END_SPOT = "endSpot";

        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_ID + " INTEGER PRIMARY KEY, " +
                COLUMN_NAME + " TEXT, " +
                COLUMN_ZONE_ID + " INTEGER, " +
                COLUMN_CITY_ID + " TEXT, " +
                COLUMN_BEGIN_SPOT + " INTEGER, " +
                COLUMN_END_SPOT + " INTEGER)";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        public static final String DELETE_TABLE_DATA = "DELETE FROM " + TABLE_NAME;
    }

    public static abstract class InfractionTypeTable implements BaseColumns {

        public static final String TABLE_NAME = "infraction_type";

        public static final String COLUMN_ID = "id";

        public static final String COLUMN_NAME = "name";

        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_ID + " INTEGER PRIMARY KEY, " +
                COLUMN_NAME + " TEXT)";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        public static final String DELETE_TABLE_DATA = "DELETE FROM " + TABLE_NAME;

        /**
         * Returns the id and name of each infraction type that has at least one infraction linked
         * to both the given supervisor and the given zone. Bind the supervisor id first and the
         * zone id second. The joins produce one row per matching infraction and link pair, and
         * GROUP BY it.id folds these. For example, a type with two infractions, both linked to
         * zone 7 and supervisor "A", yields two joined rows and one result row.
         */
        public static final String INFRACTIONS_TYPES_SUPERVISOR_ZONE_QUERY = "SELECT " +
                "it." + COLUMN_ID + ", " +
                "it." + COLUMN_NAME + " " +
                "FROM " + TABLE_NAME + " it " +
                "INNER JOIN " + InfractionTable.TABLE_NAME + " i " +
                "ON (i." + InfractionTable.COLUMN_INFRACTION_TYPE_ID + " = it." + COLUMN_ID + ") " +
                "INNER JOIN " + ZoneInfractionTable.TABLE_NAME + " zi " +
                "ON (zi." + ZoneInfractionTable.COLUMN_INFRACTION_ID + " = i." + InfractionTable.COLUMN_ID + ") " +
                "INNER JOIN " + SupervisorInfractionTable.TABLE_NAME + " si " +
                "ON (si." + SupervisorInfractionTable.COLUMN_INFRACTION_ID + " = i." + InfractionTable.COLUMN_ID + ") " +
                "WHERE si." + SupervisorInfractionTable.COLUMN_SUPERVISOR_ID + " = ? " +
                "  AND zi." + ZoneInfractionTable.COLUMN_ZONE_ID + " = ? " +
                "GROUP BY it." + COLUMN_ID + " " +
                "ORDER BY it." + COLUMN_ID;

        /**
         * Takes a single placeholder, the zone id. The removal flag is fixed to 1 in the SQL and
         * there is no supervisor join, so every supervisor gets the same list. A type appears if
         * any of its infractions in that zone stores exactly 1 in shouldRemoveVehicle. A 0, any
         * other number or NULL does not match.
         */
        public static final String AVAILABLE_FOR_REMOVAL_QUERY = "SELECT " +
                "it." + COLUMN_ID + ", " +
                "it." + COLUMN_NAME + " " +
                "FROM " + TABLE_NAME + " it " +
                "INNER JOIN " + InfractionTable.TABLE_NAME + " i " +
                "ON (i." + InfractionTable.COLUMN_INFRACTION_TYPE_ID + " = it." + COLUMN_ID + ") " +
                "INNER JOIN " + ZoneInfractionTable.TABLE_NAME + " zi " +
                "ON (zi." + ZoneInfractionTable.COLUMN_INFRACTION_ID + " = i." + InfractionTable.COLUMN_ID + ") " +
                "WHERE i." + InfractionTable.COLUMN_SHOULD_REMOVE_VEHICLE + " = 1 " +
                "  AND zi." + ZoneInfractionTable.COLUMN_ZONE_ID + " = ? " +
                "GROUP BY it." + COLUMN_ID + " " +
                "ORDER BY it." + COLUMN_ID;
    }

    /**
     * The id is TEXT and, unlike most ids here, not a primary key, so two rows may share an id.
     * The zone and supervisor link tables also store infractionId as TEXT, so the joins below
     * compare text with text.
     */
    public static abstract class InfractionTable implements BaseColumns {

        public static final String TABLE_NAME = "infraction";

        public static final String COLUMN_ID = "id";

        public static final String COLUMN_INFRACTION_TYPE_ID = "infractionTypeId";

        public static final String COLUMN_NAME = "name";

        /**
         * The FREQUENTLY_* queries use this integer as a lower-bound filter. Only
         * FREQUENTLY_INFRACTIONS_ZONE_QUERY also sorts by it.
         */
        public static final String COLUMN_ORDENATION = "ordenation";

        /**
         * SQLite has no boolean type, so these flag columns are declared INTEGER. The only flag
         * this class tests is shouldRemoveVehicle, which the removal queries compare to 1.
         */
        public static final String COLUMN_BOOLEAN_INFRACTION = "bInfraction";

        public static final String COLUMN_BOOLEAN_NUMBER_SPOTS = "bNumberSpots";

        public static final String COLUMN_BOOLEAN_TICKET_ID = "bTicketId";

        public static final String COLUMN_BOOLEAN_LICENSE_PLATE = "bLicensePlate";

        public static final String COLUMN_BOOLEAN_OBSERVATIONS = "bObservations";

        /**
         * The stored column name breaks the b-prefix pattern of its neighbours. Look it up through
         * this constant rather than building the name from the pattern.
         */
        public static final String COLUMN_BOOLEAN_INTERNAL_OBSERVATIONS = "allowInternalObservations";

        public static final String COLUMN_BOOLEAN_INCREMENTS_SPOT = "bIncrementsSpot";

        public static final String COLUMN_BOOLEAN_PICTURES_REQUIRED = "bPictures";

        public static final String COLUMN_BOOLEAN_NUMBER_PICTURES_REQUIRED = "bNumberPictures";

        public static final String COLUMN_NUMBER_PICTURES = "numberPictures";

        public static final String COLUMN_BOOLEAN_STREET_LAYOUT_LOCATION = "bStreetLayoutLocation";

        public static final String COLUMN_BOOLEAN_TICKET_AMOUNT = "bTicketAmount";

        public static final String COLUMN_BOOLEAN_CAR_CATEGORY = "bCarCategory";

        public static final String COLUMN_BOOLEAN_CAR_TYPE = "bCarType";

        public static final String COLUMN_BOOLEAN_TICKET_NUMBER = "bTicketNumber";

        public static final String COLUMN_BOOLEAN_CAN_ISSUE_AGAIN = "bCanIssueAgain";

        public static final String COLUMN_BOOLEAN_TICKET = "bTicket";

        public static final String COLUMN_NUMBER_PRINT_COPIES = "numberPrintCopies";

        public static final String COLUMN_NOTICE_TICKET_PHOTOS_NUMBER = "noticeTicketPhotosNumber";

        public static final String COLUMN_SHOULD_BLOCK_VEHICLE = "shouldBlockVehicle";

        public static final String COLUMN_SHOULD_REMOVE_VEHICLE = "shouldRemoveVehicle";

        public static final String COLUMN_SEVERITY_CODE = "severityCode";

        /**
         * SELECT i.* returns columns in this declaration order. Reading the query cursors below by
         * position therefore depends on this list, while reading by name through these constants
         * does not.
         */
        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_ID + " TEXT, " +
                COLUMN_INFRACTION_TYPE_ID + " INTEGER, " +
                COLUMN_NAME + " TEXT, " +
                COLUMN_ORDENATION + " INTEGER, " +
                COLUMN_BOOLEAN_INFRACTION + " INTEGER, " +
                COLUMN_BOOLEAN_NUMBER_SPOTS + " INTEGER, " +
                COLUMN_BOOLEAN_TICKET_ID + " INTEGER, " +
                COLUMN_BOOLEAN_LICENSE_PLATE + " INTEGER, " +
                COLUMN_BOOLEAN_OBSERVATIONS + " INTEGER, " +
                COLUMN_BOOLEAN_INTERNAL_OBSERVATIONS + " INTEGER, " +
                COLUMN_BOOLEAN_INCREMENTS_SPOT + " INTEGER, " +
                COLUMN_BOOLEAN_PICTURES_REQUIRED + " INTEGER, " +
                COLUMN_BOOLEAN_NUMBER_PICTURES_REQUIRED + " INTEGER, " +
                COLUMN_NUMBER_PICTURES + " INTEGER, " +
                COLUMN_BOOLEAN_STREET_LAYOUT_LOCATION + " INTEGER, " +
                COLUMN_BOOLEAN_TICKET_AMOUNT + " INTEGER, " +
                COLUMN_BOOLEAN_CAR_CATEGORY + " INTEGER, " +
                COLUMN_BOOLEAN_CAR_TYPE + " INTEGER, " +
                COLUMN_BOOLEAN_TICKET_NUMBER + " INTEGER, " +
                COLUMN_BOOLEAN_CAN_ISSUE_AGAIN + " INTEGER, " +
                COLUMN_BOOLEAN_TICKET + " INTEGER, " +
                COLUMN_NUMBER_PRINT_COPIES + " INTEGER," +
                COLUMN_NOTICE_TICKET_PHOTOS_NUMBER + " INTEGER, " +
                COLUMN_SHOULD_BLOCK_VEHICLE + " INTEGER, " +
                COLUMN_SHOULD_REMOVE_VEHICLE + " INTEGER, " +
                COLUMN_SEVERITY_CODE + " TEXT)";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        public static final String DELETE_TABLE_DATA = "DELETE FROM " + TABLE_NAME;

        /**
         * Returns full infraction rows of one type that are linked to both the given zone and the
         * given supervisor, sorted by name. Bind three values in this order: type id, zone id,
         * supervisor id. GROUP BY i.id keeps one row per id, even when a link table holds a
         * duplicate pair. If two infraction rows share an id, SQLite returns the columns of one of
         * them without a defined choice.
         */
        public static final String INFRACTIONS_ZONE_QUERY = "SELECT " +
                "i.* " +
                "FROM " + TABLE_NAME + " i " +
                "INNER JOIN " + ZoneInfractionTable.TABLE_NAME + " zi " +
                "ON (zi." + ZoneInfractionTable.COLUMN_INFRACTION_ID + " = i." + COLUMN_ID + ") " +
                "INNER JOIN " + SupervisorInfractionTable.TABLE_NAME + " si " +
                "ON (si." + SupervisorInfractionTable.COLUMN_INFRACTION_ID + " = i." + COLUMN_ID + ") " +
                "WHERE i." + COLUMN_INFRACTION_TYPE_ID + " = ? " +
                "  AND zi." + ZoneInfractionTable.COLUMN_ZONE_ID + " = ? " +
                "  AND si." + SupervisorInfractionTable.COLUMN_SUPERVISOR_ID + " = ? " +
                "GROUP BY i." + COLUMN_ID + " " +
                "ORDER BY i." + COLUMN_NAME + " ASC";

        /**
         * Same joins as INFRACTIONS_ZONE_QUERY, but the first placeholder is a lower bound on
         * ordenation instead of a type id, so the results span all types. A row needs ordenation
         * strictly greater than the bound: binding "0" keeps 1, 2 and up and drops 0 and NULL. The
         * INTEGER column affinity turns a bound text "0" into a number for the comparison. Bind
         * order is bound, zone id, supervisor id, and results come back lowest ordenation first.
         */
        public static final String FREQUENTLY_INFRACTIONS_ZONE_QUERY = "SELECT " +
                "i.* " +
                "FROM " + TABLE_NAME + " i " +
                "INNER JOIN " + ZoneInfractionTable.TABLE_NAME + " zi " +
                "ON (zi." + ZoneInfractionTable.COLUMN_INFRACTION_ID + " = i." + COLUMN_ID + ") " +
                "INNER JOIN " + SupervisorInfractionTable.TABLE_NAME + " si " +
                "ON (si." + SupervisorInfractionTable.COLUMN_INFRACTION_ID + " = i." + COLUMN_ID + ") " +
                "WHERE i." + COLUMN_ORDENATION + " > ? " +
                "  AND zi." + ZoneInfractionTable.COLUMN_ZONE_ID + " = ? " +
                "  AND si." + SupervisorInfractionTable.COLUMN_SUPERVISOR_ID + " = ? " +
                "GROUP BY i." + COLUMN_ID + " " +
                "ORDER BY i." + COLUMN_ORDENATION + " ASC";

        /**
         * Returns infractions of one type in one zone whose shouldRemoveVehicle is 1, sorted by
         * name. Bind the type id, then the zone id. There is no supervisor join, so an infraction
         * with no supervisor_infraction row still appears here, although INFRACTIONS_ZONE_QUERY
         * would omit it.
         */
        public static final String AVAILABLE_FOR_REMOVAL_QUERY = "SELECT " +
                "i.* " +
                "FROM " + TABLE_NAME + " i " +
                "INNER JOIN " + ZoneInfractionTable.TABLE_NAME + " zi " +
                "ON (zi." + ZoneInfractionTable.COLUMN_INFRACTION_ID + " = i." + COLUMN_ID + ") " +
                "WHERE i." + COLUMN_INFRACTION_TYPE_ID + " = ? " +
                "  AND zi." + ZoneInfractionTable.COLUMN_ZONE_ID + " = ? " +
                "  AND i." + COLUMN_SHOULD_REMOVE_VEHICLE + " = 1 " +
                "GROUP BY i." + COLUMN_ID + " " +
                "ORDER BY i." + COLUMN_NAME + " ASC";

        /**
         * Filters like FREQUENTLY_INFRACTIONS_ZONE_QUERY: ordenation above the first bound value
         * and zone id second. It also fixes the removal flag to 1 and has no supervisor filter. It
         * sorts by name, not ordenation, so a row with ordenation 5 named "A" comes before one
         * with ordenation 2 named "B".
         */
        public static final String FREQUENTLY_SITUATIONS_AVAILABLE_FOR_REMOVAL_QUERY = "SELECT " +
                "i.* " +
                "FROM " + TABLE_NAME + " i " +
                "INNER JOIN " + ZoneInfractionTable.TABLE_NAME + " zi " +
                "ON (zi." + ZoneInfractionTable.COLUMN_INFRACTION_ID + " = i." + COLUMN_ID + ") " +
                "WHERE i." + COLUMN_ORDENATION + " > ? " +
                "  AND zi." + ZoneInfractionTable.COLUMN_ZONE_ID + " = ? " +
                "  AND i." + COLUMN_SHOULD_REMOVE_VEHICLE + " = 1 " +
                "GROUP BY i." + COLUMN_ID + " " +
                "ORDER BY i." + COLUMN_NAME + " ASC";
    }

    public static abstract class CarBrandTable implements BaseColumns {

        public static final String TABLE_NAME = "car_brand";

        public static final String COLUMN_ID = "id";

        public static final String COLUMN_NAME = "name";

        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_ID + " INTEGER PRIMARY KEY, " +
                COLUMN_NAME + " TEXT)";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        public static final String DELETE_TABLE_DATA = "DELETE FROM " + TABLE_NAME;

    }

    /**
     * The brandId column holds a car_brand id with no constraint tying the two.
     * SQL_DELETE_TABLE_DATA_ARRAY empties both tables together, so after a wipe no model is left
     * pointing at a brand that is gone.
     */
    public static abstract class CarModelTable implements BaseColumns {

        public static final String TABLE_NAME = "car_model";

        public static final String COLUMN_ID = "id";

        public static final String COLUMN_NAME = "name";

        public static final String COLUMN_BRAND_ID = "brandId";

        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_ID + " INTEGER PRIMARY KEY, " +
                COLUMN_NAME + " TEXT, " +
                COLUMN_BRAND_ID + " INTEGER)";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        public static final String DELETE_TABLE_DATA = "DELETE FROM " + TABLE_NAME;
    }

    public static abstract class ColorTable implements BaseColumns {

        public static final String TABLE_NAME = "color";

        public static final String COLUMN_ID = "id";

        public static final String COLUMN_NAME = "name";

        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_ID + " INTEGER PRIMARY KEY, " +
                COLUMN_NAME + " TEXT)";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        public static final String DELETE_TABLE_DATA = "DELETE FROM " + TABLE_NAME;
    }

    /**
     * Created, dropped and emptied along with the other lookup tables, but given no seed row in
     * SQL_DEFAULT_DATA_ARRAY.
     */
    public static abstract class RouteTable implements BaseColumns {

        public static final String TABLE_NAME = "route";

        public static final String COLUMN_ID = "id";

        public static final String COLUMN_NAME = "name";

        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_ID + " INTEGER PRIMARY KEY, " +
                COLUMN_NAME + " TEXT)";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        public static final String DELETE_TABLE_DATA = "DELETE FROM " + TABLE_NAME;
    }

    /**
     * Link table of route id and street id pairs. It has no key, so the same pair can be stored
     * more than once.
     */
    public static abstract class RouteStreetTable implements BaseColumns {

        public static final String TABLE_NAME = "route_has_street";

        public static final String COLUMN_ROUTE_ID = "routeId";

        public static final String COLUMN_STREET_ID = "streetId";

        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_ROUTE_ID + " INTEGER, " +
                COLUMN_STREET_ID + " INTEGER)";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        public static final String DELETE_TABLE_DATA = "DELETE FROM " + TABLE_NAME;

        /**
         * Returns full street rows for the route id bound to its one placeholder. There is no
         * GROUP BY, so a pair stored twice in route_has_street returns that street twice. There is
         * no ORDER BY either, so the row order is whatever SQLite produces.
         */
        public static final String STREETS_QUERY = "SELECT " +
                "s.* " +
                "FROM " + StreetTable.TABLE_NAME + " s " +
                "INNER JOIN " + TABLE_NAME + " rs " +
                "ON (rs." + COLUMN_STREET_ID + " = s." + StreetTable.COLUMN_ID + ") " +
                "WHERE rs." + COLUMN_ROUTE_ID + " = ?";
    }

    public static abstract class CarCategoryTable implements BaseColumns {

        public static final String TABLE_NAME = "car_category";

        public static final String COLUMN_ID = "id";

        public static final String COLUMN_NAME = "name";

        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_ID + " INTEGER PRIMARY KEY, " +
                COLUMN_NAME + " TEXT)";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        public static final String DELETE_TABLE_DATA = "DELETE FROM " + TABLE_NAME;

    }

    public static abstract class CountryTable implements BaseColumns {

        public static final String TABLE_NAME = "country";

        public static final String COLUMN_ID = "id";

        public static final String COLUMN_NAME = "name";

        /**
         * The stored column name is ordering. A column named order would clash with the SQL
         * keyword and need quoting in each statement that uses it.
         */
        public static final String COLUMN_ORDER = "ordering";

        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_ID + " INTEGER PRIMARY KEY, " +
                COLUMN_NAME + " TEXT, " +
                COLUMN_ORDER + " INTEGER)";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        public static final String DELETE_TABLE_DATA = "DELETE FROM " + TABLE_NAME;
    }

    /**
     * The witness id is a TEXT PRIMARY KEY like the city id, so ids match only as exact strings.
     */
    public static abstract class WitnessTable implements BaseColumns {

        public static final String TABLE_NAME = "witness";

        public static final String COLUMN_ID = "id";

        public static final String COLUMN_NAME = "name";

        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_ID + " TEXT PRIMARY KEY, " +
                COLUMN_NAME + " TEXT)";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        public static final String DELETE_TABLE_DATA = "DELETE FROM " + TABLE_NAME;
    }

    /**
     * Holds only a table name and a DROP statement, with no CREATE here. SQL_DELETE_TABLE_ARRAY
     * uses it to remove a message table if one exists, and the IF EXISTS means an absent table is
     * not an error.
     */
    public static abstract class MessageTable implements BaseColumns {

        public static final String TABLE_NAME = "message";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    }

    public static abstract class LogoutReasonTable implements BaseColumns {

        public static final String TABLE_NAME = "logout_reason";

        public static final String COLUMN_ID = "id";

        public static final String COLUMN_NAME = "name";

        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_ID + " INTEGER PRIMARY KEY, " +
                COLUMN_NAME + " TEXT)";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        public static final String DELETE_TABLE_DATA = "DELETE FROM " + TABLE_NAME;

    }

    public static abstract class StreetLayoutLocationTable implements BaseColumns {

        public static final String TABLE_NAME = "street_layout_location";

        public static final String COLUMN_ID = "id";

        public static final String COLUMN_NAME = "name";

        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_ID + " INTEGER PRIMARY KEY, " +
                COLUMN_NAME + " TEXT)";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        public static final String DELETE_TABLE_DATA = "DELETE FROM " + TABLE_NAME;
    }

    public static abstract class CarTypeTable implements BaseColumns {

        public static final String TABLE_NAME = "car_type";

        public static final String COLUMN_ID = "id";

        public static final String COLUMN_NAME = "name";

        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_ID + " INTEGER PRIMARY KEY, " +
                COLUMN_NAME + " TEXT)";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        public static final String DELETE_TABLE_DATA = "DELETE FROM " + TABLE_NAME;
    }

    public static abstract class TicketLanguageTable implements BaseColumns {

        public static final String TABLE_NAME = "ticket_language";

        public static final String COLUMN_ID = "id";

        public static final String COLUMN_CODE = "code";

        public static final String COLUMN_NAME = "name";

        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_ID + " INTEGER PRIMARY KEY, " +
                COLUMN_CODE + " TEXT, " +
                COLUMN_NAME + " TEXT)";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        public static final String DELETE_TABLE_DATA = "DELETE FROM " + TABLE_NAME;
    }

    /**
     * The SQL table is named warning_picture, which differs from the class name, so queries must
     * use TABLE_NAME. It is created with IF NOT EXISTS and appears in neither delete array, so its
     * rows outlast drops and wipes of the lookup tables.
     */
    public static abstract class PictureTable implements BaseColumns {

        public static final String TABLE_NAME = "warning_picture";

        public static final String COLUMN_ID = "id";

        public static final String COLUMN_STATE = "state";

        public static final String COLUMN_ENTITY_ID = "entityId";

        public static final String COLUMN_UUID = "uuid";

        public static final String COLUMN_PATH = "path";

        public static final String COLUMN_NAME = "name";

        public static final String COLUMN_SIZE = "size";

        /**
         * DATETIME is not a native SQLite type and gives the column NUMERIC affinity. Date text
         * that is not a well-formed number is still stored as text, and numbers are stored as
         * numbers.
         */
        public static final String COLUMN_TIMESTAMP = "timestamp";

        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COLUMN_ID + " INTEGER PRIMARY KEY, " +
                COLUMN_STATE + " INTEGER, " +
                COLUMN_ENTITY_ID + " INTEGER, " +
                COLUMN_UUID + " TEXT, " +
                COLUMN_PATH + " TEXT, " +
                COLUMN_NAME + " TEXT, " +
                COLUMN_SIZE + " INTEGER, " +
                COLUMN_TIMESTAMP + " DATETIME)";

        /**
         * Upgrade step for a picture table that lacks a state column: existing rows get state 2
         * from the DEFAULT. SQLite rejects ADD COLUMN when the column already exists, and
         * CREATE_TABLE already declares state, so this runs only against an older table. A table
         * built from CREATE_TABLE has no such default, so an insert there without a state stores
         * NULL.
         */
        public static final String ADD_STATE_COLUMN = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
                + COLUMN_STATE + " INTEGER DEFAULT 2;";

        /**
         * This and the next two ALTER statements add a column without a default, so existing rows
         * read NULL for it. Each fails the same way if its column is already present.
         */
        public static final String ADD_NAME_COLUMN = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
                + COLUMN_NAME + " TEXT;";

        public static final String ADD_SIZE_COLUMN = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
                + COLUMN_SIZE + " INTEGER;";

        public static final String ADD_TIMESTAMP_COLUMN = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
                + COLUMN_TIMESTAMP + " DATETIME;";

    }

    /**
     * Created with IF NOT EXISTS and absent from every delete array, so, like the picture table,
     * its rows persist through the drop and wipe arrays.
     */
    public static abstract class EntityTable implements BaseColumns {

        public static final String TABLE_NAME = "entity";

        public static final String COLUMN_ID = "id";

        public static final String COLUMN_NAME = "name";

        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COLUMN_ID + " INTEGER PRIMARY KEY, " +
                COLUMN_NAME + " TEXT)";

    }

    /**
     * The number column is TEXT, so "007" keeps its leading zeros and "10" sorts before "9".
     */
    public static abstract class ParkingMeterTable implements BaseColumns {

        public static final String TABLE_NAME = "parking_meter";

        public static final String COLUMN_ID = "id";

        public static final String COLUMN_NUMBER = "number";

        public static final String COLUMN_STREET_ID = "streetId";

        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_ID + " INTEGER PRIMARY KEY, " +
                COLUMN_NUMBER + " TEXT, " +
                COLUMN_STREET_ID + " INTEGER)";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        public static final String DELETE_TABLE_DATA = "DELETE FROM " + TABLE_NAME;
    }

    public static abstract class ParkingMeterStateTable implements BaseColumns {

        public static final String TABLE_NAME = "parking_meter_state";

        public static final String COLUMN_ID = "id";

        public static final String COLUMN_NAME = "name";

        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_ID + " INTEGER PRIMARY KEY, " +
                COLUMN_NAME + " TEXT)";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        public static final String DELETE_TABLE_DATA = "DELETE FROM " + TABLE_NAME;
    }

    /**
     * Link table with no key. The zoneId column is INTEGER like zone.id and infractionId is TEXT
     * like infraction.id. Duplicate pairs are allowed, and the GROUP BY in the infraction queries
     * folds them.
     */
    public static abstract class ZoneInfractionTable implements BaseColumns {

        public static final String TABLE_NAME = "zone_infraction";

        public static final String COLUMN_ZONE_ID = "zoneId";

        public static final String COLUMN_INFRACTION_ID = "infractionId";

        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_ZONE_ID + " INTEGER, " +
                COLUMN_INFRACTION_ID + " TEXT)";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        public static final String DELETE_TABLE_DATA = "DELETE FROM " + TABLE_NAME;
    }

    /**
     * Both columns are TEXT, so the supervisor id bound into the infraction queries is compared as
     * text: "12" does not match a stored "012".
     */
    public static abstract class SupervisorInfractionTable implements BaseColumns {

        public static final String TABLE_NAME = "supervisor_infraction";

        public static final String COLUMN_SUPERVISOR_ID = "supervisorId";

        public static final String COLUMN_INFRACTION_ID = "infractionId";

        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_SUPERVISOR_ID + " TEXT, " +
                COLUMN_INFRACTION_ID + " TEXT)";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        public static final String DELETE_TABLE_DATA = "DELETE FROM " + TABLE_NAME;

    }

    /**
     * Every column is NOT NULL, so an insert must supply state, supervisor, activity and the four
     * memory figures. The id is an INTEGER PRIMARY KEY that SQLite fills from the rowid when the
     * insert leaves it out, and the timestamp gets its default. The table is created with IF NOT
     * EXISTS and is in no delete array.
     */
    public static abstract class MemoryInformationTable implements BaseColumns {

        public static final String TABLE_NAME = "memory_information";

        public static final String COLUMN_ID = "id";

        public static final String COLUMN_STATE = "state";

        public static final String COLUMN_SUPERVISOR = "supervisor";

        public static final String COLUMN_ACTIVITY = "activity";

        public static final String COLUMN_FREE_MEMORY = "free";

        public static final String COLUMN_ALLOCATED_MEMORY = "allocated";

        public static final String COLUMN_MAX_MEMORY = "max";

        public static final String COLUMN_AVAILABLE_MEMORY = "available";

        /**
         * The CURRENT_TIMESTAMP default stores SQLite's UTC time as "YYYY-MM-DD HH:MM:SS" text,
         * not the device's local time.
         */
        public static final String COLUMN_TIMESTAMP = "timestamp";

        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COLUMN_ID + " INTEGER PRIMARY KEY NOT NULL, " + // INT
                COLUMN_STATE + " INTEGER NOT NULL, " + // INT
                COLUMN_SUPERVISOR + " TEXT NOT NULL, " + // TEXT
                COLUMN_ACTIVITY + " TEXT NOT NULL, " + // TEXT
                COLUMN_FREE_MEMORY + " INTEGER NOT NULL, " +
                COLUMN_ALLOCATED_MEMORY + " INTEGER NOT NULL, " +
                COLUMN_MAX_MEMORY + " INTEGER NOT NULL, " +
                COLUMN_AVAILABLE_MEMORY + " INTEGER NOT NULL, " +
                COLUMN_TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP NOT NULL)";

    }

    /**
     * Follows the same NOT NULL, id and timestamp rules as the memory table. Both networkTypeName
     * and signalStrength are required, so the caller must choose a value when a reading has none.
     */
    public static abstract class NetworkInformationTable implements BaseColumns {

        public static final String TABLE_NAME = "network_information";

        public static final String COLUMN_ID = "id";

        public static final String COLUMN_STATE = "state";

        public static final String COLUMN_SUPERVISOR = "supervisor";

        public static final String COLUMN_ACTIVITY = "activity";

        public static final String COLUMN_NETWORK_TYPE_NAME = "networkTypeName";

        public static final String COLUMN_SIGNAL_STRENGTH = "signalStrength";

        public static final String COLUMN_TIMESTAMP = "timestamp";

        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COLUMN_ID + " INTEGER PRIMARY KEY NOT NULL, " + // INT
                COLUMN_STATE + " INTEGER NOT NULL, " + // INT
                COLUMN_SUPERVISOR + " TEXT NOT NULL, " + // TEXT
                COLUMN_ACTIVITY + " TEXT NOT NULL, " + // TEXT
                COLUMN_NETWORK_TYPE_NAME + " TEXT NOT NULL, " +
                COLUMN_SIGNAL_STRENGTH + " INTEGER NOT NULL, " +
                COLUMN_TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP NOT NULL)";

    }

    /**
     * Unlike the memory and network tables, this one has no default time column. The startDate,
     * endDate and elapsedTime columns must all be supplied, and elapsedTime is stored as given,
     * not computed from the two dates.
     */
    public static abstract class NetworkRequestInformationTable implements BaseColumns {

        public static final String TABLE_NAME = "network_request_information";

        public static final String COLUMN_ID = "id";

        public static final String COLUMN_STATE = "state";

        public static final String COLUMN_SUPERVISOR = "supervisor";

        public static final String COLUMN_METHOD = "method";

        public static final String COLUMN_START_DATE = "startDate";

        public static final String COLUMN_END_DATE = "endDate";

        public static final String COLUMN_ELAPSED_TIME = "elapsedTime";

        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COLUMN_ID + " INTEGER PRIMARY KEY NOT NULL, " + // INT
                COLUMN_STATE + " INTEGER NOT NULL, " + // INT
                COLUMN_SUPERVISOR + " TEXT NOT NULL, " + // TEXT
                COLUMN_METHOD + " TEXT NOT NULL, " + // TEXT
                COLUMN_START_DATE + " DATETIME NOT NULL, " +
                COLUMN_END_DATE + " DATETIME NOT NULL, " +
                COLUMN_ELAPSED_TIME + " INTEGER NOT NULL)";
    }
}
