/*
 * Stand-in for the app's REST API, the calls of the street loop: the abandoned vehicles of a
 * street (list by states, change of state), a street by id and the ticket photos of a notice's
 * situation. The abandoned vehicles and their
 * states come from <data dir>/street/abandoned-vehicles.json and keep the changes the app sends;
 * the streets are the seed tables "ruas", "zonas" and "exploracoes" the SOAP loadTable serves.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

class RestStreet implements RestArea {

    /** The seed file, read on first use, changed by the calls. */
    private static JsonObject sAbandoned;

    @Override
    public JsonElement route(StubServer server, String call, Map<String, String> q, String body) {
        Matcher m;
        if ((m = RestApi.match(call, "GET /entities/(\\d+)/abandoned/vehicles")) != null) {
            entity(server, m);
            return abandonedVehicles(q);
        }
        if ((m = RestApi.match(call, "PUT /entities/(\\d+)/abandoned/vehicles/(\\d+)/state")) != null) {
            entity(server, m);
            return changeState(Integer.parseInt(m.group(2)), JsonParser.parseString(body).getAsJsonObject());
        }
        if ((m = RestApi.match(call, "POST /entities/(\\d+)/enforcement/situations/(\\d+)/photos")) != null) {
            entity(server, m);
            return situationPhotos(server.data(), Integer.parseInt(m.group(2)), JsonParser.parseString(body).getAsJsonObject());
        }
        if ((m = RestApi.match(call, "GET /entities/(\\d+)/streets/(\\d+)")) != null) {
            entity(server, m);
            return street(server.data(), m.group(2));
        }
        return null;
    }

    private static void entity(StubServer server, Matcher m) {
        if (Integer.parseInt(m.group(1)) != server.data().entityId()) {
            throw new RestApi.Failure(404, "entityNotFound", "Entity not found");
        }
    }

    /** The vehicles of the street (streetId, 0 or none for all) in the states asked (stateIds[], all when none). */
    private JsonElement abandonedVehicles(Map<String, String> q) {
        int streetId = q.containsKey("streetId") ? Integer.parseInt(q.get("streetId")) : 0;
        List<String> states = q.containsKey("stateIds[]") ? Arrays.asList(q.get("stateIds[]").split(",")) : null;
        JsonArray items = new JsonArray();
        for (JsonElement item : abandoned().getAsJsonArray("vehicles")) {
            JsonObject vehicle = item.getAsJsonObject();
            if ((streetId == 0 || vehicle.get("streetId").getAsInt() == streetId)
                    && (states == null || states.contains(vehicle.get("stateId").getAsString()))) {
                JsonObject answer = vehicle.deepCopy();
                answer.add("state", state(vehicle.get("stateId").getAsInt()));
                items.add(answer);
            }
        }
        return RestApi.page(items, q);
    }

    /** Sets the state the app sends and keeps the change (observations, who) with the vehicle. */
    private JsonElement changeState(int id, JsonObject request) {
        for (JsonElement item : abandoned().getAsJsonArray("vehicles")) {
            JsonObject vehicle = item.getAsJsonObject();
            if (vehicle.get("id").getAsInt() == id) {
                if (state(request.get("stateId").getAsInt()) == null) {
                    throw new RestApi.Failure(400, "invalidState", "Invalid state");
                }
                vehicle.addProperty("stateId", request.get("stateId").getAsInt());
                if (!vehicle.has("stateChanges")) {
                    vehicle.add("stateChanges", new JsonArray());
                }
                request.addProperty("dateTime", StubData.now());
                vehicle.getAsJsonArray("stateChanges").add(request);
                return RestApi.saved(id);
            }
        }
        throw new RestApi.Failure(404, "abandonedVehicleNotFound", "Abandoned vehicle not found");
    }

    /**
     * Photos of the printed ticket, attachments uploaded before, joined to the situation of a
     * notice; the stub keeps one record per notice, so the situation's id is the notice's (as the
     * occupationId of RestNotices). They are added to the notice's ticketPhotos.
     */
    private JsonElement situationPhotos(StubData data, int id, JsonObject request) {
        Map<String, Object> notice = data.notice(id);
        if (notice == null) {
            throw new RestApi.Failure(404, "situationNotFound", "Situation not found");
        }
        List<Object> photos = new ArrayList<>((List<?>) notice.getOrDefault("ticketPhotos", List.of()));
        request.getAsJsonArray("attachmentsIds").forEach(attachment -> photos.add(attachment.getAsInt()));
        notice.put("ticketPhotos", photos);
        return RestApi.saved(id);
    }

    private static JsonObject state(int id) {
        for (JsonElement state : abandoned().getAsJsonArray("states")) {
            if (state.getAsJsonObject().get("id").getAsInt() == id) {
                return state.getAsJsonObject();
            }
        }
        return null;
    }

    /** A street with its zone and the zone's city (the exploration). */
    private JsonElement street(StubData data, String id) {
        Map<String, Object> street = data.row("ruas", "id", id);
        if (street == null) {
            throw new RestApi.Failure(404, "streetNotFound", "Street not found");
        }
        Map<String, Object> zone = data.row("zonas", "id", street.get("zona"));
        Map<String, Object> city = data.row("exploracoes", "nome", street.get("sigla"));
        JsonObject exploration = new JsonObject();
        exploration.addProperty("alias", StubData.text(street.get("sigla")));
        exploration.addProperty("name", city == null ? "" : StubData.text(city.get("exploracao")));
        JsonObject zoneJson = new JsonObject();
        zoneJson.addProperty("id", StubData.toInt(street.get("zona")));
        zoneJson.addProperty("name", zone == null ? "" : StubData.text(zone.get("nome")));
        zoneJson.add("exploration", exploration);
        JsonObject json = new JsonObject();
        json.addProperty("id", StubData.toInt(street.get("id")));
        json.addProperty("name", StubData.text(street.get("rua")));
        json.add("zone", zoneJson);
        return json;
    }

    /** The abandoned vehicles of the running server (one per JVM), their changes included. */
    static synchronized JsonObject abandoned() {
        if (sAbandoned == null) {
            try (Reader reader = Files.newBufferedReader(Paths.get(System.getProperty("stub.data", "stubs/data"), "street", "abandoned-vehicles.json"), StandardCharsets.UTF_8)) {
                sAbandoned = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return sAbandoned;
    }
}
