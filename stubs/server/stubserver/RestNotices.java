/*
 * Part of the stub server (a test stand-in for the back office): the REST calls on the notices the
 * app issued through SOAP formalizarAviso (kept in StubData) or the removals' seeds hold
 * (RestRemovals): one notice, its photos and deleting a photo. A notice's photos are the pictures
 * received on /upload for it, each served back by UploadHandler at <base>upload/<id>, and the
 * attachments linked to its situation (RestStreet).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

class RestNotices implements RestArea {

    @Override
    public JsonElement route(StubServer server, String call, Map<String, String> q, String body) {
        StubData data = server.data();
        Matcher m;
        if ((m = RestApi.match(call, "GET /entities/(\\d+)/notices/(\\d+)")) != null) {
            return notice(data, notice(data, m));
        }
        if ((m = RestApi.match(call, "GET /entities/(\\d+)/notices/(\\d+)/photos")) != null) {
            JsonArray photos = new JsonArray();
            for (Map<String, Object> upload : photos(data, notice(data, m))) {
                photos.add(photo(upload.get("id"), notice(data, m), upload.get("data"), server.baseUrl() + "upload/" + upload.get("id")));
            }
            for (Object id : (List<?>) notice(data, m).getOrDefault("ticketPhotos", List.of())) {
                JsonObject attachment = RestRemovals.attachment(StubData.toInt(id));
                photos.add(photo(id, notice(data, m), attachment.get("dateTime").getAsString(),
                        attachment.get("path").getAsString() + "/" + attachment.get("name").getAsString()));
            }
            return RestApi.page(photos, q);
        }
        if ((m = RestApi.match(call, "DELETE /entities/(\\d+)/notices/(\\d+)/photos/(\\d+)")) != null) {
            if (((List<?>) notice(data, m).getOrDefault("ticketPhotos", new ArrayList<>())).remove((Object) Integer.parseInt(m.group(3)))) {
                return RestApi.saved(Integer.parseInt(m.group(3)));
            }
            for (Map<String, Object> upload : photos(data, notice(data, m))) {
                if (StubData.toInt(upload.get("id")) == Integer.parseInt(m.group(3))) {
                    data.uploads().remove(upload);
                    return RestApi.saved(StubData.toInt(upload.get("id")));
                }
            }
            throw new RestApi.Failure(404, "photoNotFound", "Photo not found");
        }
        return null;
    }

    private static JsonObject photo(Object id, Map<String, Object> notice, Object dateTime, String url) {
        JsonObject photo = new JsonObject();
        photo.addProperty("id", StubData.toInt(id));
        photo.addProperty("supervisorCode", StubData.text(notice.get("fiscal")));
        photo.addProperty("dateTime", StubData.text(dateTime));
        photo.addProperty("url", url);
        return photo;
    }

    /** The notice of the entity and notice ids matched as groups 1 and 2. */
    private static Map<String, Object> notice(StubData data, Matcher m) {
        Map<String, Object> notice = Integer.parseInt(m.group(1)) == data.entityId() ? RestRemovals.notice(data, Integer.parseInt(m.group(2))) : null;
        if (notice == null) {
            throw new RestApi.Failure(404, "noticeNotFound", "Notice not found");
        }
        return notice;
    }

    private static List<Map<String, Object>> photos(StubData data, Map<String, Object> notice) {
        List<Map<String, Object>> photos = new ArrayList<>();
        synchronized (data.uploads()) {
            for (Map<String, Object> upload : data.uploads()) {
                if (StubData.toInt(upload.get("infractionId")) == StubData.toInt(notice.get("id"))) {
                    photos.add(upload);
                }
            }
        }
        return photos;
    }

    /** The Notice JSON; the stub keeps one record per notice, so its occupation id is its own id. */
    private static JsonObject notice(StubData data, Map<String, Object> notice) {
        Map<String, Object> infraction = data.row("situa", "letra", notice.get("id_situacao"));
        Map<String, Object> street = data.row("ruas", "id", notice.get("id_rua"));
        Map<String, Object> zone = street == null ? null : data.row("zonas", "id", street.get("zona"));
        JsonObject supervisor = new JsonObject();
        supervisor.add("ansrNumber", JsonNull.INSTANCE);
        supervisor.addProperty("code", StubData.text(notice.get("fiscal")));
        for (Map<String, Object> issuer : data.supervisors()) {
            if (issuer.get("name").equals(notice.get("fiscal"))) {
                supervisor.addProperty("id", StubData.toInt(issuer.get("id")));
            }
        }
        supervisor.addProperty("name", StubData.text(notice.get("fiscal")));

        JsonObject json = new JsonObject();
        json.addProperty("amount", (int) StubData.toDouble(notice.get("valor")));
        json.addProperty("city", StubData.text(notice.get("sigla")));
        json.addProperty("date", (String) notice.get("data"));
        json.addProperty("id", StubData.toInt(notice.get("id")));
        json.addProperty("infraction", infraction == null ? null : StubData.text(infraction.get("descricao")));
        json.addProperty("infringedStandards", infraction == null ? null : StubData.text(infraction.get("_norma")));
        json.add("latitude", JsonNull.INSTANCE);
        json.addProperty("licensePlate", StubData.text(notice.get("matricula")));
        json.add("longitude", JsonNull.INSTANCE);
        json.addProperty("number", StubData.text(notice.get("numero")));
        json.addProperty("occupationId", StubData.toInt(notice.get("id")));
        json.addProperty("payableUntil", (String) notice.get("data"));
        json.add("situation", JsonNull.INSTANCE);
        json.addProperty("state", StubData.text(notice.get("estado")));
        json.addProperty("stateId", StubData.text(notice.get("estado")));
        json.addProperty("street", street == null ? "" : StubData.text(street.get("rua")));
        json.add("supervisor", supervisor);
        json.addProperty("zone", zone == null ? "" : StubData.text(zone.get("nome")));
        return json;
    }
}
