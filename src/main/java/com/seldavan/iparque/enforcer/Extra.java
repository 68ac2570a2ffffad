/*
 * Defines shared string keys, each prefixed with the package name, together with an empty-string
 * default and a zero default. Only the string value tells keys apart, so any two constants need
 * different strings, and the reader and writer of a value must use the same constant. A constant's
 * name and its string tail do not always match: WARNING_VEHICLE_LICENSE_PLATE ends in
 * WARNING_LICENSE_PLATE, so searching for a key by typing its constant name can miss it.
 */
package com.seldavan.iparque.enforcer;

public final class Extra {
    /**
     * Renaming a constant changes nothing at run time, but changing its string means values put
     * under the old string are no longer found under the new one.
     */
    public static final String ENFORCEMENT_CONTINUE = "com.seldavan.iparque.enforcer.ENFORCEMENT_CONTINUE";
    public static final String ENFORCEMENT_REMOVAL_SELECT_SITUATION = "com.seldavan.iparque.enforcer.ENFORCEMENT_REMOVAL_SELECT_SITUATION";
    public static final String REQUEST_CONFIGS = "com.seldavan.iparque.enforcer.REQUEST_CONFIGS";

    public static final String TAG = "com.seldavan.iparque.enforcer.TAG";
    public static final String TAB = "com.seldavan.iparque.enforcer.TAB";
    public static final String COLLECTION_ID = "com.seldavan.iparque.enforcer.COLLECTION_ID";
    public static final String STREET_SECTION_ENFORCEMENT_ID = "com.seldavan.iparque.enforcer.STREET_SECTION_ENFORCEMENT_ID";
    public static final String STREET_ID = "com.seldavan.iparque.enforcer.STREET_ID";
    /**
     * Keys for one warning's fields: number, date, state, vehicle, location, supervisor,
     * ratification and infraction. Several tails are shorter than their names. For example,
     * WARNING_INFRACTION_AMOUNT uses "WARNING_AMOUNT", WARNING_LOCAL_CITY uses "WARNING_CITY" and
     * WARNING_INFRACTION_NAME uses "WARNING_INFRACTION".
     */
    public static final String WARNING_NUMBER = "com.seldavan.iparque.enforcer.WARNING_NUMBER";
    public static final String WARNING_DATE = "com.seldavan.iparque.enforcer.WARNING_DATE";
    public static final String WARNING_STATE = "com.seldavan.iparque.enforcer.WARNING_STATE";
    public static final String WARNING_VEHICLE_LICENSE_PLATE = "com.seldavan.iparque.enforcer.WARNING_LICENSE_PLATE";
    public static final String WARNING_VEHICLE_COUNTRY = "com.seldavan.iparque.enforcer.WARNING_VEHICLE_COUNTRY";
    public static final String WARNING_VEHICLE_BRAND = "com.seldavan.iparque.enforcer.WARNING_VEHICLE_BRAND";
    public static final String WARNING_VEHICLE_MODEL = "com.seldavan.iparque.enforcer.WARNING_VEHICLE_MODEL";
    public static final String WARNING_VEHICLE_COLOR = "com.seldavan.iparque.enforcer.WARNING_VEHICLE_COLOR";
    public static final String WARNING_VEHICLE_CATEGORY = "com.seldavan.iparque.enforcer.WARNING_VEHICLE_CATEGORY";
    public static final String WARNING_VEHICLE_TYPE = "com.seldavan.iparque.enforcer.WARNING_VEHICLE_TYPE";
    public static final String WARNING_LOCAL_PORT_NUMBER = "com.seldavan.iparque.enforcer.WARNING_PORT_NUMBER";
    public static final String WARNING_LOCAL_SPOT = "com.seldavan.iparque.enforcer.WARNING_SPOT";
    public static final String WARNING_LOCAL_CITY = "com.seldavan.iparque.enforcer.WARNING_CITY";
    public static final String WARNING_LOCAL_STREET = "com.seldavan.iparque.enforcer.WARNING_STREET";
    public static final String WARNING_LOCAL_ZONE = "com.seldavan.iparque.enforcer.WARNING_ZONE";
    public static final String WARNING_LOCAL_SECTOR = "com.seldavan.iparque.enforcer.WARNING_SECTOR";
    public static final String WARNING_SUPERVISOR = "com.seldavan.iparque.enforcer.WARNING_SUPERVISOR";
    public static final String WARNING_SUPERVISOR_ID = "com.seldavan.iparque.enforcer.WARNING_SUPERVISOR_ID";
    public static final String WARNING_RATIFICATION_SUPERVISOR = "com.seldavan.iparque.enforcer.WARNING_RATIFICATION_SUPERVISOR";
    public static final String WARNING_RATIFICATION_DATE = "com.seldavan.iparque.enforcer.WARNING_RATIFICATION_DATE";
    public static final String WARNING_INFRACTION_VIOLATED_NORM = "com.seldavan.iparque.enforcer.WARNING_INFRACTION_VIOLATED_NORM";
    public static final String WARNING_INFRACTION_DESCRIPTION = "com.seldavan.iparque.enforcer.WARNING_INFRACTION_DESCRIPTION";
    public static final String WARNING_INFRACTION_TYPE = "com.seldavan.iparque.enforcer.WARNING_INFRACTION_TYPE";
    public static final String WARNING_INFRACTION_AMOUNT = "com.seldavan.iparque.enforcer.WARNING_AMOUNT";
    public static final String WARNING_INFRACTION_CODE = "com.seldavan.iparque.enforcer.WARNING_INFRACTION_CODE";
    public static final String WARNING_INFRACTION_NAME = "com.seldavan.iparque.enforcer.WARNING_INFRACTION";
    public static final String IDENTIFY_DEFENDANT = "com.seldavan.iparque.enforcer.IDENTIFY_DEFENDANT";

    public static final String SUPERVISOR_LOCATION = "com.seldavan.iparque.enforcer.SUPERVISOR_LOCATION";

    /**
     * TOTAL, CURRENT, HAS_PREVIOUS and HAS_NEXT are named for a position in a sequence. The keys
     * carry no type, so the type of each value is set only by the code that writes it.
     */
    public static final String NOTICE_NUMBER = "com.seldavan.iparque.enforcer.NOTICE_NUMBER";
    public static final String MESSAGE = "com.seldavan.iparque.enforcer.MESSAGE";
    public static final String TOTAL = "com.seldavan.iparque.enforcer.TOTAL";
    public static final String CURRENT = "com.seldavan.iparque.enforcer.CURRENT";
    public static final String NOTICE_TICKET_PHOTOS = "com.seldavan.iparque.enforcer.NOTICE_TICKET_PHOTOS";
    public static final String HAS_PREVIOUS = "com.seldavan.iparque.enforcer.HAS_PREVIOUS";
    public static final String HAS_NEXT = "com.seldavan.iparque.enforcer.HAS_NEXT";

    public static final String PICTURE_PATH = "com.seldavan.iparque.enforcer.PICTURE_PATH";

    public static final String START_ENFORCEMENT = "com.seldavan.iparque.enforcer.START_ENFORCEMENT";
    public static final String NAVIGATE_TO = "com.seldavan.iparque.enforcer.NAVIGATE_TO";
    public static final String VEHICLE_LICENSE_PLATE = "com.seldavan.iparque.enforcer.VEHICLE_LICENSE_PLATE";

    public static final String MESSAGE_UUID = "com.seldavan.iparque.enforcer.MESSAGE_UUID";

    public static final String FROM_CAMERA = "com.seldavan.iparque.enforcer.FROM_CAMERA";
    public static final String OPEN_DETAILS = "com.seldavan.iparque.enforcer.OPEN_DETAILS";

    /**
     * Keys for blocked and towed vehicles, offences, notices, removals, tickets and parking
     * meters, plus ACTION_ strings that name an operation. OFFENCE_SEIZED_DOCUMENTS_CONTEXT is
     * another key whose string drops part of its name, ending in OFFENCE_SEIZED_DOCUMENTS.
     */
    public static final String BLOCKED = "com.seldavan.iparque.enforcer.BLOCKED";
    public static final String BLOCKED_VEHICLE_ID = "com.seldavan.iparque.enforcer.BLOCKED_VEHICLE_ID";
    public static final String BLOCKED_VEHICLE_LABEL_NUMBER = "com.seldavan.iparque.enforcer.BLOCKED_VEHICLE_LABEL_NUMBER";
    public static final String BLOCKED_VEHICLE_STATE_ID = "com.seldavan.iparque.enforcer.BLOCKED_VEHICLE_STATE_ID";
    public static final String TOWED_VEHICLE_ID = "com.seldavan.iparque.enforcer.TOWED_VEHICLE_ID";
    public static final String PICTURE_VIEW_ONLY = "com.seldavan.iparque.enforcer.PICTURE_VIEW_ONLY";
    public static final String OFFENCE_ID = "com.seldavan.iparque.enforcer.OFFENCE_ID";
    public static final String NOTICE_ID = "com.seldavan.iparque.enforcer.NOTICE_ID";
    public static final String ACTION_BLOCK = "com.seldavan.iparque.enforcer.ACTION_BLOCK";
    public static final String ACTION_EDIT = "com.seldavan.iparque.enforcer.ACTION_EDIT";
    public static final String ACTION_DELETE = "com.seldavan.iparque.enforcer.ACTION_DELETE";
    public static final String ACTION_REMOVAL = "com.seldavan.iparque.enforcer.ACTION_REMLVAL";
    public static final String DEFENDANT_DATA = "com.seldavan.iparque.enforcer.DEFENDANT_DATA";
    public static final String REMOVAL_ID = "com.seldavan.iparque.enforcer.REMOVAL_ID";
    public static final String VEHICLE_ID = "com.seldavan.iparque.enforcer.VEHICLE_ID";
    public static final String REFRESH = "com.seldavan.iparque.enforcer.REFRESH";
    public static final String REMOVAL_FROM_BLOCKING = "com.seldavan.iparque.enforcer.REMOVAL_FROM_BLOCKING";
    public static final String REMOVAL = "com.seldavan.iparque.enforcer.REMOVAL";
    public static final String TICKET_ID = "com.seldavan.iparque.enforcer.TICKET_ID";
    public static final String TOWED_PARK = "com.seldavan.iparque.enforcer.TOWED_PARK";
    public static final String PARKING_METER_ID = "com.seldavan.iparque.enforcer.PARKING_METER_ID";
    public static final String OFFENCE_SEIZED_DOCUMENTS_CONTEXT = "com.seldavan.iparque.enforcer.OFFENCE_SEIZED_DOCUMENTS";
    public static final String TICKET = "com.seldavan.iparque.enforcer.TICKET";
    public static final String TICKET_AMOUNT = "com.seldavan.iparque.enforcer.TICKET_AMOUNT";
    public static final String TICKET_END_TIME = "com.seldavan.iparque.enforcer.TICKET_END_TIME";
    public static final String OPEN_PENDING_DETAILS = "com.seldavan.iparque.enforcer.OPEN_PENDING_DETAILS";
    public static final String REMOVE_PENDING_REMOVAL = "com.seldavan.iparque.enforcer.REMOVE_PENDING_REMOVAL";

    /**
     * Named defaults of the empty string and 0. When 0 is passed as the default to a lookup, a
     * stored 0 and a missing key give the same result.
     */
    public static final String DEFAULT_EMPTY_STRING = "";

    public static final int DEFAULT_VALUE = 0;

    /**
     * Search criteria keys for warning number, plate and a begin and end date. The SEARCH_ prefix
     * keeps them apart from the WARNING_ keys, which hold one record's own fields.
     */
    public static final String SEARCH_WARNING_NUMBER = "com.seldavan.iparque.enforcer.SEARCH_WARNING_NUMBER";
    public static final String SEARCH_WARNING_VEHICLE_LICENSE_PLATE = "com.seldavan.iparque.enforcer.SEARCH_WARNING_VEHICLE_LICENSE_PLATE";
    public static final String SEARCH_WARNING_DATE_BEGIN = "com.seldavan.iparque.enforcer.SEARCH_WARNING_DATE_BEGIN";
    public static final String SEARCH_WARNING_DATE_END = "com.seldavan.iparque.enforcer.SEARCH_WARNING_DATE_END";
}
