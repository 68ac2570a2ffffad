package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stub server (a test stand-in for the back office): the seed data read from the data
 * dir (supervisors.json, settings.json, vehicles.json, tables/*.json) and everything the calls
 * send and change (notices, occupations, street enforcements, collections, logs, uploads, prints).
 * JSON numbers are read as Long (whole) or Double. Callers lock on this object around a request.
 */
public class StubData {
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final Map<String, Object> settings;
    private final List<Map<String, Object>> supervisors;
    private final List<Map<String, Object>> vehicles;
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    private final Map<String, String> tableDates = new HashMap<>();

    private final Map<String, Integer> sequences = new HashMap<>();
    private final List<Map<String, Object>> notices = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, Object>> occupations = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, Object>> streetEnforcements = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, Object>> collections = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, Object>> logoutReasons = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, Object>> locations = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, Object>> deviceLogs = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, Object>> uploads = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, Object>> prints = Collections.synchronizedList(new ArrayList<>());
    private final List<String> readMessages = Collections.synchronizedList(new ArrayList<>());
    private final List<String> checkedPlates = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> notificationTokens = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, String> authenticationTokens = Collections.synchronizedMap(new HashMap<>());

    public StubData(File dataDir) throws IOException {
        settings = read(new File(dataDir, "settings.json"), new TypeToken<Map<String, Object>>() {});
        supervisors = read(new File(dataDir, "supervisors.json"), new TypeToken<List<Map<String, Object>>>() {});
        vehicles = read(new File(dataDir, "vehicles.json"), new TypeToken<List<Map<String, Object>>>() {});
        File[] tableFiles = new File(dataDir, "tables").listFiles((dir, name) -> name.endsWith(".json"));
        if (tableFiles == null) {
            throw new IOException("No tables in " + dataDir);
        }
        for (File file : tableFiles) {
            Map<String, Object> table = read(file, new TypeToken<Map<String, Object>>() {});
            String name = file.getName().substring(0, file.getName().length() - ".json".length());
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> rows = (List<Map<String, Object>>) table.get("rows");
            tables.put(name, rows);
            if (table.get("date") != null) {
                tableDates.put(name, (String) table.get("date"));
            }
        }
    }

    private static <T> T read(File file, TypeToken<T> type) throws IOException {
        Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, type.getType());
        }
    }

    // ---- seeds

    public Map<String, Object> settings() {
        return settings;
    }

    public int entityId() {
        return ((Number) settings.get("entityId")).intValue();
    }

    public String entityName() {
        return (String) settings.get("entityName");
    }

    public List<Map<String, Object>> supervisors() {
        return supervisors;
    }

    public List<Map<String, Object>> vehicles() {
        return vehicles;
    }

    /** Rows of a seed table (file tables/NAME.json), or null for an unknown table. */
    public List<Map<String, Object>> table(String name) {
        return tables.get(name);
    }

    /** Date the table last changed, yyyy-MM-dd HH:mm:ss, or null. */
    public String tableDate(String name) {
        return tableDates.get(name);
    }

    /** First row of a table whose key holds the value (compared as text), or null. */
    public Map<String, Object> row(String table, String key, Object value) {
        List<Map<String, Object>> rows = tables.get(table);
        if (rows == null || value == null) {
            return null;
        }
        for (Map<String, Object> row : rows) {
            if (text(row.get(key)).equals(text(value))) {
                return row;
            }
        }
        return null;
    }

    /** The supervisor of the entity with that name (any case) and password, or null. */
    public Map<String, Object> supervisor(int entityId, String name, String password) {
        if (entityId != entityId() || name == null || password == null) {
            return null;
        }
        for (Map<String, Object> supervisor : supervisors) {
            if (name.equalsIgnoreCase((String) supervisor.get("name")) && password.equals(supervisor.get("password"))) {
                return supervisor;
            }
        }
        return null;
    }

    // ---- state

    public synchronized int nextId(String sequence, int first) {
        int id = sequences.containsKey(sequence) ? sequences.get(sequence) + 1 : first;
        sequences.put(sequence, id);
        return id;
    }

    /** Notices issued by formalizarAviso: the request parameters plus id, numero, data, fiscal... */
    public List<Map<String, Object>> notices() {
        return notices;
    }

    public Map<String, Object> notice(int id) {
        synchronized (notices) {
            for (Map<String, Object> notice : notices) {
                if (id == ((Number) notice.get("id")).intValue()) {
                    return notice;
                }
            }
        }
        return null;
    }

    /** Occupations registered by ocupadoSituacao (request parameters plus id, data, fiscal). */
    public List<Map<String, Object>> occupations() {
        return occupations;
    }

    /** Street section enforcements started by iniciarRua. */
    public List<Map<String, Object>> streetEnforcements() {
        return streetEnforcements;
    }

    public Map<String, Object> streetEnforcement(int id) {
        synchronized (streetEnforcements) {
            for (Map<String, Object> enforcement : streetEnforcements) {
                if (id == ((Number) enforcement.get("id")).intValue()) {
                    return enforcement;
                }
            }
        }
        return null;
    }

    /** Parking meter collections saved by guardarRecolha. */
    public List<Map<String, Object>> collections() {
        return collections;
    }

    public List<Map<String, Object>> logoutReasons() {
        return logoutReasons;
    }

    public List<Map<String, Object>> locations() {
        return locations;
    }

    /** Rows sent by logsMemoryInformation, logsNetworkInformation and logsNetworkRequestsInformation. */
    public List<Map<String, Object>> deviceLogs() {
        return deviceLogs;
    }

    /** Pictures received on /upload: id, entityId, infractionId, fileName, bytes (byte[]), data. */
    public List<Map<String, Object>> uploads() {
        return uploads;
    }

    /** Print requests received on /print (the request JSON as a map). */
    public List<Map<String, Object>> prints() {
        return prints;
    }

    public List<String> readMessages() {
        return readMessages;
    }

    /** "PLATE#startStreetId" of the plates whose tickets the supervisor has been told about. */
    public List<String> checkedPlates() {
        return checkedPlates;
    }

    /** Supervisor name to FCM token. */
    public Map<String, String> notificationTokens() {
        return notificationTokens;
    }

    /** Supervisor name to the authentication token given at login. */
    public Map<String, String> authenticationTokens() {
        return authenticationTokens;
    }

    // ---- helpers

    public static String now() {
        return format(new Date());
    }

    public static String format(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(date);
    }

    public static Date parse(String date) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    /** A value as text: whole numbers without ".0", null as "". */
    public static String text(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Double && (Double) value == Math.rint((Double) value) && !((Double) value).isInfinite()) {
            return String.valueOf(((Double) value).longValue());
        }
        return value.toString();
    }

    public static int toInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(text(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.parseDouble(text(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
