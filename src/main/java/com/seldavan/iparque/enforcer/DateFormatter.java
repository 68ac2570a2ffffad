/*
 * Shared date patterns: FORMAT matches the server date-time layout, and the others give date-only,
 * short table, dd/MM/yyyy and time-only text.
 */
package com.seldavan.iparque.enforcer;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateFormatter {

    public static final String SERVER_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Locale.ENGLISH keeps the output the same whatever the device locale. SimpleDateFormat keeps
     * mutable state while it works, so one shared instance is not meant for use by several threads
     * at once.
     */
    public static final SimpleDateFormat FORMAT = new SimpleDateFormat(SERVER_DATETIME_FORMAT, Locale.ENGLISH);
    public static final SimpleDateFormat FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    public static final SimpleDateFormat FORMAT_TABLE = new SimpleDateFormat("dd-MM-yy HH:mm:ss", Locale.ENGLISH);
    public static final SimpleDateFormat FORMAT_USER_FRIENDLY = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
    public static final SimpleDateFormat FORMAT_TIME = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);

}
