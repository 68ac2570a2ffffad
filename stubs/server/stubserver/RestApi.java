/*
 * Stand-in for the app's REST API (the part under /api): device activation and validation, teams
 * and their compositions, supervisors and their roles, tow trucks, towed parks and the entity's
 * configs and contracted services. It answers in the API envelope from the seed files in
 * <data dir>/rest/ and supervisors.json, and keeps what the app sends so that later calls see it.
 * A device activation is always refused, and no service is ever contracted.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each call goes through handle, which parses the request, routes it while holding the lock of
 * this server's State, and wraps the result or a Failure in the API envelope. The State lives in
 * the static STATES map keyed by server, so RestApi instances built on one server share seeds and
 * saved records, and teamOf lets the other areas read compositions from it.
 */
public class RestApi {

    /**
     * Used for the envelope's date and each role-history entry's createdAt; every use builds its
     * own SimpleDateFormat, which is not thread-safe to share.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** The app's AppServiceType ids. */
    private static final int SOAP_SERVICE = 1;
    /**
     * These ids serve as both the id and the typeId of each app service that validation lists.
     */
    private static final int PRINT_SERVICE = 2;
    private static final int UPLOAD_PICTURE_SERVICE = 3;
    /** State id of the active teams, tow trucks and towed parks in the seeds. */
    private static final int STATE_ACTIVE = 1;

    /** What each running server holds: its seeds and what the app has sent it. */
    private static final Map<StubServer, State> STATES = new WeakHashMap<>();

    /** The REST calls of the other job areas, asked in turn for a call this class doesn't serve. */
    private static final List<RestArea> AREAS = List.of(new RestCollections(), new RestOccurrences(), new RestNotices(), new RestOffences(), new RestRemovals(), new RestMessages(), new RestStreet());

    /**
     * Gives the base url of the service entries and the supervisor seeds, and is handed to each
     * RestArea.
     */
    private final StubServer mServer;

    public RestApi(StubServer server) {
        mServer = server;
    }

    public void handle(HttpExchange ex) throws IOException {
        // Only a leading /api is stripped from the raw path, so GET /api/entities/3/configs
        // becomes "GET /entities/3/configs" and percent escapes stay as sent.
        String call = ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath().replaceFirst("^/api", "");
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        // A multipart body (an attachment's file) keeps one char per byte, so that its file can be taken out whole.
        boolean multipart = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/");
        // Any other body is read as UTF-8 text.
        String body = new String(ex.getRequestBody().readAllBytes(), multipart ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);

        // Starts as a success envelope and is swapped for a failure one if routing throws a
        // Failure.
        JsonObject reply = envelope(true);
        int status = 200;
        // A seed file that can't be read throws here, before the try, so it leaves handle as an
        // IOException rather than an error envelope.
        State state = state();
        try {
            // One lock per server's State serialises all its calls, the areas' included, so lastId
            // and the maps never see two updates at once.
            synchronized (state) {
                reply.add("data", route(state, call, query, body));
            }
        } catch (Failure f) {
            JsonObject error = new JsonObject();
            error.addProperty("code", f.mCode);
            error.addProperty("msg", f.getMessage());
            JsonArray errors = new JsonArray();
            // The copy is taken before errors is added, so the one nested entry carries code and
            // msg but no errors array of its own.
            errors.add(error.deepCopy());
            error.add("errors", errors);
            // The failure envelope has success false, an error member and no data member.
            reply = envelope(false);
            reply.add("error", error);
            status = f.mStatus;
        }

        // The length sent is that of the UTF-8 bytes, not of the string, so non-ASCII text is
        // counted correctly.
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Each pattern must match the whole call, so "GET /entities/3/supervisors" and "GET
     * /entities/3/supervisors/7" reach different branches. The first branch that matches answers;
     * calls none of them match go to the other areas.
     */
    private JsonElement route(State s, String call, Map<String, String> q, String body) {
        Matcher m;
        // Refused before anything else, whatever the body.
        if (call.equals("POST /enforcement/devices/activation")) {
            throw new Failure(400, "invalidActivateDevice", "Invalid activation code");
        }
        // The same answer for any entity and device.
        if (match(call, "GET /entities/\\d+/enforcement/devices/[^/]+/validation") != null) {
            return validation(s);
        }
        if (match(call, "GET /entities/\\d+/enforcement/teams") != null) {
            return teams(s, q);
        }
        // A page of at most one item: the team's current composition, looked up by team id.
        if ((m = match(call, "GET /entities/\\d+/enforcement/teams/(\\d+)/members")) != null) {
            JsonArray items = new JsonArray();
            JsonObject composition = s.compositions.get(id(m, 1));
            if (composition != null) {
                items.add(composition);
            }
            return page(items, q);
        }
        if ((m = match(call, "POST /entities/\\d+/enforcement/teams/(\\d+)/members")) != null) {
            // The path id is the team id; the body must be a JSON object with a members array.
            return setMembers(s, id(m, 1), JsonParser.parseString(body).getAsJsonObject());
        }
        // Here the path id is a composition id, not a team id.
        if ((m = match(call, "POST /entities/\\d+/enforcement/teams/members/(\\d+)/tow/trucks")) != null) {
            return assignTowTruck(s, id(m, 1), JsonParser.parseString(body).getAsJsonObject());
        }
        if (match(call, "GET /entities/\\d+/enforcement/tow/trucks") != null) {
            return towTrucks(s, q);
        }
        if (match(call, "GET /entities/\\d+/supervisors/roles") != null) {
            return page(s.roles, q);
        }
        if (match(call, "POST /entities/\\d+/supervisors/roles/history") != null) {
            return logRoles(s, JsonParser.parseString(body).getAsJsonObject());
        }
        if ((m = match(call, "GET /entities/\\d+/supervisors/(\\d+)/roles/history")) != null) {
            return roleHistory(s, id(m, 1), q);
        }
        // The entity id is kept, since a supervisor seed with an entityId belongs to that entity
        // only.
        if ((m = match(call, "GET /entities/(\\d+)/supervisors")) != null) {
            return availableSupervisors(s, id(m, 1), q);
        }
        if ((m = match(call, "GET /entities/(\\d+)/supervisors/(\\d+)")) != null) {
            // A supervisor of another entity is not found here, even if the id exists.
            for (JsonElement supervisor : supervisors(id(m, 1))) {
                if (supervisor.getAsJsonObject().get("id").getAsInt() == id(m, 2)) {
                    return supervisor;
                }
            }
            throw new Failure(404, "supervisorNotFound", "Supervisor not found");
        }
        if (match(call, "GET /entities/\\d+/towed/parks") != null) {
            return towedParks(s, q);
        }
        // Group 1 is the supervisor, group 2 the towed park, which must exist; a later call
        // replaces the supervisor's park. The answer's id is fresh and names no stored record.
        if ((m = match(call, "POST /entities/\\d+/supervisors/(\\d+)/towed/parks/(\\d+)")) != null) {
            find(s.towedParks, id(m, 2), "towedParkNotFound", "Towed park not found");
            s.supervisorParks.put(id(m, 1), id(m, 2));
            return saved(++s.lastId);
        }
        if (match(call, "GET /entities/\\d+/configs") != null) {
            JsonArray configs = new JsonArray();
            for (JsonElement config : s.configs) {
                // A config without a key never passes a "config" filter, since string gives null
                // for it.
                if (!q.containsKey("config") || q.get("config").equals(string(config, "key"))) {
                    configs.add(config);
                }
            }
            return page(configs, q);
        }
        if (match(call, "GET /entities/\\d+/contracted-services") != null) {
            // The entity has contracted no service.
            return page(new JsonArray(), q);
        }
        // Any service id gives 404, as none is contracted.
        if (match(call, "POST /entities/\\d+/contracted-services/\\d+/increase-service-usage") != null) {
            throw new Failure(404, "contractedServiceNotFound", "Contracted service not found");
        }
        // Each area returns null for a call it doesn't serve; the first non-null answer, in list
        // order, is used.
        for (RestArea area : AREAS) {
            JsonElement data = area.route(mServer, call, q, body);
            if (data != null) {
                return data;
            }
        }
        throw new Failure(404, "notFound", "Not found: " + call);
    }

    /**
     * The services the device talks to, all on this server, and the latest app release.
     */
    private JsonElement validation(State s) {
        // Each url is the server's baseUrl with the path appended, so the app's SOAP, print and
        // upload calls come back to this server.
        JsonArray services = new JsonArray();
        services.add(appService(SOAP_SERVICE, "soap"));
        services.add(appService(PRINT_SERVICE, "print"));
        services.add(appService(UPLOAD_PICTURE_SERVICE, "upload"));
        JsonObject validation = new JsonObject();
        validation.add("appServices", services);
        validation.add("latestAppRelease", s.appRelease);
        return validation;
    }

    private JsonObject appService(int typeId, String path) {
        JsonObject service = new JsonObject();
        service.addProperty("id", typeId);
        service.addProperty("typeId", typeId);
        service.addProperty("url", mServer.baseUrl() + path);
        return service;
    }

    private JsonElement teams(State s, Map<String, String> q) {
        JsonArray teams = new JsonArray();
        for (JsonElement team : s.teams) {
            // With supervisorRoleId=2&onlyAvailable=true, only teams whose supervisorRole.id is 2
            // and whose enforcementTeamState.id is 1 are kept; a non-numeric id throws
            // NumberFormatException.
            boolean ofRole = !q.containsKey("supervisorRoleId")
                    || id(team, "supervisorRole") == Integer.parseInt(q.get("supervisorRoleId"));
            boolean available = !"true".equals(q.get("onlyAvailable")) || id(team, "enforcementTeamState") == STATE_ACTIVE;
            if (ofRole && available) {
                teams.add(team);
            }
        }
        // Sorting comes before paging, so skip and limit count over the sorted list.
        return page(sorted(teams, q.get("sortBy")), q);
    }

    /**
     * Makes the members the team's new composition; the tow truck of the one it replaces is freed.
     */
    private JsonElement setMembers(State s, int teamId, JsonObject request) {
        // The team is checked first, so a missing team takes no id from lastId.
        find(s.teams, teamId, "enforcementTeamNotFound", "Enforcement team not found");
        JsonObject composition = new JsonObject();
        // The composition takes the next id and each member one more: with lastId 1000 and two
        // members, the composition is 1001 and the members 1002 and 1003.
        composition.addProperty("id", ++s.lastId);
        composition.addProperty("enforcementTeamId", teamId);
        JsonArray members = new JsonArray();
        for (JsonElement supervisorId : request.getAsJsonArray("members")) {
            JsonObject member = new JsonObject();
            member.addProperty("id", ++s.lastId);
            member.addProperty("supervisorId", supervisorId.getAsInt());
            members.add(member);
        }
        composition.add("members", members);

        // The replaced composition's tow truck entry is dropped, so that truck counts as available
        // again and the old composition id no longer resolves.
        JsonObject old = s.compositions.put(teamId, composition);
        if (old != null) {
            s.compositionTrucks.remove(old.get("id").getAsInt());
        }
        // The answer's id is the new composition's id.
        return saved(composition.get("id").getAsInt());
    }

    private JsonElement assignTowTruck(State s, int compositionId, JsonObject request) {
        // Only a current composition qualifies; one replaced by setMembers gives 404.
        if (composition(s, compositionId) == null) {
            throw new Failure(404, "teamCompositionNotFound", "Team composition not found");
        }
        int towTruckId = request.get("towTruckId").getAsInt();
        find(s.towTrucks, towTruckId, "towTruckNotFound", "Tow truck not found");
        // A composition has one tow truck; assigning again replaces it.
        s.compositionTrucks.put(compositionId, towTruckId);
        return saved(++s.lastId);
    }

    private JsonElement towTrucks(State s, Map<String, String> q) {
        JsonArray towTrucks = new JsonArray();
        for (JsonElement towTruck : s.towTrucks) {
            boolean inState = !q.containsKey("towTruckStateId")
                    || id(towTruck, "towTruckState") == Integer.parseInt(q.get("towTruckStateId"));
            // With onlyAvailable=true, a truck assigned to any current composition is left out.
            boolean available = !"true".equals(q.get("onlyAvailable"))
                    || !s.compositionTrucks.containsValue(towTruck.getAsJsonObject().get("id").getAsInt());
            if (inState && available) {
                towTrucks.add(towTruck);
            }
        }
        return page(towTrucks, q);
    }

    private JsonElement towedParks(State s, Map<String, String> q) {
        JsonArray parks = new JsonArray();
        for (JsonElement park : s.towedParks) {
            // Unlike the teams' state, a park's state is the flat towedParkStateId member.
            if (!q.containsKey("stateId")
                    || park.getAsJsonObject().get("towedParkStateId").getAsInt() == Integer.parseInt(q.get("stateId"))) {
                parks.add(park);
            }
        }
        return page(parks, q);
    }

    /**
     * The supervisors of the entity in the role who are in no team's composition.
     */
    private JsonElement availableSupervisors(State s, int entityId, Map<String, String> q) {
        JsonArray supervisors = new JsonArray();
        for (JsonElement supervisor : supervisors(entityId)) {
            int id = supervisor.getAsJsonObject().get("id").getAsInt();
            // The role comes from the supervisor seed's roleId, not from the role history.
            boolean ofRole = !q.containsKey("supervisorRoleId")
                    || roleOf(id) == Integer.parseInt(q.get("supervisorRoleId"));
            boolean available = !"true".equals(q.get("onlyAvailable")) || compositionOf(s, id) == null;
            if (ofRole && available) {
                supervisors.add(supervisor);
            }
        }
        // An empty result is a 404 rather than an empty page; a skip past the end of a non-empty
        // list still gives 200.
        if (supervisors.isEmpty()) {
            throw new Failure(404, "missingSupervisors", "Missing supervisors");
        }
        // Always sorted by name, which for a seed without fullName is its login name.
        return page(sorted(supervisors, "name"), q);
    }

    /**
     * Logs the role of each supervisor, with the composition, tow truck and towed park each one has
     * now.
     */
    private JsonElement logRoles(State s, JsonObject request) {
        // One role is logged for every supervisor in the request.
        int roleId = request.get("supervisorRoleId").getAsInt();
        for (JsonElement supervisorId : request.getAsJsonArray("supervisors")) {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", ++s.lastId);
            entry.addProperty("supervisorId", supervisorId.getAsInt());
            entry.addProperty("supervisorRoleId", roleId);
            // The time is taken when the entry is logged, in the server's time zone.
            entry.addProperty("createdAt", new SimpleDateFormat(DATE_FORMAT).format(new Date()));
            // Composition, team and tow truck are copied as they are now; later changes don't
            // alter the entry.
            JsonObject composition = compositionOf(s, supervisorId.getAsInt());
            if (composition != null) {
                int compositionId = composition.get("id").getAsInt();
                JsonObject teamComposition = new JsonObject();
                teamComposition.addProperty("id", compositionId);
                teamComposition.add("enforcementTeam",
                        find(s.teams, composition.get("enforcementTeamId").getAsInt(), "enforcementTeamNotFound", "Enforcement team not found"));
                entry.add("enforcementTeamComposition", teamComposition);
                Integer towTruckId = s.compositionTrucks.get(compositionId);
                if (towTruckId != null) {
                    entry.add("towTruck", find(s.towTrucks, towTruckId, "towTruckNotFound", "Tow truck not found"));
                }
            }
            // 0 when the supervisor has no towed park set.
            entry.addProperty("towedParkId", s.supervisorParks.getOrDefault(supervisorId.getAsInt(), 0));
            s.roleHistory.add(entry);
        }
        // The id of the last entry made; with an empty supervisors list no entry is made and
        // lastId is returned unchanged.
        return saved(s.lastId);
    }

    /**
     * The supervisor's latest logged role, if any.
     */
    private JsonElement roleHistory(State s, int supervisorId, Map<String, String> q) {
        JsonArray items = new JsonArray();
        // Walks from the newest entry and stops at the first match, so the page holds zero or one
        // item.
        for (int i = s.roleHistory.size() - 1; i >= 0 && items.isEmpty(); i--) {
            if (s.roleHistory.get(i).getAsJsonObject().get("supervisorId").getAsInt() == supervisorId) {
                items.add(s.roleHistory.get(i));
            }
        }
        return page(items, q);
    }

    /**
     * The entity's supervisors from supervisors.json, as the app's SupervisorACO: the login name is
     * the code.
     */
    private JsonArray supervisors(int entityId) {
        JsonArray supervisors = new JsonArray();
        for (Map<String, Object> seed : mServer.data().supervisors()) {
            // A seed without entityId belongs to every entity.
            if (seed.containsKey("entityId") && ((Number) seed.get("entityId")).intValue() != entityId) {
                continue;
            }
            JsonObject supervisor = new JsonObject();
            supervisor.addProperty("id", ((Number) seed.get("id")).intValue());
            supervisor.addProperty("code", (String) seed.get("name"));
            // fullName when given, else the login name, which is also the code.
            supervisor.addProperty("name", (String) seed.getOrDefault("fullName", seed.get("name")));
            // A seed without ansrNumber gives a JSON null, as Gson stores a null string that way.
            supervisor.addProperty("ansrNumber", (String) seed.get("ansrNumber"));
            supervisors.add(supervisor);
        }
        return supervisors;
    }

    /**
     * Looks through all entities' seeds and takes the first with the id; 0 when none has it.
     */
    private int roleOf(int supervisorId) {
        for (Map<String, Object> seed : mServer.data().supervisors()) {
            if (((Number) seed.get("id")).intValue() == supervisorId) {
                return ((Number) seed.get("roleId")).intValue();
            }
        }
        return 0;
    }

    /** The team of a composition set on the server, or 0 (for the other areas' calls). */
    static int teamOf(StubServer server, int compositionId) {
        // Reads the map under the STATES lock only, not the State's; returns 0 when the server has
        // answered no REST call yet, since no State exists then.
        State state;
        synchronized (STATES) {
            state = STATES.get(server);
        }
        JsonObject composition = state == null ? null : composition(state, compositionId);
        return composition == null ? 0 : composition.get("enforcementTeamId").getAsInt();
    }

    /**
     * Looks up a composition by its own id among the current ones, one per team.
     */
    private static JsonObject composition(State s, int compositionId) {
        for (JsonObject composition : s.compositions.values()) {
            if (composition.get("id").getAsInt() == compositionId) {
                return composition;
            }
        }
        return null;
    }

    /**
     * The first current composition that lists the supervisor, in HashMap order if there are
     * several.
     */
    private static JsonObject compositionOf(State s, int supervisorId) {
        for (JsonObject composition : s.compositions.values()) {
            for (JsonElement member : composition.getAsJsonArray("members")) {
                if (member.getAsJsonObject().get("supervisorId").getAsInt() == supervisorId) {
                    return composition;
                }
            }
        }
        return null;
    }

    /**
     * The first item with the id; otherwise a Failure with the given code, which handle turns into
     * a 404 reply.
     */
    private static JsonObject find(JsonArray items, int id, String code, String message) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("id").getAsInt() == id) {
                return item.getAsJsonObject();
            }
        }
        throw new Failure(404, code, message);
    }

    /** The id of the item's object member, e.g. a team's supervisorRole. */
    private static int id(JsonElement item, String member) {
        // For a team with "supervisorRole":{"id":2} this gives 2; a missing member throws.
        return item.getAsJsonObject().getAsJsonObject(member).get("id").getAsInt();
    }

    private static int id(Matcher m, int group) {
        return Integer.parseInt(m.group(group));
    }

    private static String string(JsonElement item, String member) {
        JsonElement value = item.getAsJsonObject().get(member);
        // null for a missing or JSON null member; a number gives its text.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonArray sorted(JsonArray items, String field) {
        if (field == null) {
            // Unsorted, the same array is returned; page copies its items into a new one anyway.
            return items;
        }
        // The copy keeps the source array, which may be a seed, in its order.
        List<JsonElement> list = new ArrayList<>(items.asList());
        // Values compare as text, so "10" sorts before "9"; items without the field go last, and
        // the stable sort keeps seed order among equal keys.
        list.sort(Comparator.comparing(item -> string(item, field), Comparator.nullsLast(Comparator.naturalOrder())));
        JsonArray result = new JsonArray();
        list.forEach(result::add);
        return result;
    }

    /**
     * Also used by the other areas for their save answers.
     */
    static JsonObject saved(int id) {
        JsonObject saved = new JsonObject();
        saved.addProperty("id", id);
        return saved;
    }

    /**
     * One page of the items from "skip", "limit" items long unless "noLimit" is set or no limit is
     * given.
     */
    static JsonObject page(JsonArray items, Map<String, String> q) {
        int skip = q.containsKey("skip") ? Integer.parseInt(q.get("skip")) : 0;
        // limit=0 gives no items, but perPage below is still 1, so the page numbers never divide
        // by zero.
        int limit = "true".equals(q.get("noLimit")) || !q.containsKey("limit") ? items.size() : Integer.parseInt(q.get("limit"));
        int perPage = Math.max(limit, 1);
        JsonArray pageItems = new JsonArray();
        for (int i = skip; i < items.size() && pageItems.size() < limit; i++) {
            pageItems.add(items.get(i));
        }
        // Worked example: 5 items, skip=2, limit=2 give items 2 and 3, next 4, pageIndex 2,
        // totalPages 3 and nextLink "?skip=4".
        int next = skip + pageItems.size();

        JsonObject page = new JsonObject();
        page.add("items", pageItems);
        page.addProperty("currentItemCount", pageItems.size());
        page.addProperty("itemsPerPage", perPage);
        page.addProperty("startIndex", skip);
        page.addProperty("pageIndex", skip / perPage + 1);
        page.addProperty("totalItems", items.size());
        // An empty list still reports one page.
        page.addProperty("totalPages", Math.max((items.size() + perPage - 1) / perPage, 1));
        // Empty once the page reaches the end of the list; prevLink is always empty.
        page.addProperty("nextLink", next < items.size() ? "?skip=" + next : "");
        page.addProperty("prevLink", "");
        page.addProperty("upToDate", true);
        page.add("totals", JsonNull.INSTANCE);
        return page;
    }

    private static JsonObject envelope(boolean success) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("apiVersion", "1");
        envelope.addProperty("success", success);
        envelope.addProperty("date", new SimpleDateFormat(DATE_FORMAT).format(new Date()));
        return envelope;
    }

    static Matcher match(String call, String regex) {
        Matcher m = Pattern.compile(regex).matcher(call);
        // The pattern must match the whole call; the matcher is returned so its groups can be
        // read.
        return m.matches() ? m : null;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                // A name without "=" gets an empty value; URLDecoder also turns "+" into a space.
                String[] kv = pair.split("=", 2);
                // A repeated name (a list such as statesIds[]) keeps all its values, joined by commas.
                query.merge(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "", (a, b) -> a + "," + b);
            }
        }
        return query;
    }

    /**
     * The State is made on the first call for a server, reading its seed files under the STATES
     * lock. If a file can't be read nothing is stored, so the next call tries again. The weak map
     * drops a State once its server is no longer referenced.
     */
    private State state() throws IOException {
        synchronized (STATES) {
            State state = STATES.get(mServer);
            if (state == null) {
                // The data dir is the stub.data system property, or stubs/data when it isn't set.
                state = new State(Paths.get(System.getProperty("stub.data", "stubs/data"), "rest"));
                STATES.put(mServer, state);
            }
            return state;
        }
    }

    /** The seeds of one server and what the app has sent it. */
    private static class State {
        /**
         * The seed arrays are read once and never changed here; what the app sends goes into the
         * maps and roleHistory.
         */
        final JsonArray teams;
        final JsonArray roles;
        final JsonArray towTrucks;
        final JsonArray towedParks;
        final JsonArray configs;
        final JsonObject appRelease;
        /** Current composition of each team, by team id. */
        final Map<Integer, JsonObject> compositions = new HashMap<>();
        /** Tow truck of each current composition, by composition id. */
        final Map<Integer, Integer> compositionTrucks = new HashMap<>();
        /** Towed park of each supervisor, by supervisor id. */
        final Map<Integer, Integer> supervisorParks = new HashMap<>();
        /** Logged supervisor roles, oldest first. */
        final JsonArray roleHistory = new JsonArray();
        /** Last id given to a saved record. */
        int lastId = 1000;

        /**
         * All six files must exist and have the expected top-level shape; a file of the wrong
         * shape makes getAsJsonArray or getAsJsonObject throw.
         */
        State(Path dir) throws IOException {
            teams = read(dir.resolve("teams.json")).getAsJsonArray();
            roles = read(dir.resolve("supervisor-roles.json")).getAsJsonArray();
            towTrucks = read(dir.resolve("tow-trucks.json")).getAsJsonArray();
            towedParks = read(dir.resolve("towed-parks.json")).getAsJsonArray();
            configs = read(dir.resolve("configs.json")).getAsJsonArray();
            appRelease = read(dir.resolve("app-release.json")).getAsJsonObject();
        }

        private static JsonElement read(Path file) throws IOException {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader);
            }
        }
    }

    /** An error answer: HTTP status, API error code and message. */
    static class Failure extends RuntimeException {
        /**
         * mStatus is the HTTP status and mCode the API error code that handle puts in the reply.
         */
        final int mStatus;
        final String mCode;

        Failure(int status, String code, String message) {
            super(message);
            mStatus = status;
            mCode = code;
        }
    }
}
