/*
 * Part of the stub server (a test stand-in for the back office): the REST calls on the messages
 * sent to the supervisors (<data dir>/messages/messages.json, each to one supervisor by name). A
 * query names the recipient by the authentication token the SOAP login gave him. A message marked
 * read through SOAP marcaMensagemLida (its uuid kept in StubData) is in state 3 (read).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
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
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

class RestMessages implements RestArea {

    private static final int STATE_READ = 3;

    private static JsonArray sMessages;

    @Override
    public JsonElement route(StubServer server, String call, Map<String, String> q, String body) {
        Matcher m = RestApi.match(call, "GET /entities/(\\d+)/enforcement/messages");
        if (m == null) {
            return null;
        }
        StubData data = server.data();
        String recipient = q.containsKey("recipientId") ? recipient(data, q.get("recipientId")) : null;
        List<String> states = q.containsKey("statesIds[]") ? Arrays.asList(q.get("statesIds[]").split(",")) : null;
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement seed : Integer.parseInt(m.group(1)) == data.entityId() ? messages() : new JsonArray()) {
            JsonObject message = message(data, seed.getAsJsonObject(), String.valueOf(q.get("fillCollections")).contains("sender"));
            if ((!q.containsKey("recipientId") || seed.getAsJsonObject().get("recipient").getAsString().equals(recipient))
                    && (states == null || states.contains(message.get("stateId").getAsString()))
                    && (!q.containsKey("messageUuid") || message.get("uuid").getAsString().equals(q.get("messageUuid")))) {
                found.add(message);
            }
        }
        if ("id".equals(q.get("sortBy"))) {
            Comparator<JsonObject> byId = Comparator.comparingInt(message -> message.get("id").getAsInt());
            found.sort("DESC".equals(q.get("sortOrder")) ? byId.reversed() : byId);
        }
        JsonArray items = new JsonArray();
        found.forEach(items::add);
        return RestApi.page(items, q);
    }

    /** The name of the supervisor the login gave the token to, or null. */
    private static String recipient(StubData data, String token) {
        synchronized (data.authenticationTokens()) {
            for (Map.Entry<String, String> login : data.authenticationTokens().entrySet()) {
                if (login.getValue().equals(token)) {
                    return login.getKey();
                }
            }
        }
        return null;
    }

    /** The MessageACO JSON of a seed, read once marked so; the sender only when asked for. */
    private static JsonObject message(StubData data, JsonObject seed, boolean withSender) {
        JsonObject message = new JsonObject();
        message.add("id", seed.get("id"));
        message.add("uuid", seed.get("uuid"));
        message.add("message", seed.get("message"));
        message.add("date", seed.get("date"));
        message.addProperty("stateId", data.readMessages().contains(seed.get("uuid").getAsString()) ? STATE_READ : seed.get("stateId").getAsInt());
        if (withSender && !seed.get("sender").isJsonNull()) {
            JsonObject sender = new JsonObject();
            sender.add("name", seed.get("sender"));
            message.add("sender", sender);
        } else {
            message.add("sender", JsonNull.INSTANCE);
        }
        return message;
    }

    private static synchronized JsonArray messages() {
        if (sMessages == null) {
            try (Reader reader = Files.newBufferedReader(Paths.get(System.getProperty("stub.data", "stubs/data"), "messages", "messages.json"), StandardCharsets.UTF_8)) {
                sMessages = JsonParser.parseReader(reader).getAsJsonArray();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return sMessages;
    }
}
