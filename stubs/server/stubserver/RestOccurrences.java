/*
 * Stand-in for the app's REST API, the occurrence calls: the occurrence categories and the asset
 * categories of each (<data dir>/occurrences/categories.json), the creation of an occurrence
 * (kept here, opened in the first state of occurrences/states.json and assigned to the user who
 * sent it) and the list of the occurrences assigned to a user, newest first.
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
import java.util.regex.Matcher;

class RestOccurrences implements RestArea {

    private static JsonArray sCategories;
    private static JsonArray sStates;
    /** The occurrences created, oldest first. */
    private static final List<JsonObject> OCCURRENCES = new ArrayList<>();
    private static int sLastId = 0;

    @Override
    public JsonElement route(StubServer server, String call, Map<String, String> q, String body) {
        Matcher m;
        if (RestApi.match(call, "GET /entities/\\d+/occurrences/categories") != null) {
            JsonArray categories = new JsonArray();
            for (JsonElement category : categories()) {
                categories.add(named(category.getAsJsonObject()));
            }
            return RestApi.page(categories, q);
        }
        if ((m = RestApi.match(call, "GET /entities/\\d+/occurrences/categories/(\\d+)/assets/categories")) != null) {
            JsonArray assets = new JsonArray();
            for (JsonElement asset : category(Integer.parseInt(m.group(1))).getAsJsonArray("assetCategories")) {
                assets.add(asset);
            }
            return RestApi.page(assets, q);
        }
        if (RestApi.match(call, "POST /entities/\\d+/occurrences") != null) {
            return create(JsonParser.parseString(body).getAsJsonObject());
        }
        if (RestApi.match(call, "GET /entities/\\d+/occurrences") != null) {
            return assigned(q);
        }
        return null;
    }

    private static synchronized JsonElement create(JsonObject request) {
        JsonObject category = category(request.get("occurrenceCategoryId").getAsInt());
        int assetCategoryId = request.get("assetCategoryId").getAsInt();
        boolean assetOfCategory = false;
        for (JsonElement asset : category.getAsJsonArray("assetCategories")) {
            assetOfCategory |= asset.getAsJsonObject().get("id").getAsInt() == assetCategoryId;
        }
        if (!assetOfCategory) {
            throw new RestApi.Failure(404, "assetCategoryNotFound", "Asset category not found");
        }
        JsonObject state = states().get(0).getAsJsonObject();

        JsonObject occurrence = new JsonObject();
        occurrence.addProperty("id", ++sLastId);
        occurrence.addProperty("categoryId", category.get("id").getAsInt());
        occurrence.add("category", named(category));
        occurrence.addProperty("assetCategoryId", assetCategoryId);
        occurrence.add("assetId", request.get("assetId"));
        occurrence.addProperty("stateId", state.get("id").getAsInt());
        occurrence.add("state", state);
        occurrence.add("description", request.get("description"));
        occurrence.add("observations", request.get("observations"));
        occurrence.add("timestamp", request.get("timestamp"));
        occurrence.addProperty("latitude", number(request.get("latitude")));
        occurrence.addProperty("longitude", number(request.get("longitude")));
        occurrence.add("resolutionDate", null);
        occurrence.add("attachmentIds", request.has("attachmentsIds") ? request.get("attachmentsIds") : new JsonArray());
        occurrence.add("assignedUserId", request.get("userId"));
        occurrence.add("assignedUserTypeId", request.get("userTypeId"));
        OCCURRENCES.add(occurrence);
        return RestApi.saved(sLastId);
    }

    /** The occurrences assigned to the user of assignedUserId and assignedUserTypeId, newest first. */
    private static synchronized JsonElement assigned(Map<String, String> q) {
        List<JsonObject> occurrences = new ArrayList<>();
        for (JsonObject occurrence : OCCURRENCES) {
            if (occurrence.get("assignedUserId").getAsString().equals(q.get("assignedUserId"))
                    && occurrence.get("assignedUserTypeId").getAsString().equals(q.get("assignedUserTypeId"))) {
                occurrences.add(occurrence);
            }
        }
        // yyyy-MM-dd HH:mm:ss sorts as text; the later created first among equal times.
        occurrences.sort(Comparator.comparing((JsonObject occurrence) -> occurrence.get("timestamp").getAsString())
                .thenComparing(occurrence -> occurrence.get("id").getAsInt()).reversed());
        JsonArray items = new JsonArray();
        occurrences.forEach(items::add);
        return RestApi.page(items, q);
    }

    /** A coordinate sent as text ("null" when the app had none) as a number, 0 when none. */
    private static double number(JsonElement text) {
        try {
            return Double.parseDouble(text.getAsString());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static JsonObject named(JsonObject item) {
        JsonObject named = new JsonObject();
        named.add("id", item.get("id"));
        named.add("name", item.get("name"));
        return named;
    }

    private static JsonObject category(int id) {
        for (JsonElement category : categories()) {
            if (category.getAsJsonObject().get("id").getAsInt() == id) {
                return category.getAsJsonObject();
            }
        }
        throw new RestApi.Failure(404, "occurrenceCategoryNotFound", "Occurrence category not found");
    }

    private static synchronized JsonArray categories() {
        if (sCategories == null) {
            sCategories = read("categories.json");
        }
        return sCategories;
    }

    private static synchronized JsonArray states() {
        if (sStates == null) {
            sStates = read("states.json");
        }
        return sStates;
    }

    private static JsonArray read(String file) {
        try (Reader reader = Files.newBufferedReader(
                Paths.get(System.getProperty("stub.data", "stubs/data"), "occurrences", file), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
