/*
 * Stand-in for the app's REST API, the parking meter calls: the income list of the meters on the
 * supervisor's routes (GET parkingmeters/income, optionally only those requiring collection) and
 * the entity's meters with their location (v2 GET parkingMeters/). The meters are the seed table
 * "parcometro" with their streets, zones and cities; their safe boxes and payments come from
 * <data dir>/collections/parkingmeters.json. A collection kept through the SOAP guardarRecolha
 * empties the meter's safe box and becomes its last collection.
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
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class RestCollections implements RestArea {

    /** The seed file, read on first use. */
    private static JsonObject sSeeds;

    @Override
    public JsonElement route(StubServer server, String call, Map<String, String> q, String body) {
        if (RestApi.match(call, "GET /entities/\\d+/parkingmeters/income") != null) {
            return income(server.data(), q);
        }
        if (RestApi.match(call, "GET /v2/entities/\\d+/parkingMeters/?") != null) {
            return details(server.data(), q);
        }
        return null;
    }

    /**
     * The meters on the streets of the supervisor's routes, by safe box occupation; with
     * requiresCollection=1 only those at or above the seeds' percentage.
     */
    private JsonElement income(StubData data, Map<String, String> q) {
        List<Object> streets = new ArrayList<>();
        for (Map<String, Object> supervisor : data.supervisors()) {
            if (((String) supervisor.get("name")).equalsIgnoreCase(q.getOrDefault("supervisorCode", ""))) {
                for (Object routeId : (List<?>) supervisor.get("routes")) {
                    Map<String, Object> route = data.row("rotas", "id", routeId);
                    if (route != null) {
                        ((List<?>) route.get("ruas")).forEach(street -> streets.add(StubData.text(street)));
                    }
                }
            }
        }
        double threshold = seeds().get("requiresCollectionPercentage").getAsDouble();
        List<JsonObject> meters = new ArrayList<>();
        for (Map<String, Object> row : data.table("parcometro")) {
            JsonObject meter = meter(data, row);
            boolean required = !"1".equals(q.get("requiresCollection"))
                    || meter.getAsJsonObject("safeBoxOccupation").get("percentage").getAsDouble() >= threshold;
            if (streets.contains(StubData.text(row.get("idrua"))) && required) {
                meters.add(meter);
            }
        }
        Comparator<JsonObject> byOccupation = Comparator.comparingDouble(
                meter -> meter.getAsJsonObject("safeBoxOccupation").get("percentage").getAsDouble());
        meters.sort("ASC".equalsIgnoreCase(q.get("sortOrder")) ? byOccupation : byOccupation.reversed());
        JsonArray items = new JsonArray();
        meters.forEach(items::add);
        return RestApi.page(items, q);
    }

    private JsonObject meter(StubData data, Map<String, Object> row) {
        JsonObject seed = seed(row.get("id"));
        JsonObject safeBox = seed.getAsJsonObject("safeBox").deepCopy();
        String lastCollection = seed.get("lastCollection").getAsString();
        synchronized (data) {
            for (Map<String, Object> collection : data.collections()) {
                if (StubData.toInt(collection.get("idParcometro")) == StubData.toInt(row.get("id"))) {
                    lastCollection = (String) collection.get("data");
                    safeBox.addProperty("monetaryValue", 0);
                    safeBox.addProperty("numberOfCoins", 0);
                }
            }
        }
        safeBox.addProperty("percentage", Math.round(1000.0 * safeBox.get("numberOfCoins").getAsInt()
                / safeBox.get("maximumCapacity").getAsInt()) / 10.0);

        JsonObject meter = new JsonObject();
        meter.addProperty("machineId", StubData.toInt(row.get("id")));
        meter.addProperty("machineNumber", StubData.text(row.get("nummaquina")));
        meter.add("street", street(data, row.get("idrua")));
        meter.add("parkingMeterType", seed.get("type"));
        int parking = seed.get("totalParkingPayments").getAsInt();
        int notices = seed.get("totalNoticePayments").getAsInt();
        meter.addProperty("totalParkingPayments", parking);
        meter.addProperty("totalNoticePayments", notices);
        meter.addProperty("total", parking + notices);
        meter.addProperty("dateOfLastMoneyCollection", lastCollection);
        meter.add("safeBoxOccupation", safeBox);
        return meter;
    }

    /** Every meter of the entity, by number, with its street section and coordinates. */
    private JsonElement details(StubData data, Map<String, String> q) {
        List<Map<String, Object>> rows = new ArrayList<>(data.table("parcometro"));
        rows.sort(Comparator.comparing(row -> StubData.text(row.get("nummaquina"))));
        JsonArray items = new JsonArray();
        for (Map<String, Object> row : rows) {
            JsonObject seed = seed(row.get("id"));
            JsonObject meter = new JsonObject();
            meter.addProperty("id", StubData.toInt(row.get("id")));
            meter.addProperty("machineNumber", StubData.text(row.get("nummaquina")));
            meter.add("streetSection", street(data, row.get("idrua")));
            meter.add("latitude", seed.get("latitude"));
            meter.add("longitude", seed.get("longitude"));
            meter.add("description", seed.get("description"));
            meter.add("parkingMeterTypeId", seed.getAsJsonObject("type").get("id"));
            items.add(meter);
        }
        return RestApi.page(items, q);
    }

    /** The street of the "ruas" table with its zone and city, or null. */
    private static JsonObject street(StubData data, Object streetId) {
        Map<String, Object> street = data.row("ruas", "id", streetId);
        if (street == null) {
            return null;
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
        JsonObject streetJson = new JsonObject();
        streetJson.addProperty("id", StubData.toInt(street.get("id")));
        streetJson.addProperty("name", StubData.text(street.get("rua")));
        streetJson.add("zone", zoneJson);
        return streetJson;
    }

    private static JsonObject seed(Object meterId) {
        for (JsonElement seed : seeds().getAsJsonArray("parkingMeters")) {
            if (seed.getAsJsonObject().get("id").getAsInt() == StubData.toInt(meterId)) {
                return seed.getAsJsonObject();
            }
        }
        throw new RestApi.Failure(404, "parkingMeterNotFound", "Parking meter not found");
    }

    private static synchronized JsonObject seeds() {
        if (sSeeds == null) {
            try (Reader reader = Files.newBufferedReader(
                    Paths.get(System.getProperty("stub.data", "stubs/data"), "collections", "parkingmeters.json"), StandardCharsets.UTF_8)) {
                sSeeds = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return sSeeds;
    }
}
