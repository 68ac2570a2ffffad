/*
 * Stand-in for the app's REST API of blocked vehicles, vehicle removals, towed vehicles and
 * attachments (part of the stub server under /api, asked by RestApi). It starts from the seed files
 * in <data dir>/removals/ (notices of the day with block requests, blocked vehicles, removals and
 * towed vehicles; their times are the server's start) and keeps every change the calls make: a
 * vehicle blocked from a notice is pending, then assigned with a label number, then blocked with its
 * photos; a removal requested for it is pending, assigned, then ongoing with a towed vehicle on the
 * way to the park, which is in the park once its entry is registered.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class RestRemovals implements RestArea {

    private static final String[] BLOCKED_STATES = {"", "Pendente", "Atribuido", "Bloqueado", "Cancelado",
            "Desbloqueio pendente", "Removido", "Rebocado para o parque", "Desbloqueio indevido", "Remocao pendente",
            "Desbloqueio em curso", "Remocao em curso"};
    private static final String[] REMOVAL_STATES = {"", "Pendente", "Atribuida", "Em curso", "Removida", "Desbloqueada", "Cancelada"};
    private static final String[] REMOVAL_TYPES = {"", "Desbloqueio", "Remocao", "Remocao com auto"};
    private static final String[] REMOVAL_MOTIVES = {"", "Pedido do condutor", "Ordem superior"};
    private static final String[] TOWED_STATES = {"", "A caminho", "No parque", "Entregue", "Apreendido", "Com irregularidades",
            "Para abate", "Em abate", "Abatido", "Saida indevida", "Em notificacao", "Notificado"};
    private static final String[] COLORS = {"#9E9E9E", "#FFA000", "#1976D2", "#D32F2F", "#616161", "#7B1FA2", "#388E3C"};

    /** Blocked vehicle states (the app's BlockedVehicleState). */
    private static final int PENDING = 1, ASSIGNED = 2, BLOCKED = 3, CANCELED = 4, PENDING_UNBLOCK = 5, UNBLOCKED = 6,
            TOWED_TO_PARK = 7, IMPROPER_UNLOCKING = 8, PENDING_REMOVAL = 9, ONGOING_UNBLOCK = 10, ONGOING_REMOVAL = 11;
    /** Removal states (VehicleRemovalState) and the unblocking type. */
    private static final int R_PENDING = 1, R_ASSIGNED = 2, R_ONGOING = 3, R_REMOVED = 4, R_UNBLOCKED = 5, R_CANCELED = 6;
    private static final int UNBLOCKING = 1;
    /** Towed vehicle states (TowedVehicleState). */
    private static final int ON_THE_WAY = 1, IN_PARK = 2;

    private static List<Map<String, Object>> sNotices;
    private static JsonArray sBlocked, sRemovals, sTowed, sTeams, sParks;
    private static final JsonArray ATTACHMENTS = new JsonArray();
    private static final Map<String, byte[]> FILES = new HashMap<>();
    private static int sLastId = 5000;
    private static int sLastLabel = 7000;
    private static String sStart;

    @Override
    public JsonElement route(StubServer server, String call, Map<String, String> q, String body) {
        synchronized (RestRemovals.class) {
            if (sBlocked == null) {
                load();
            }
            return serve(server, call, q, body);
        }
    }

    private JsonElement serve(StubServer server, String call, Map<String, String> q, String body) {
        Matcher m;
        StubData data = server.data();
        if (RestApi.match(call, "POST /entities/\\d+/attachments") != null) {
            return upload(server, body);
        }
        if (RestApi.match(call, "GET /entities/\\d+/blocked/vehicles") != null) {
            return list(sBlocked, q, "statesIds[]", "stateId", data);
        }
        if ((m = RestApi.match(call, "GET /entities/\\d+/blocked/vehicles/(\\d+)")) != null) {
            return blockedView(find(sBlocked, id(m), "blockedVehicle"), q.getOrDefault("fillCollections", ""), data);
        }
        if ((m = RestApi.match(call, "GET /entities/\\d+/blocked/vehicles/(\\d+)/abr")) != null) {
            // The vehicle's blocking and removal document, once a removal was asked for it (written by documentLines).
            JsonObject blocked = find(sBlocked, id(m), "blockedVehicle");
            if (removalOf(blocked) == null) {
                throw new RestApi.Failure(404, "offenceBlockedRemovalNotFound", "No document for this vehicle");
            }
            JsonObject attachment = new JsonObject();
            attachment.addProperty("id", id(m));
            attachment.addProperty("name", "blocked-removal-" + id(m) + ".pdf");
            attachment.addProperty("path", server.baseUrl() + "documents/blocked-removals/" + id(m) + ".pdf");
            JsonObject document = new JsonObject();
            document.addProperty("id", id(m));
            document.add("attachment", attachment);
            return document;
        }
        if (RestApi.match(call, "POST /entities/\\d+/blocked/vehicles") != null) {
            return blockByNotice(json(body), data);
        }
        if ((m = RestApi.match(call, "POST /entities/\\d+/blocked/vehicles/(\\d+)/(\\w+)")) != null) {
            return blockedAction(server, find(sBlocked, id(m), "blockedVehicle"), m.group(2), json(body));
        }
        if (RestApi.match(call, "GET /entities/\\d+/vehicles/removals") != null) {
            return list(sRemovals, q, "statesIds[]", "stateId", data);
        }
        if ((m = RestApi.match(call, "GET /entities/\\d+/vehicles/removals/(\\d+)")) != null) {
            return removalView(find(sRemovals, id(m), "vehicleRemoval"), q.getOrDefault("fillCollections", ""), data);
        }
        if (RestApi.match(call, "POST /entities/\\d+/vehicles/removals") != null) {
            return callTowTruck(json(body));
        }
        if ((m = RestApi.match(call, "POST /entities/\\d+/vehicles/removals/(\\d+)/(\\w+)")) != null) {
            return removalAction(server, find(sRemovals, id(m), "vehicleRemoval"), m.group(2), json(body));
        }
        if (RestApi.match(call, "GET /entities/\\d+/towed/vehicles") != null) {
            return list(sTowed, q, "stateIds[]", "stateId", data);
        }
        if ((m = RestApi.match(call, "GET /entities/\\d+/towed/vehicles/(\\d+)")) != null) {
            return towedView(find(sTowed, id(m), "towedVehicle"), q.getOrDefault("fillCollections", ""), data);
        }
        if ((m = RestApi.match(call, "POST /entities/\\d+/towed/vehicles/(\\d+)/entries")) != null) {
            return registerEntry(data, find(sTowed, id(m), "towedVehicle"), json(body));
        }
        if ((m = RestApi.match(call, "POST /entities/\\d+/towed/vehicles/(\\d+)/entries(/\\d+)?/attachments")) != null) {
            // Photos taken before the entry is registered are kept on the towed vehicle until then.
            JsonObject towed = find(sTowed, id(m), "towedVehicle");
            addAll(towed, "attachments", attachments(json(body).getAsJsonArray("attachmentIds")));
            return RestApi.saved(towed.has("entry") ? number(towed.get("entry"), "id") : number(towed, "id"));
        }
        return null;
    }

    // ---- blocked vehicles

    /** A block request for an issued notice: pending, where the notice was issued. */
    private JsonElement blockByNotice(JsonObject request, StubData data) {
        int noticeId = request.get("noticeId").getAsInt();
        if (notice(data, noticeId) == null) {
            throw new RestApi.Failure(404, "noticeNotFound", "Notice not found");
        }
        for (JsonElement blocked : sBlocked) {
            if (number(blocked, "noticeId") == noticeId && number(blocked, "stateId") != CANCELED) {
                return RestApi.saved(number(blocked, "id"));
            }
        }
        JsonObject blocked = new JsonObject();
        blocked.addProperty("id", ++sLastId);
        blocked.addProperty("noticeId", noticeId);
        blocked.addProperty("stateId", PENDING);
        blocked.addProperty("dateTime", StubData.now());
        sBlocked.add(blocked);
        return RestApi.saved(sLastId);
    }

    private JsonElement blockedAction(StubServer server, JsonObject blocked, String action, JsonObject request) {
        int state = number(blocked, "stateId");
        switch (action) {
            case "assign": {
                need(state == PENDING, "blockedVehicleAlreadyAssigned");
                int teamId = RestApi.teamOf(server, request.get("enforcementTeamCompositionId").getAsInt());
                need(teamId > 0, "teamCompositionNotFound");
                blocked.addProperty("stateId", ASSIGNED);
                blocked.addProperty("teamId", teamId);
                blocked.addProperty("labelNumber", ++sLastLabel);
                JsonObject assigned = new JsonObject();
                assigned.addProperty("id", number(blocked, "id"));
                assigned.addProperty("labelNumber", sLastLabel);
                assigned.addProperty("more", "");
                return assigned;
            }
            case "unassign":
                need(state == ASSIGNED, "invalidBlockedVehicleState");
                blocked.addProperty("stateId", PENDING);
                blocked.remove("teamId");
                blocked.remove("labelNumber");
                break;
            case "block":
                need(state == ASSIGNED, "invalidBlockedVehicleState");
                blocked.addProperty("stateId", BLOCKED);
                blocked.addProperty("blockedDateTime", StubData.now());
                addAll(blocked, "attachments", attachments(request.getAsJsonArray("attachments")));
                break;
            case "cancel":
                need(state == PENDING || state == ASSIGNED, "invalidBlockedVehicleState");
                blocked.addProperty("stateId", CANCELED);
                blocked.add("cancellation", record(server, request));
                break;
            case "improperUnblock":
                need(state == BLOCKED || state == PENDING_UNBLOCK || state == PENDING_REMOVAL, "invalidBlockedVehicleState");
                blocked.addProperty("stateId", IMPROPER_UNLOCKING);
                blocked.add("improperUnblock", record(server, request));
                addAll(blocked, "improperAttachments", attachments(request.getAsJsonArray("attachments")));
                JsonObject removal = removalOf(blocked);
                if (removal != null && number(removal, "stateId") == R_PENDING) {
                    removal.addProperty("stateId", R_CANCELED);
                }
                break;
            default:
                return null;
        }
        return RestApi.saved(number(blocked, "id"));
    }

    private JsonObject blockedView(JsonObject blocked, String fill, StubData data) {
        JsonObject view = copy(blocked, "id", "stateId", "noticeId", "dateTime", "blockedDateTime", "labelNumber");
        view.add("enforcementTeamId", blocked.get("teamId"));
        Map<String, Object> notice = notice(data, number(blocked, "noticeId"));
        view.addProperty("situationId", situationId(data, notice));
        JsonObject removal = removalOf(blocked);
        view.add("vehicleRemovalId", removal == null ? null : removal.get("id"));
        if (blocked.has("cancellation")) {
            view.add("cancellationId", blocked.getAsJsonObject("cancellation").get("id"));
        }
        if (blocked.has("improperUnblock")) {
            view.add("improperUnblockId", blocked.getAsJsonObject("improperUnblock").get("id"));
        }
        if (has(fill, "state")) {
            view.add("state", state(BLOCKED_STATES, number(blocked, "stateId")));
        }
        if (has(fill, "notice")) {
            view.add("notice", noticeView(data, notice));
        }
        if (has(fill, "vehicle")) {
            view.add("vehicle", vehicleView(data, notice));
        }
        if (has(fill, "location")) {
            view.add("location", locationView(data, notice));
        }
        if (has(fill, "situation")) {
            view.add("situation", situationView(data, notice));
        }
        if (has(fill, "cancellation")) {
            view.add("cancellation", blocked.get("cancellation"));
        }
        if (has(fill, "improperUnblock")) {
            view.add("improperUnblock", blocked.get("improperUnblock"));
        }
        if (has(fill, "photos")) {
            JsonArray photos = new JsonArray();
            photos.add(photos("blocked", blocked.get("blockedDateTime"), blocked.getAsJsonArray("attachments"), false));
            if (blocked.has("improperUnblock")) {
                photos.add(photos("improperUnlock", blocked.getAsJsonObject("improperUnblock").get("dateTime"),
                        blocked.getAsJsonArray("improperAttachments"), false));
            }
            view.add("photos", photos);
        }
        if (has(fill, "vehicleRemoval") && removal != null) {
            JsonObject vehicleRemoval = copy(removal, "id", "dateTime");
            vehicleRemoval.add("vehicleRemovalState", state(REMOVAL_STATES, number(removal, "stateId")));
            vehicleRemoval.add("vehicleRemovalType", name(number(removal, "typeId"), REMOVAL_TYPES[number(removal, "typeId")]));
            vehicleRemoval.add("vehicleRemovalMotive", name(number(removal, "motiveId"), REMOVAL_MOTIVES[number(removal, "motiveId")]));
            view.add("vehicleRemoval", vehicleRemoval);
        }
        return view;
    }

    /** The lines of the blocking and removal document of a blocked vehicle that has a removal, or null. */
    static synchronized List<String> documentLines(StubData data, int id) {
        if (sBlocked == null) {
            load();
        }
        for (JsonElement item : sBlocked) {
            JsonObject blocked = item.getAsJsonObject();
            JsonObject removal = removalOf(blocked);
            if (number(blocked, "id") == id && removal != null) {
                Map<String, Object> n = notice(data, number(blocked, "noticeId"));
                Map<String, Object> street = data.row("ruas", "id", n.get("id_rua"));
                Map<String, Object> infraction = data.row("situa", "letra", n.get("id_situacao"));
                return List.of("Auto de bloqueio e remocao do veiculo " + StubData.text(n.get("matricula")),
                        "Aviso " + StubData.text(n.get("numero")) + " de " + StubData.text(n.get("data")),
                        "Local: " + (street == null ? "" : StubData.text(street.get("rua"))) + " " + StubData.text(n.get("nPorta")),
                        "Infracao: " + (infraction == null ? "" : infraction.get("descricao") + ", " + infraction.get("_norma")),
                        "Bloqueado em " + StubData.text(text(blocked, "blockedDateTime")) + ", etiqueta " + StubData.text(text(blocked, "labelNumber")),
                        REMOVAL_TYPES[number(removal, "typeId")] + ": " + REMOVAL_STATES[number(removal, "stateId")] + " desde " + text(removal, "dateTime"),
                        "Estado: " + BLOCKED_STATES[number(blocked, "stateId")]);
            }
        }
        return null;
    }

    // ---- removals

    /** A removal (or unblocking, type 1) of a blocked vehicle, pending for the removal teams. */
    private JsonElement callTowTruck(JsonObject request) {
        JsonObject blocked = find(sBlocked, request.get("blockedVehicleId").getAsInt(), "blockedVehicle");
        int state = number(blocked, "stateId");
        need(state == BLOCKED || state == PENDING_UNBLOCK || state == PENDING_REMOVAL, "invalidBlockedVehicleState");
        JsonObject old = removalOf(blocked);
        if (old != null && number(old, "stateId") <= R_ONGOING) {
            old.addProperty("stateId", R_CANCELED);
        }
        int type = request.get("typeId").getAsInt();
        JsonObject removal = new JsonObject();
        removal.addProperty("id", ++sLastId);
        removal.addProperty("blockedVehicleId", number(blocked, "id"));
        removal.addProperty("typeId", type);
        removal.addProperty("stateId", R_PENDING);
        removal.add("motiveId", request.get("vehicleRemovalMotiveId"));
        removal.addProperty("dateTime", StubData.now());
        sRemovals.add(removal);
        blocked.addProperty("stateId", type == UNBLOCKING ? PENDING_UNBLOCK : PENDING_REMOVAL);
        return RestApi.saved(sLastId);
    }

    private JsonElement removalAction(StubServer server, JsonObject removal, String action, JsonObject request) {
        int state = number(removal, "stateId");
        JsonObject blocked = find(sBlocked, number(removal, "blockedVehicleId"), "blockedVehicle");
        switch (action) {
            case "assign": {
                need(state == R_PENDING, "vehicleRemovalAlreadyAssigned");
                int teamId = RestApi.teamOf(server, request.get("teamCompositionId").getAsInt());
                need(teamId > 0, "teamCompositionNotFound");
                removal.addProperty("stateId", R_ASSIGNED);
                removal.addProperty("teamId", teamId);
                blocked.addProperty("stateId", number(removal, "typeId") == UNBLOCKING ? ONGOING_UNBLOCK : ONGOING_REMOVAL);
                JsonObject assigned = new JsonObject();
                assigned.addProperty("id", number(removal, "id"));
                assigned.add("labelNumber", blocked.get("labelNumber"));
                assigned.addProperty("more", "");
                return assigned;
            }
            case "unassign":
                need(state == R_ASSIGNED, "invalidVehicleRemovalState");
                removal.addProperty("stateId", R_PENDING);
                removal.remove("teamId");
                blocked.addProperty("stateId", number(removal, "typeId") == UNBLOCKING ? PENDING_UNBLOCK : PENDING_REMOVAL);
                break;
            case "cancel":
                need(state == R_PENDING || state == R_ASSIGNED, "invalidVehicleRemovalState");
                removal.addProperty("stateId", R_CANCELED);
                removal.add("cancellation", record(server, request));
                blocked.addProperty("stateId", BLOCKED);
                break;
            case "remove": {
                need(state == R_ASSIGNED && number(removal, "typeId") != UNBLOCKING, "invalidVehicleRemovalState");
                int parkId = request.get("towedParkId").getAsInt();
                find(sParks, parkId, "towedPark");
                removal.addProperty("stateId", R_ONGOING);
                removal.addProperty("towedParkId", parkId);
                removal.add("kilometers", request.get("kilometers"));
                addAll(removal, "attachments", attachments(request.getAsJsonArray("attachmentIds")));
                JsonObject towed = new JsonObject();
                towed.addProperty("id", ++sLastId);
                towed.addProperty("removalId", number(removal, "id"));
                towed.addProperty("stateId", ON_THE_WAY);
                towed.addProperty("towedParkId", parkId);
                towed.addProperty("dateTime", StubData.now());
                sTowed.add(towed);
                removal.addProperty("towedVehicleId", sLastId);
                break;
            }
            case "unblock":
                if (state != R_ASSIGNED || number(removal, "typeId") != UNBLOCKING) {
                    throw new RestApi.Failure(400, "vehicleCannotBeUnblocked", "The vehicle cannot be unblocked");
                }
                removal.addProperty("stateId", R_UNBLOCKED);
                addAll(removal, "attachments", attachments(request.getAsJsonArray("attachmentIds")));
                blocked.addProperty("stateId", UNBLOCKED);
                break;
            default:
                return null;
        }
        return RestApi.saved(number(removal, "id"));
    }

    private JsonObject removalView(JsonObject removal, String fill, StubData data) {
        JsonObject blocked = find(sBlocked, number(removal, "blockedVehicleId"), "blockedVehicle");
        Map<String, Object> notice = notice(data, number(blocked, "noticeId"));
        JsonObject view = copy(removal, "id", "dateTime", "blockedVehicleId", "towedParkId", "towedVehicleId");
        view.add("vehicleRemovalStateId", removal.get("stateId"));
        view.add("vehicleRemovalTypeId", removal.get("typeId"));
        view.add("vehicleRemovalMotiveId", removal.get("motiveId"));
        view.add("enforcementTeamId", removal.get("teamId"));
        view.add("labelNumber", blocked.get("labelNumber"));
        JsonObject location = locationView(data, notice);
        location.remove("id");
        view.add("location", location);
        // One element per photo, with its path and name (the completed removal's photos tab).
        JsonArray photos = new JsonArray();
        for (JsonElement attachment : removal.has("attachments") ? removal.getAsJsonArray("attachments") : new JsonArray()) {
            photos.add(copy(attachment.getAsJsonObject(), "id", "name", "path"));
        }
        view.add("photos", photos);
        // The offence made from the removal's notice, if any (the app's Removal offenceId / offence).
        List<JsonObject> offences = RestOffences.offencesOfNotice(number(blocked, "noticeId"));
        JsonObject offence = offences.isEmpty() ? null : offences.get(offences.size() - 1);
        view.add("offenceId", offence == null ? null : offence.get("id"));
        if (has(fill, "offence") && offence != null) {
            view.add("offence", offence);
        }
        if (has(fill, "notice")) {
            view.add("notice", noticeView(data, notice));
        }
        if (has(fill, "vehicle")) {
            view.add("vehicle", vehicleView(data, notice));
        }
        if (has(fill, "vehicleRemovalState")) {
            view.add("vehicleRemovalState", state(REMOVAL_STATES, number(removal, "stateId")));
        }
        if (has(fill, "blockedVehicle")) {
            JsonObject blockedVehicle = copy(blocked, "id", "dateTime");
            blockedVehicle.add("state", state(BLOCKED_STATES, number(blocked, "stateId")));
            view.add("blockedVehicle", blockedVehicle);
        }
        if (has(fill, "enforcementTeam") && removal.has("teamId")) {
            view.add("enforcementTeam", find(sTeams, number(removal, "teamId"), "enforcementTeam"));
        }
        if (has(fill, "towedPark") && removal.has("towedParkId")) {
            view.add("towedPark", find(sParks, number(removal, "towedParkId"), "towedPark"));
        }
        return view;
    }

    // ---- towed vehicles

    /** The vehicle's entry in its park, with its photos; the removal and the block are then done. */
    private JsonElement registerEntry(StubData data, JsonObject towed, JsonObject request) {
        need(number(towed, "stateId") == ON_THE_WAY, "invalidTowedVehicleState");
        JsonObject entry = new JsonObject();
        entry.addProperty("id", ++sLastId);
        entry.add("observations", request.get("observations"));
        entry.addProperty("dateTime", StubData.now());
        entry.add("userId", request.get("userId"));
        towed.add("entry", entry);
        towed.addProperty("stateId", IN_PARK);
        addAll(towed, "attachments", attachments(request.getAsJsonArray("attachmentIds")));
        JsonObject removal = find(sRemovals, number(towed, "removalId"), "vehicleRemoval");
        removal.addProperty("stateId", R_REMOVED);
        find(sBlocked, number(removal, "blockedVehicleId"), "blockedVehicle").addProperty("stateId", TOWED_TO_PARK);
        return RestApi.saved(sLastId);
    }

    private JsonObject towedView(JsonObject towed, String fill, StubData data) {
        JsonObject removal = find(sRemovals, number(towed, "removalId"), "vehicleRemoval");
        JsonObject blocked = find(sBlocked, number(removal, "blockedVehicleId"), "blockedVehicle");
        Map<String, Object> notice = notice(data, number(blocked, "noticeId"));
        JsonObject view = copy(towed, "id", "stateId", "towedParkId", "dateTime");
        view.add("vehicleRemovalId", removal.get("id"));
        view.add("blockedVehicleId", blocked.get("id"));
        view.add("labelNumber", blocked.get("labelNumber"));
        view.addProperty("situationId", situationId(data, notice));
        view.addProperty("locationId", number(blocked, "noticeId"));
        JsonObject entry = towed.getAsJsonObject("entry");
        view.add("towedVehicleEntryId", entry == null ? null : entry.get("id"));
        if (has(fill, "state")) {
            view.add("state", state(TOWED_STATES, number(towed, "stateId")));
        }
        if (has(fill, "towedPark")) {
            JsonObject park = find(sParks, number(towed, "towedParkId"), "towedPark").deepCopy();
            park.add("towedParkState", name(number(park, "towedParkStateId"), number(park, "towedParkStateId") == 1 ? "Ativo" : "Inativo"));
            view.add("towedPark", park);
        }
        if (has(fill, "vehicle")) {
            view.add("vehicle", vehicleView(data, notice));
        }
        if (has(fill, "towedVehicleEntry") && entry != null) {
            JsonObject history = new JsonObject();
            history.addProperty("id", number(entry, "id"));
            history.add("towedVehicleHistoryType", name(IN_PARK, "Entrada no parque"));
            history.add("userType", name(2, "Fiscal"));
            history.add("user", user(data, number(entry, "userId")));
            history.add("dateTime", entry.has("dateTime") ? entry.get("dateTime") : towed.get("dateTime"));
            JsonObject towedVehicleEntry = copy(entry, "id", "observations");
            towedVehicleEntry.add("dateTime", history.get("dateTime"));
            towedVehicleEntry.add("history", history);
            view.add("towedVehicleEntry", towedVehicleEntry);
        }
        JsonArray photos = new JsonArray();
        if (has(fill, "photos") && towed.has("attachments")) {
            photos.add(photos("towed", towed.get("dateTime"), towed.getAsJsonArray("attachments"), true));
        }
        view.add("photos", photos);
        return view;
    }

    // ---- attachments

    /**
     * A picture sent as multipart (parts "file" and "attachmentTypeId", the body read one char per
     * byte); kept by its new id, its bytes served at its path and name (file()).
     */
    private JsonElement upload(StubServer server, String body) {
        Matcher type = Pattern.compile("name=\"attachmentTypeId\".*?\r\n\r\n\\s*(\\d+)", Pattern.DOTALL).matcher(body);
        Matcher file = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\"").matcher(body);
        // The body starts with its delimiter line.
        int[] part = file.find() ? UploadHandler.part(body, body.substring(0, Math.max(body.indexOf("\r\n"), 0)), file.start()) : new int[] {-1, -1};
        if (!type.find() || part[1] < 0) {
            throw new RestApi.Failure(400, "invalidAttachment", "A file and its attachment type are required");
        }
        JsonObject attachment = new JsonObject();
        attachment.addProperty("id", ++sLastId);
        attachment.addProperty("typeId", Integer.parseInt(type.group(1)));
        attachment.addProperty("name", sLastId + "-" + Paths.get(file.group(1)).getFileName());
        attachment.addProperty("path", server.baseUrl() + "attachments");
        attachment.addProperty("dateTime", StubData.now());
        ATTACHMENTS.add(attachment);
        FILES.put(attachment.get("name").getAsString(), body.substring(part[0] + 4, part[1]).getBytes(StandardCharsets.ISO_8859_1));
        return RestApi.saved(sLastId);
    }

    /** GET /attachments/NAME: the picture of the attachment with that name, as it was sent. */
    static void file(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        byte[] bytes;
        synchronized (RestRemovals.class) {
            bytes = FILES.get(exchange.getRequestURI().getPath().replaceFirst("^/attachments/", ""));
        }
        PrintHandler.send(exchange, bytes == null ? 404 : 200, bytes == null ? "text/plain" : "image/jpeg", bytes == null ? new byte[0] : bytes);
    }

    /** An attachment received on /attachments (e.g. a notice's photo, RestNotices). */
    static synchronized JsonObject attachment(int id) {
        return find(ATTACHMENTS, id, "attachment");
    }

    private static JsonArray attachments(JsonArray ids) {
        JsonArray attachments = new JsonArray();
        if (ids != null) {
            for (JsonElement id : ids) {
                attachments.add(find(ATTACHMENTS, id.getAsInt(), "attachment"));
            }
        }
        return attachments;
    }

    /** Photos of one kind: blocked vehicles' Photos, or towed vehicles' (attachmentId, name, path). */
    private static JsonObject photos(String name, JsonElement dateTime, JsonArray attachments, boolean towed) {
        JsonObject photos = new JsonObject();
        photos.addProperty("name", name);
        if (!towed) {
            photos.addProperty("type", name);
        }
        photos.add("dateTime", dateTime);
        JsonArray items = new JsonArray();
        for (JsonElement attachment : attachments == null ? new JsonArray() : attachments) {
            JsonObject item = copy(attachment.getAsJsonObject(), "name", "path");
            item.add(towed ? "attachmentId" : "id", attachment.getAsJsonObject().get("id"));
            items.add(item);
        }
        photos.add("attachments", items);
        return photos;
    }

    // ---- notices and what they name

    /** A notice issued through SOAP, or one of the seeded notices of the day (also for the offences). */
    static synchronized Map<String, Object> notice(StubData data, int id) {
        Map<String, Object> notice = data.notice(id);
        if (notice != null) {
            return notice;
        }
        if (sBlocked == null) {
            load();
        }
        for (Map<String, Object> seed : sNotices) {
            if (StubData.toInt(seed.get("id")) == id) {
                return seed;
            }
        }
        return null;
    }

    private static JsonObject noticeView(StubData data, Map<String, Object> n) {
        Map<String, Object> street = data.row("ruas", "id", n.get("id_rua"));
        Map<String, Object> zone = street == null ? null : data.row("zonas", "id", street.get("zona"));
        Map<String, Object> infraction = data.row("situa", "letra", n.get("id_situacao"));
        double[] position = position(n);
        JsonObject notice = new JsonObject();
        notice.addProperty("id", StubData.toInt(n.get("id")));
        notice.addProperty("number", StubData.text(n.get("numero")));
        notice.addProperty("licensePlate", StubData.text(n.get("matricula")));
        notice.addProperty("date", StubData.text(n.get("data")));
        notice.addProperty("amount", (int) StubData.toDouble(n.get("valor")));
        notice.addProperty("street", street == null ? "" : StubData.text(street.get("rua")));
        notice.addProperty("zone", zone == null ? "" : StubData.text(zone.get("nome")));
        notice.addProperty("city", street == null ? "" : StubData.text(street.get("sigla")));
        notice.addProperty("infraction", infraction == null ? null : StubData.text(infraction.get("descricao")));
        notice.addProperty("infringedStandards", infraction == null ? null : StubData.text(infraction.get("_norma")));
        notice.addProperty("latitude", position[0]);
        notice.addProperty("longitude", position[1]);
        notice.addProperty("occupationId", 0);
        notice.addProperty("state", StubData.text(n.getOrDefault("estado", "Emitido")));
        notice.addProperty("stateId", StubData.text(n.getOrDefault("estado", "Emitido")).toLowerCase());
        notice.add("situation", situationView(data, n));
        notice.add("supervisor", user(data, StubData.toInt(n.get("idFiscal"))));
        return notice;
    }

    private static JsonObject situationView(StubData data, Map<String, Object> n) {
        Map<String, Object> infraction = data.row("situa", "letra", n.get("id_situacao"));
        if (infraction == null) {
            return null;
        }
        int typeId = StubData.toInt(infraction.get("idtiposituacao"));
        Map<String, Object> type = data.row("tipo_situacao", "id", typeId);
        JsonObject situation = new JsonObject();
        situation.addProperty("id", situationId(data, n));
        situation.addProperty("letter", StubData.text(infraction.get("letra")));
        situation.addProperty("name", StubData.text(infraction.get("descricao")));
        situation.addProperty("description", StubData.text(infraction.get("descricao")));
        situation.addProperty("color", COLORS[typeId % COLORS.length]);
        situation.add("situationType", name(typeId, type == null ? "" : StubData.text(type.get("designacao"))));
        JsonObject sanction = new JsonObject();
        sanction.addProperty("article", StubData.text(infraction.get("_artigo")));
        sanction.addProperty("minimumValue", (Number) infraction.get("_coimaMinima"));
        sanction.addProperty("maximumValue", (Number) infraction.get("_coimaMaxima"));
        JsonObject violated = new JsonObject();
        violated.addProperty("violatedNormative", StubData.text(infraction.get("_norma")));
        violated.add("sanction", sanction);
        situation.add("infraction", violated);
        return situation;
    }

    /** The infraction's place in the situa table, from 1. */
    private static int situationId(StubData data, Map<String, Object> n) {
        List<Map<String, Object>> rows = data.table("situa");
        for (int i = 0; i < rows.size(); i++) {
            if (StubData.text(rows.get(i).get("letra")).equals(StubData.text(n.get("id_situacao")))) {
                return i + 1;
            }
        }
        return 0;
    }

    /** The vehicle the notice describes, from the tables. */
    private static JsonObject vehicleView(StubData data, Map<String, Object> n) {
        Map<String, Object> brand = data.row("marcaviatura", "n_marcaviatura", n.get("idMarca"));
        Map<String, Object> model = data.row("modeloviatura", "n_modeloviatura", n.get("idModelo"));
        Map<String, Object> color = data.row("corviatura", "id", n.get("idCor"));
        Map<String, Object> country = data.row("pais", "id", n.get("idPais"));
        Map<String, Object> category = data.row("categoria_veiculo", "id", n.get("idCategoriaVeiculo"));
        Map<String, Object> type = data.row("tipo_veiculo", "id", n.get("idTipoVeiculo"));
        JsonObject vehicle = new JsonObject();
        vehicle.addProperty("id", StubData.toInt(n.get("id")));
        vehicle.addProperty("licensePlate", StubData.text(n.get("matricula")));
        vehicle.add("brand", brand == null ? null : name(StubData.toInt(brand.get("n_marcaviatura")), StubData.text(brand.get("marca"))));
        vehicle.add("model", model == null ? null : name(StubData.toInt(model.get("n_modeloviatura")), StubData.text(model.get("modelo"))));
        vehicle.addProperty("color", color == null ? null : StubData.text(color.get("cor")));
        vehicle.add("country", country == null ? null : name(StubData.toInt(country.get("id")), StubData.text(country.get("descricao"))));
        vehicle.add("category", category == null ? null : name(StubData.toInt(category.get("id")), StubData.text(category.get("nome"))));
        vehicle.add("type", type == null ? null : name(StubData.toInt(type.get("id")), StubData.text(type.get("nome"))));
        return vehicle;
    }

    /** Where the notice was issued: its street and door, at the position it was sent with. */
    private static JsonObject locationView(StubData data, Map<String, Object> n) {
        Map<String, Object> street = data.row("ruas", "id", n.get("id_rua"));
        double[] position = position(n);
        JsonObject location = new JsonObject();
        location.addProperty("id", StubData.toInt(n.get("id")));
        location.addProperty("name", street == null ? "" : StubData.text(street.get("rua")));
        location.addProperty("latitude", position[0]);
        location.addProperty("longitude", position[1]);
        String door = StubData.text(n.get("nPorta"));
        location.addProperty("doorNumber", door.isEmpty() ? null : door);
        return location;
    }

    /** latitude and longitude of the notice: its infoGPS (JSON) or, for a seed, its own. */
    private static double[] position(Map<String, Object> n) {
        String gps = StubData.text(n.get("infoGPS"));
        if (!gps.isEmpty()) {
            JsonObject location = JsonParser.parseString(gps).getAsJsonObject();
            return new double[] {location.get("latitude").getAsDouble(), location.get("longitude").getAsDouble()};
        }
        return new double[] {StubData.toDouble(n.get("latitude")), StubData.toDouble(n.get("longitude"))};
    }

    private static JsonObject user(StubData data, int id) {
        for (Map<String, Object> supervisor : data.supervisors()) {
            if (StubData.toInt(supervisor.get("id")) == id) {
                JsonObject user = new JsonObject();
                user.addProperty("id", id);
                user.addProperty("code", StubData.text(supervisor.get("name")));
                user.addProperty("name", StubData.text(supervisor.getOrDefault("fullName", supervisor.get("name"))));
                user.addProperty("ansrNumber", StubData.text(supervisor.get("ansrNumber")));
                user.addProperty("supervisorRoleId", StubData.toInt(supervisor.get("roleId")));
                return user;
            }
        }
        return null;
    }

    /** A cancellation or improper unblock: its observations, when and by whom. */
    private static JsonObject record(StubServer server, JsonObject request) {
        JsonObject record = new JsonObject();
        record.addProperty("id", ++sLastId);
        record.add("observations", request.get("observations"));
        record.addProperty("dateTime", StubData.now());
        record.add("user", user(server.data(), request.get("userId").getAsInt()));
        return record;
    }

    // ---- lists

    /**
     * The items in the states asked (stateKey, a list), of the day asked, of the team asked (a
     * pending one is any team's) and of the type and tow park asked, newest first when sorted by id.
     */
    private JsonElement list(JsonArray items, Map<String, String> q, String statesKey, String stateField, StubData data) {
        List<String> states = Arrays.asList(q.getOrDefault(statesKey, "").split(","));
        JsonArray found = new JsonArray();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            String date = item.get("dateTime").getAsString();
            boolean pending = number(item, stateField) == 1;
            if ((states.contains(String.valueOf(number(item, stateField))) || !q.containsKey(statesKey))
                    && (!q.containsKey("startDateTime") || date.compareTo(q.get("startDateTime")) >= 0)
                    && (!q.containsKey("endDateTime") || date.compareTo(q.get("endDateTime")) <= 0)
                    && (!q.containsKey("enforcementTeamId") || pending || q.get("enforcementTeamId").equals(StubData.text(text(item, "teamId"))))
                    && (!q.containsKey("typeId") || q.get("typeId").equals(StubData.text(text(item, "typeId"))))
                    && (!q.containsKey("towedParkId") || q.get("towedParkId").equals(StubData.text(text(item, "towedParkId"))))) {
                String fill = q.getOrDefault("fillCollections", "");
                found.add(items == sBlocked ? blockedView(item, fill, data)
                        : items == sRemovals ? removalView(item, fill, data) : towedView(item, fill, data));
            }
        }
        if ("id".equals(q.get("sortBy"))) {
            List<JsonElement> sorted = new ArrayList<>(found.asList());
            sorted.sort(Comparator.comparingInt((JsonElement item) -> number(item, "id")).reversed());
            found = new JsonArray();
            sorted.forEach(found::add);
        }
        return RestApi.page(found, q);
    }

    // ---- helpers

    private static JsonObject removalOf(JsonObject blocked) {
        JsonObject last = null;
        for (JsonElement removal : sRemovals) {
            if (number(removal, "blockedVehicleId") == number(blocked, "id")) {
                last = removal.getAsJsonObject();
            }
        }
        return last;
    }

    private static JsonObject state(String[] names, int id) {
        JsonObject state = name(id, id < names.length ? names[id] : "");
        state.addProperty("color", COLORS[id % COLORS.length]);
        return state;
    }

    private static JsonObject name(int id, String name) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("name", name);
        return item;
    }

    private static JsonObject copy(JsonObject from, String... fields) {
        JsonObject to = new JsonObject();
        for (String field : fields) {
            to.add(field, from.has(field) ? from.get(field) : JsonNull.INSTANCE);
        }
        return to;
    }

    private static void addAll(JsonObject item, String field, JsonArray values) {
        if (!item.has(field)) {
            item.add(field, new JsonArray());
        }
        item.getAsJsonArray(field).addAll(values);
    }

    private static boolean has(String fill, String collection) {
        return "all".equals(fill) || Arrays.asList(fill.split(",")).contains(collection);
    }

    private static void need(boolean condition, String code) {
        if (!condition) {
            throw new RestApi.Failure(400, code, code);
        }
    }

    private static JsonObject find(JsonArray items, int id, String what) {
        for (JsonElement item : items) {
            if (number(item, "id") == id) {
                return item.getAsJsonObject();
            }
        }
        throw new RestApi.Failure(404, what + "NotFound", what + " not found");
    }

    private static int number(JsonElement item, String field) {
        JsonElement value = item.getAsJsonObject().get(field);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    private static Object text(JsonObject item, String field) {
        JsonElement value = item.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static int id(Matcher m) {
        return Integer.parseInt(m.group(1));
    }

    private static JsonObject json(String body) {
        return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
    }

    /** Reads the seeds; what has no time gets the server's start (the day's requests). */
    private static void load() {
        Path data = Paths.get(System.getProperty("stub.data", "stubs/data"));
        sStart = StubData.now();
        sNotices = new Gson().fromJson(stamped(read(data.resolve("removals/notices.json")), "data"),
                new TypeToken<List<Map<String, Object>>>() {}.getType());
        sBlocked = stamped(read(data.resolve("removals/blocked-vehicles.json")), "dateTime");
        for (JsonElement blocked : sBlocked) {
            if (number(blocked, "stateId") >= BLOCKED && !blocked.getAsJsonObject().has("blockedDateTime")) {
                blocked.getAsJsonObject().addProperty("blockedDateTime", sStart);
            }
        }
        sRemovals = stamped(read(data.resolve("removals/removals.json")), "dateTime");
        sTowed = stamped(read(data.resolve("removals/towed-vehicles.json")), "dateTime");
        sTeams = read(data.resolve("rest/teams.json"));
        sParks = read(data.resolve("rest/towed-parks.json"));
    }

    private static JsonArray stamped(JsonArray items, String field) {
        for (JsonElement item : items) {
            if (!item.getAsJsonObject().has(field)) {
                item.getAsJsonObject().addProperty(field, sStart);
            }
        }
        return items;
    }

    private static JsonArray read(Path file) {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
