/*
 * Stand-in for the app's REST API, the offence calls: countries, clients (validated as the app's
 * client exceptions tell: name, tax number, address, postal code and locality are required, a
 * Portuguese tax number has 9 digits and a Portuguese postal code is 1234-567), their
 * identification documents, offences created from the notices the SOAP service issued or the
 * removals' seeds hold (RestRemovals), with their
 * defendants, notifications, presentation guides, seized documents, vehicle and payment (types
 * and forms from <data dir>/offences/, MB WAY through the external payment state), vehicle fees,
 * and the PDFs of the offence, invoice, replacement guide, presentation guide and notification,
 * written from what is kept here, and of a blocked vehicle's removal, served under /documents.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;

public class RestOffences implements RestArea {

    private static final int COUNTRY_PORTUGAL = 3;
    private static final int CREATION_FROM_NOTICE = 1;
    private static final int STATE_REGISTERED = 1;
    private static final int STATE_PAID = 5;
    private static final int PAYMENT_PENDING = 1;
    private static final int PAYMENT_PAID = 2;
    private static final int OFFENCE_PAYMENT = 7;
    private static final int FORM_MB_WAY = 21;
    private static final int PRESENTATION_GUIDE_BUSINESS_DAYS = 10;

    private static JsonObject sSeeds;
    private static String sBaseUrl;
    private static int sLastId = 1000;
    private static final Map<Integer, JsonObject> CLIENTS = new LinkedHashMap<>();
    /** Identification documents (as the app's IdentificationDocument), by client id. */
    private static final Map<Integer, List<JsonObject>> DOCUMENTS = new LinkedHashMap<>();
    private static final Map<Integer, Offence> OFFENCES = new LinkedHashMap<>();
    /** MB WAY payments asked for: id, offenceId, paymentId, phoneNumber, state. */
    private static final List<JsonObject> EXTERNAL_PAYMENTS = new ArrayList<>();

    /** An offence and what was done on it. */
    private static class Offence {
        final JsonObject json = new JsonObject();
        int noticeId;
        JsonObject vehicle;
        boolean directOffenceIssued;
        final List<JsonObject> defendants = new ArrayList<>();
        final List<JsonObject> notifications = new ArrayList<>();
        final List<JsonObject> guides = new ArrayList<>();
        final List<JsonObject> seized = new ArrayList<>();
        /** The offence's payment, as the app's OffencePayment. */
        final JsonObject payment = new JsonObject();
    }

    @Override
    public JsonElement route(StubServer server, String call, Map<String, String> q, String body) {
        synchronized (RestOffences.class) {
            load(server);
            return answer(server, call, q, body);
        }
    }

    private static JsonElement answer(StubServer server, String call, Map<String, String> q, String body) {
        Matcher m;
        if (match(call, "GET /entities/\\d+/countries") != null) {
            return RestApi.page(seeds("countries"), q);
        }
        // clients
        if (match(call, "POST /entities/\\d+/clients") != null) {
            JsonObject request = json(body);
            validateClient(request);
            return "validations".equals(string(request, "intent")) ? RestApi.saved(0) : RestApi.saved(saveClient(++sLastId, request));
        }
        if ((m = match(call, "PUT /entities/\\d+/clients/(\\d+)")) != null) {
            client(id(m, 1));
            JsonObject request = json(body);
            validateClient(request);
            return RestApi.saved(saveClient(id(m, 1), request));
        }
        if (match(call, "GET /entities/\\d+/clients/?") != null) {
            JsonArray found = new JsonArray();
            List<JsonObject> clients = new ArrayList<>(CLIENTS.values());
            for (int i = clients.size() - 1; i >= 0; i--) {
                String number = string(clients.get(i), "taxpayerIdentificationNumber");
                if (!q.containsKey("taxpayerIdentificationNumber")
                        || number.matches("\\d+") && Long.parseLong(number) == Long.parseLong(q.get("taxpayerIdentificationNumber"))) {
                    found.add(clientDetails(clients.get(i)));
                }
            }
            return RestApi.page(found, q);
        }
        // identification documents
        if (match(call, "GET /entities/\\d+/drivingLicences/categories") != null) {
            return RestApi.page(seeds("drivingLicenceCategories"), q);
        }
        if (match(call, "GET /entities/\\d+/identificationDocuments") != null) {
            return RestApi.page(seeds("identificationTypes"), q);
        }
        if ((m = match(call, "GET /entities/\\d+/identificationDocuments/(\\d+)/prefixes")) != null) {
            // Only driving licences have prefixes.
            return RestApi.page(id(m, 1) == 3 ? seeds("drivingLicencePrefixes") : new JsonArray(), q);
        }
        if ((m = match(call, "(GET|POST) /entities/\\d+/clients/(\\d+)/identificationDocuments")) != null) {
            client(id(m, 2));
            List<JsonObject> documents = DOCUMENTS.computeIfAbsent(id(m, 2), k -> new ArrayList<>());
            if (m.group(1).equals("GET")) {
                return RestApi.page(array(documents), q);
            }
            JsonObject document = document(++sLastId, json(body));
            documents.add(document);
            return RestApi.saved(document.get("id").getAsInt());
        }
        // payment types and forms, fees
        if (match(call, "GET /entities/\\d+/offences/payments/types") != null) {
            JsonArray types = new JsonArray();
            for (JsonElement type : seeds("types")) {
                if (!q.containsKey("offencePaymentStageTypeId") || contains(type, "stageTypeIds", q.get("offencePaymentStageTypeId"))) {
                    types.add(type);
                }
            }
            return RestApi.page(types, q);
        }
        if (match(call, "GET /entities/\\d+/payments/forms") != null) {
            JsonArray forms = new JsonArray();
            for (JsonElement form : seeds("forms")) {
                if ((!q.containsKey("paymentTransactionTypeIds[]") || contains(form, "transactionTypeIds", q.get("paymentTransactionTypeIds[]")))
                        && (!q.containsKey("userTypeId") || contains(form, "userTypeIds", q.get("userTypeId")))) {
                    forms.add(form);
                }
            }
            return RestApi.page(forms, q);
        }
        if (match(call, "GET /entities/\\d+/vehicles/fees") != null) {
            JsonArray fees = new JsonArray();
            for (JsonElement fee : seeds("vehicleFees")) {
                boolean ofCategory = !q.containsKey("categoryId") || string(fee, "vehicleCategoryId").equals(q.get("categoryId"));
                boolean inState = !q.containsKey("stateId") || string(fee, "vehicleFeeStateId").equals(q.get("stateId"));
                boolean inPeriod = (!q.containsKey("startDate") || string(fee, "startDate").compareTo(q.get("startDate").substring(0, 10)) <= 0)
                        && (!q.containsKey("endDate") || string(fee, "endDate").compareTo(q.get("endDate").substring(0, 10)) >= 0);
                if (ofCategory && inState && inPeriod) {
                    fees.add(fee);
                }
            }
            return RestApi.page(fees, q);
        }
        // offences
        if (match(call, "POST /entities/\\d+/offences") != null) {
            return RestApi.saved(createOffence(server, json(body)));
        }
        if (match(call, "GET /entities/\\d+/offences/documents/seized/types") != null) {
            return RestApi.page(seeds("seizedTypes"), q);
        }
        if ((m = match(call, "GET /entities/\\d+/offences/(\\d+)")) != null) {
            return offence(id(m, 1)).json;
        }
        if ((m = match(call, "PUT /entities/\\d+/offences/(\\d+)/vehicles")) != null) {
            return RestApi.saved(updateVehicle(server, offence(id(m, 1)), json(body)));
        }
        if ((m = match(call, "(GET|POST) /entities/\\d+/offences/(\\d+)/defendants")) != null) {
            Offence offence = offence(id(m, 2));
            if (m.group(1).equals("GET")) {
                return RestApi.page(array(offence.defendants), q);
            }
            JsonObject defendant = new JsonObject();
            defendant.addProperty("id", ++sLastId);
            offence.defendants.add(defendant);
            return RestApi.saved(saveDefendant(server, defendant, json(body)));
        }
        if ((m = match(call, "PUT /entities/\\d+/offences/(\\d+)/defendants/(\\d+)")) != null) {
            JsonObject defendant = find(offence(id(m, 1)).defendants, id(m, 2), "defendantNotFound", "Defendant not found");
            return RestApi.saved(saveDefendant(server, defendant, json(body)));
        }
        if ((m = match(call, "POST /entities/\\d+/offences/(\\d+)/issueDirectOffence")) != null) {
            Offence offence = offence(id(m, 1));
            if (offence.defendants.isEmpty()) {
                throw new RestApi.Failure(400, "defendantNotFound", "The offence has no defendant");
            }
            offence.directOffenceIssued = true;
            return RestApi.saved(offence.json.get("id").getAsInt());
        }
        if ((m = match(call, "(GET|POST) /entities/\\d+/offences/(\\d+)/notifications")) != null) {
            Offence offence = offence(id(m, 2));
            if (m.group(1).equals("GET")) {
                return RestApi.page(array(offence.notifications), q);
            }
            return RestApi.saved(notify(offence, json(body)));
        }
        if ((m = match(call, "(GET|POST) /entities/\\d+/offences/(\\d+)/documents/presentationGuides")) != null) {
            Offence offence = offence(id(m, 2));
            if (m.group(1).equals("GET")) {
                return RestApi.page(array(offence.guides), q);
            }
            return presentationGuide(offence, json(body));
        }
        if ((m = match(call, "GET /entities/\\d+/offences/(\\d+)/documents/seized/replacementGuide")) != null) {
            Offence offence = offence(id(m, 1));
            if (offence.seized.isEmpty()) {
                throw new RestApi.Failure(404, "seizedDocumentNotFound", "The offence has no seized documents");
            }
            JsonObject guide = new JsonObject();
            guide.addProperty("description", "Guia de substituicao " + string(offence.json, "number"));
            guide.addProperty("observations", offence.seized.size() + " documento(s) apreendido(s)");
            guide.addProperty("url", sBaseUrl + "documents/replacement-guides/" + offence.json.get("id").getAsInt() + ".pdf");
            return guide;
        }
        if ((m = match(call, "POST /entities/\\d+/offences/(\\d+)/documents/seized")) != null) {
            Offence offence = offence(id(m, 1));
            JsonObject seized = seized(++sLastId, json(body));
            offence.seized.add(seized);
            return RestApi.saved(seized.get("id").getAsInt());
        }
        if ((m = match(call, "GET /entities/\\d+/offences/(\\d+)/document")) != null) {
            Offence offence = offence(id(m, 1));
            String url = sBaseUrl + "documents/offences/" + offence.json.get("id").getAsInt() + ".pdf";
            JsonObject attachment = new JsonObject();
            attachment.addProperty("id", ++sLastId);
            attachment.addProperty("name", "offence-" + offence.json.get("id").getAsInt() + ".pdf");
            attachment.addProperty("path", url);
            offence.json.add("attachment", attachment);
            offence.json.addProperty("documentUrl", url);
            JsonObject document = new JsonObject();
            document.addProperty("url", url);
            return document;
        }
        // payments
        if ((m = match(call, "GET /v2/entities/\\d+/offences/(\\d+)/payments")) != null) {
            JsonArray items = new JsonArray();
            items.add(offence(id(m, 1)).payment);
            return RestApi.page(items, q);
        }
        if ((m = match(call, "POST /v2/entities/\\d+/offences/(\\d+)/payments/(\\d+)")) != null) {
            return RestApi.saved(savePayment(server, offence(id(m, 1)), id(m, 2), json(body)));
        }
        if ((m = match(call, "POST /entities/\\d+/offences/(\\d+)/payments/generate")) != null) {
            return generateMbWay(offence(id(m, 1)), json(body));
        }
        if ((m = match(call, "GET /entities/\\d+/external/payments/(\\d+)/state")) != null) {
            JsonObject external = external(id(m, 1), q.containsKey("id") ? Integer.parseInt(q.get("id")) : 0);
            JsonObject state = new JsonObject();
            state.addProperty("id", external.get("id").getAsInt());
            state.addProperty("state", string(external, "state"));
            state.addProperty("details", "MB WAY " + string(external, "phoneNumber"));
            return state;
        }
        if ((m = match(call, "GET /entities/\\d+/payments/(\\d+)/invoices")) != null) {
            JsonObject payment = paidPayment(id(m, 1));
            JsonObject invoice = new JsonObject();
            invoice.addProperty("url", sBaseUrl + "documents/invoices/" + payment.get("id").getAsInt() + ".pdf");
            return invoice;
        }
        return null;
    }

    // ---- clients

    /** Refuses the client with the code of the app's exception for its first wrong field. */
    private static void validateClient(JsonObject request) {
        boolean portugal = request.has("countryId") && request.get("countryId").getAsInt() == COUNTRY_PORTUGAL;
        String name = string(request, "name").trim();
        String taxNumber = string(request, "taxpayerIdentificationNumber").trim();
        String zipCode = string(request, "zipCode").trim();
        if (name.isEmpty()) {
            throw new RestApi.Failure(400, "requiredClientName", "The name is required");
        }
        if (!name.matches("[\\p{L} .'-]+")) {
            throw new RestApi.Failure(400, "invalidClientName", "The name is not valid");
        }
        if (taxNumber.isEmpty()) {
            throw new RestApi.Failure(400, "requiredTaxPayerIdentificationNumber", "The tax payer identification number is required");
        }
        if (portugal ? !taxNumber.matches("\\d{9}") : !taxNumber.matches("[A-Za-z0-9]+")) {
            throw new RestApi.Failure(400, "invalidTaxPayerIdentificationNumber", "The tax payer identification number is not valid");
        }
        if (string(request, "address").isBlank()) {
            throw new RestApi.Failure(400, "requiredClientAddress", "The address is required");
        }
        if (zipCode.isEmpty() || zipCode.equals("-")) {
            throw new RestApi.Failure(400, "requiredClientZipCode", "The postal code is required");
        }
        if (portugal && !zipCode.matches("\\d{4}-\\d{3}")) {
            throw new RestApi.Failure(400, "invalidZipCode", "The postal code is not valid");
        }
        if (string(request, "locality").isBlank()) {
            throw new RestApi.Failure(400, "requiredClientLocality", "The locality is required");
        }
        if (string(request, "locality").matches(".*\\d.*")) {
            throw new RestApi.Failure(400, "invalidLocality", "The locality is not valid");
        }
    }

    private static int saveClient(int id, JsonObject request) {
        JsonObject client = request.deepCopy();
        client.remove("intent");
        client.remove("scenario");
        client.addProperty("id", id);
        CLIENTS.put(id, client);
        return id;
    }

    private static JsonObject client(int id) {
        JsonObject client = CLIENTS.get(id);
        if (client == null) {
            throw new RestApi.Failure(404, "clientNotFound", "Client not found");
        }
        return client;
    }

    /** The client as the app's ClientDetails. */
    private static JsonObject clientDetails(JsonObject client) {
        JsonObject details = new JsonObject();
        for (String key : List.of("id", "taxpayerIdentificationNumber", "partyTypeId", "name", "zipCode", "locality", "countryId", "address")) {
            details.add(key, client.get(key));
        }
        details.add("doorNumber", client.get("complementaryAddress"));
        return details;
    }

    /** The client as the app's Party. */
    private static JsonObject party(JsonObject client) {
        JsonObject party = new JsonObject();
        for (String key : List.of("id", "taxpayerIdentificationNumber", "name", "zipCode", "locality", "address", "complementaryAddress")) {
            party.add(key, client.get(key));
        }
        party.addProperty("birthDate", string(client, "birthdate"));
        party.add("country", country(client.get("countryId").getAsInt()));
        return party;
    }

    private static JsonObject country(int id) {
        return find(seeds("countries"), id, "countryNotFound", "Country not found");
    }

    /** An identification document as the app's IdentificationDocument. */
    private static JsonObject document(int id, JsonObject request) {
        String number = string(request, "documentNumber");
        if (number.isBlank()) {
            throw new RestApi.Failure(400, "requiredDocumentNumber", "The document number is required");
        }
        JsonObject document = new JsonObject();
        document.addProperty("id", id);
        document.add("documentType", find(seeds("identificationTypes"), request.get("identificationDocumentTypeId").getAsInt(),
                "identificationDocumentTypeNotFound", "Identification document type not found"));
        document.add("country", country(request.get("countryId").getAsInt()));
        JsonElement prefixId = request.get("drivingLicencePrefixId");
        JsonObject prefix = prefixId == null || prefixId.isJsonNull() ? null
                : find(seeds("drivingLicencePrefixes"), prefixId.getAsInt(), "prefixNotFound", "Driving licence prefix not found");
        document.add("drivingLicencePrefixId", prefixId == null ? JsonNull.INSTANCE : prefixId);
        document.add("drivingLicencePrefix", prefix);
        document.addProperty("rawNumber", number);
        document.addProperty("documentNumber", (prefix == null ? "" : string(prefix, "code") + "-") + number);
        document.addProperty("issuingEntity", string(request, "issuingEntity"));
        document.addProperty("issuingDate", string(request, "issuingDate"));
        document.addProperty("restrictions", string(request, "observations"));
        JsonArray categories = new JsonArray();
        if (request.get("drivingLicenceCategories") instanceof JsonArray) {
            for (JsonElement category : request.getAsJsonArray("drivingLicenceCategories")) {
                categories.add(find(seeds("drivingLicenceCategories"), category.getAsInt(), "categoryNotFound", "Driving licence category not found"));
            }
        }
        document.add("drivingLicenceCategories", categories);
        return document;
    }

    // ---- offences

    private static int createOffence(StubServer server, JsonObject request) {
        int noticeId = request.get("noticeId").getAsInt();
        Map<String, Object> notice = RestRemovals.notice(server.data(), noticeId);
        if (request.get("offenceCreationTypeId").getAsInt() != CREATION_FROM_NOTICE || notice == null) {
            throw new RestApi.Failure(404, "noticeNotFound", "Notice not found");
        }
        for (Offence offence : OFFENCES.values()) {
            if (offence.noticeId == noticeId) {
                throw new RestApi.Failure(400, "offenceAlreadyExists", "An offence already exists for the notice");
            }
        }
        Offence offence = new Offence();
        int id = ++sLastId;
        offence.noticeId = noticeId;
        offence.json.addProperty("id", id);
        offence.json.addProperty("number", "CO-" + Calendar.getInstance().get(Calendar.YEAR) + "-" + id);
        offence.json.addProperty("noticeId", noticeId);
        offence.json.add("offenceCreationTypeId", request.get("offenceCreationTypeId"));
        offence.json.add("userId", request.get("userId"));
        offence.json.addProperty("createdAt", StubData.now());
        offence.json.add("attachment", JsonNull.INSTANCE);
        offence.json.add("payments", new JsonArray());
        setState(offence, STATE_REGISTERED);

        offence.payment.addProperty("id", ++sLastId);
        offence.payment.addProperty("offencePaymentStageTypeId", 4);
        offence.payment.addProperty("offencePaymentStateId", PAYMENT_PENDING);
        offence.payment.addProperty("amount", Math.round(StubData.toDouble(notice.get("valor")) * 100));
        offence.payment.addProperty("expensesAmount", 0);
        OFFENCES.put(id, offence);
        return id;
    }

    private static Offence offence(int id) {
        Offence offence = OFFENCES.get(id);
        if (offence == null) {
            throw new RestApi.Failure(404, "offenceNotFound", "Offence not found");
        }
        return offence;
    }

    private static void setState(Offence offence, int stateId) {
        offence.json.addProperty("stateId", stateId);
        offence.json.add("state", find(seeds("offenceStates"), stateId, "offenceStateNotFound", "Offence state not found"));
    }

    private static int updateVehicle(StubServer server, Offence offence, JsonObject request) {
        if (string(request, "licencePlate").isBlank()) {
            throw new RestApi.Failure(400, "requiredLicencePlate", "The licence plate is required");
        }
        country(request.get("vehicleCountryId").getAsInt());
        if (server.data().row("categoria_veiculo", "id", request.get("vehicleCategoryId").getAsInt()) == null
                || server.data().row("tipo_veiculo", "id", request.get("vehicleTypeId").getAsInt()) == null) {
            throw new RestApi.Failure(404, "vehicleCategoryNotFound", "Vehicle category or type not found");
        }
        offence.vehicle = request.deepCopy();
        offence.json.add("vehicle", offence.vehicle);
        return offence.json.get("id").getAsInt();
    }

    /** Sets the defendant from the request (party: a client) as the app's DefendantData. */
    private static int saveDefendant(StubServer server, JsonObject defendant, JsonObject request) {
        defendant.add("party", party(client(request.get("partyId").getAsInt())));
        defendant.add("user", user(server, request.get("userId").getAsInt()));
        defendant.addProperty("dateTime", StubData.now());
        defendant.add("isDefendant", request.get("isDefendant"));
        defendant.add("isVehicleOwner", request.get("isVehicleOwner"));
        defendant.add("isPresumptuous", JsonNull.INSTANCE);
        return defendant.get("id").getAsInt();
    }

    private static JsonObject user(StubServer server, int id) {
        for (Map<String, Object> supervisor : server.data().supervisors()) {
            if (StubData.toInt(supervisor.get("id")) == id) {
                JsonObject user = new JsonObject();
                user.addProperty("id", id);
                user.addProperty("code", (String) supervisor.get("name"));
                user.addProperty("name", (String) supervisor.getOrDefault("fullName", supervisor.get("name")));
                user.addProperty("supervisorRoleId", StubData.toInt(supervisor.get("roleId")));
                return user;
            }
        }
        throw new RestApi.Failure(404, "supervisorNotFound", "Supervisor not found");
    }

    private static int notify(Offence offence, JsonObject request) {
        client(request.get("partyId").getAsInt());
        int id = ++sLastId;
        JsonObject notification = new JsonObject();
        notification.addProperty("id", id);
        notification.add("offenceId", offence.json.get("id"));
        for (String key : List.of("notificationTypeId", "notificationFormId", "partyId", "userId")) {
            notification.add(key, request.get(key));
        }
        notification.addProperty("notificationStateId", 1);
        notification.addProperty("date", StubData.now());
        notification.addProperty("signed", false);
        JsonObject attachment = new JsonObject();
        attachment.addProperty("id", ++sLastId);
        attachment.addProperty("name", "notification-" + id + ".pdf");
        attachment.addProperty("path", sBaseUrl + "documents/notifications/" + id + ".pdf");
        notification.add("offenceNotificationAttachment", attachment);
        offence.notifications.add(notification);
        return id;
    }

    /** Asks the defendant to present the documents within some business days. */
    private static JsonObject presentationGuide(Offence offence, JsonObject request) {
        JsonArray documents = new JsonArray();
        if (request.get("drivingRequiredDocumentsIds") instanceof JsonArray) {
            for (JsonElement documentId : request.getAsJsonArray("drivingRequiredDocumentsIds")) {
                documents.add(find(seeds("drivingRequiredDocuments"), documentId.getAsInt(), "drivingRequiredDocumentNotFound", "Required document not found"));
            }
        }
        if (documents.isEmpty()) {
            throw new RestApi.Failure(400, "requiredDrivingRequiredDocuments", "No documents to present");
        }
        int id = ++sLastId;
        Calendar deadline = Calendar.getInstance();
        for (int days = 0; days < PRESENTATION_GUIDE_BUSINESS_DAYS; ) {
            deadline.add(Calendar.DAY_OF_MONTH, 1);
            if (deadline.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && deadline.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                days++;
            }
        }
        String url = sBaseUrl + "documents/presentation-guides/" + id + ".pdf";
        JsonObject attachment = new JsonObject();
        attachment.addProperty("id", ++sLastId);
        attachment.addProperty("name", "presentation-guide-" + id + ".pdf");
        attachment.addProperty("path", url);
        JsonObject guide = new JsonObject();
        guide.addProperty("id", id);
        guide.add("offenceId", offence.json.get("id"));
        guide.addProperty("stateId", 1);
        guide.add("attachmentId", attachment.get("id"));
        guide.add("attachment", attachment);
        guide.addProperty("deadline", StubData.format(deadline.getTime()));
        guide.addProperty("number", "GA-" + id);
        guide.add("drivingRequiredDocuments", documents);
        offence.guides.add(guide);

        JsonObject generated = new JsonObject();
        generated.addProperty("description", "Guia de apresentacao GA-" + id);
        generated.addProperty("number", "GA-" + id);
        generated.addProperty("businessDaysNumber", PRESENTATION_GUIDE_BUSINESS_DAYS);
        generated.addProperty("url", url);
        return generated;
    }

    /** A seized document: what was sent, with its id and type. */
    private static JsonObject seized(int id, JsonObject request) {
        if (string(request, "number").isBlank()) {
            throw new RestApi.Failure(400, "requiredDocumentNumber", "The document number is required");
        }
        client(request.get("ownerId").getAsInt());
        country(request.get("countryId").getAsInt());
        JsonObject seized = request.deepCopy();
        seized.addProperty("id", id);
        seized.add("type", find(seeds("seizedTypes"), request.get("typeId").getAsInt(), "seizedDocumentTypeNotFound", "Seized document type not found"));
        return seized;
    }

    // ---- payments

    private static int savePayment(StubServer server, Offence offence, int paymentId, JsonObject request) {
        if (offence.payment.get("id").getAsInt() != paymentId) {
            throw new RestApi.Failure(404, "paymentNotFound", "Payment not found");
        }
        JsonObject type = find(seeds("types"), request.get("paymentTypeId").getAsInt(), "paymentTypeNotFound", "Payment type not found");
        JsonObject form = find(seeds("forms"), request.get("paymentMethodId").getAsInt(), "paymentFormNotFound", "Payment form not found");
        pay(offence, type, form, user(server, request.get("userId").getAsInt()), string(request, "paymentDateTime"));
        return paymentId;
    }

    /** Marks the offence's payment paid, with its payment (invoice generated on request). */
    private static void pay(Offence offence, JsonObject type, JsonObject form, JsonObject user, String date) {
        if (offence.payment.get("offencePaymentStateId").getAsInt() == PAYMENT_PAID) {
            throw new RestApi.Failure(400, "paymentAlreadyPaid", "The payment is already paid");
        }
        int amount = offence.payment.get("amount").getAsInt();
        JsonObject defendant = offence.defendants.isEmpty() ? null : offence.defendants.get(offence.defendants.size() - 1);

        JsonObject payment = new JsonObject();
        payment.addProperty("id", ++sLastId);
        payment.addProperty("paymentDate", date.isEmpty() ? StubData.now() : date);
        payment.add("paymentForm", description(form.get("id").getAsInt(), string(form, "description")));
        payment.add("transactionType", description(OFFENCE_PAYMENT, "Pagamento de contraordenacao"));
        payment.add("paymentState", description(PAYMENT_PAID, "Pago"));
        payment.addProperty("invoiceNumber", "FT " + Calendar.getInstance().get(Calendar.YEAR) + "/" + payment.get("id").getAsInt());
        payment.add("invoiceUrl", JsonNull.INSTANCE);
        payment.addProperty("amount", amount);
        if (defendant != null) {
            JsonObject party = defendant.getAsJsonObject("party");
            JsonObject client = new JsonObject();
            for (String key : List.of("id", "taxpayerIdentificationNumber", "name", "address", "zipCode", "locality")) {
                client.add(key, party.get(key));
            }
            client.add("country", party.getAsJsonObject("country").get("name"));
            payment.add("client", client);
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", ++sLastId);
        data.add("payment", payment);
        data.add("offencePaymentType", type == null ? JsonNull.INSTANCE : description(type.get("id").getAsInt(), string(type, "designation")));
        data.addProperty("amount", amount);
        data.addProperty("observations", "");
        data.add("dateTime", payment.get("paymentDate"));
        data.add("user", user);

        offence.payment.addProperty("offencePaymentStateId", PAYMENT_PAID);
        offence.payment.add("offencePaymentTypeId", type == null ? JsonNull.INSTANCE : type.get("id"));
        offence.payment.add("offencePaymentFormId", form.get("id"));
        offence.payment.add("paymentId", payment.get("id"));
        offence.payment.add("payment", payment);
        offence.payment.add("offencePayment", data);
        JsonObject payments = new JsonObject();
        payments.add("id", offence.payment.get("id"));
        payments.add("payment", payment);
        payments.add("offencePayment", offence.payment.deepCopy());
        offence.json.getAsJsonArray("payments").add(payments);
        setState(offence, STATE_PAID);
    }

    /** The paid payment with that id, for its invoice. */
    private static JsonObject paidPayment(int paymentId) {
        for (Offence offence : OFFENCES.values()) {
            JsonElement payment = offence.payment.get("payment");
            if (payment instanceof JsonObject && payment.getAsJsonObject().get("id").getAsInt() == paymentId) {
                return payment.getAsJsonObject();
            }
            if (offence.payment.get("id").getAsInt() == paymentId) {
                throw new RestApi.Failure(400, "paymentNotAvailableToGenerateInvoice", "The payment is not paid");
            }
        }
        throw new RestApi.Failure(404, "paymentNotFound", "Payment not found");
    }

    /** Asks the phone's owner to pay the offence by MB WAY; the answer comes back in its state. */
    private static JsonObject generateMbWay(Offence offence, JsonObject request) {
        String phone = string(request, "phoneNumber");
        if (!phone.matches("9\\d{8}")) {
            throw new RestApi.Failure(400, "invalidPhoneNumber", "The phone number is not valid");
        }
        if (offence.payment.get("offencePaymentStateId").getAsInt() == PAYMENT_PAID) {
            throw new RestApi.Failure(404, "paymentNotFound", "The offence has no payment to pay");
        }
        JsonObject external = new JsonObject();
        external.addProperty("id", ++sLastId);
        external.add("offenceId", offence.json.get("id"));
        external.add("paymentId", offence.payment.get("id"));
        external.addProperty("phoneNumber", phone);
        external.addProperty("state", "pending_confirmation");
        EXTERNAL_PAYMENTS.add(external);
        JsonObject generated = new JsonObject();
        generated.add("paymentId", external.get("paymentId"));
        generated.add("id", external.get("id"));
        return generated;
    }

    private static JsonObject external(int offenceId, int id) {
        for (JsonObject external : EXTERNAL_PAYMENTS) {
            if (external.get("id").getAsInt() == id && external.get("offenceId").getAsInt() == offenceId) {
                return external;
            }
        }
        throw new RestApi.Failure(404, "paymentNotFound", "Payment not found");
    }

    /**
     * The owner of the phone answers the MB WAY request still waiting for them: accepted, the
     * offence is paid by MB WAY; otherwise the request is cancelled. Stands for the customer's
     * phone, which the stub has not.
     */
    public static void answerMbWay(String phoneNumber, boolean accepted) {
        synchronized (RestOffences.class) {
            for (JsonObject external : EXTERNAL_PAYMENTS) {
                if (string(external, "phoneNumber").equals(phoneNumber) && string(external, "state").equals("pending_confirmation")) {
                    external.addProperty("state", accepted ? "confirmed" : "cancelled");
                    if (accepted) {
                        Offence offence = offence(external.get("offenceId").getAsInt());
                        JsonObject user = offence.defendants.isEmpty() ? null : offence.defendants.get(0).getAsJsonObject("user");
                        pay(offence, null, find(seeds("forms"), FORM_MB_WAY, "paymentFormNotFound", "Payment form not found"), user, "");
                    }
                }
            }
        }
    }

    /** The offences kept for a notice (as the app's Offence), e.g. for the vehicle it was issued on. */
    public static List<JsonObject> offencesOfNotice(int noticeId) {
        synchronized (RestOffences.class) {
            List<JsonObject> offences = new ArrayList<>();
            for (Offence offence : OFFENCES.values()) {
                if (offence.noticeId == noticeId) {
                    offences.add(offence.json);
                }
            }
            return offences;
        }
    }

    // ---- documents

    /** Serves /documents/KIND/ID.pdf: a PDF written from what the stub holds now (a blocked vehicle's by RestRemovals). */
    static void document(HttpExchange exchange, StubData data) throws IOException {
        Matcher m = RestApi.match(exchange.getRequestURI().getPath(), "/documents/([a-z-]+)/(\\d+)\\.pdf");
        byte[] pdf = null;
        if (m != null && m.group(1).equals("blocked-removals")) {
            List<String> lines = RestRemovals.documentLines(data, Integer.parseInt(m.group(2)));
            pdf = lines == null ? null : pdf(lines);
        } else if (m != null) {
            synchronized (RestOffences.class) {
                List<String> lines = documentLines(m.group(1), Integer.parseInt(m.group(2)));
                pdf = lines == null ? null : pdf(lines);
            }
        }
        if (pdf == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/pdf");
        exchange.sendResponseHeaders(200, pdf.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(pdf);
        }
    }

    private static List<String> documentLines(String kind, int id) {
        List<String> lines = new ArrayList<>();
        for (Offence offence : OFFENCES.values()) {
            JsonObject defendant = offence.defendants.isEmpty() ? null : offence.defendants.get(offence.defendants.size() - 1).getAsJsonObject("party");
            String head = "Auto de contraordenacao " + string(offence.json, "number");
            String who = defendant == null ? "Arguido: -" : "Arguido: " + string(defendant, "name") + ", NIF " + string(defendant, "taxpayerIdentificationNumber");
            JsonElement paid = offence.payment.get("payment");
            if (kind.equals("offences") && offence.json.get("id").getAsInt() == id) {
                lines.add(head);
                lines.add("Aviso " + offence.noticeId + " de " + string(offence.json, "createdAt"));
                lines.add(who);
                if (defendant != null) {
                    for (JsonObject document : DOCUMENTS.getOrDefault(defendant.get("id").getAsInt(), List.of())) {
                        lines.add("Documento: " + string(document.getAsJsonObject("documentType"), "designation") + " " + string(document, "documentNumber"));
                    }
                }
                lines.add("Coima: " + euros(offence.payment.get("amount").getAsInt()));
                lines.add("Estado: " + string(offence.json.getAsJsonObject("state"), "name"));
                return lines;
            }
            if (kind.equals("invoices") && paid instanceof JsonObject && paid.getAsJsonObject().get("id").getAsInt() == id) {
                JsonObject payment = paid.getAsJsonObject();
                lines.add("Fatura " + string(payment, "invoiceNumber"));
                lines.add(head);
                lines.add(who);
                lines.add("Forma de pagamento: " + string(payment.getAsJsonObject("paymentForm"), "description"));
                lines.add("Data: " + string(payment, "paymentDate"));
                lines.add("Total: " + euros(payment.get("amount").getAsInt()));
                return lines;
            }
            if (kind.equals("replacement-guides") && offence.json.get("id").getAsInt() == id && !offence.seized.isEmpty()) {
                lines.add("Guia de substituicao de documentos");
                lines.add(head);
                lines.add(who);
                for (JsonObject seized : offence.seized) {
                    lines.add(string(seized.getAsJsonObject("type"), "designation") + " n.o " + string(seized, "number")
                            + ", apreendido em " + string(seized, "seizedDate"));
                }
                return lines;
            }
            for (JsonObject guide : offence.guides) {
                if (kind.equals("presentation-guides") && guide.get("id").getAsInt() == id) {
                    lines.add("Guia de apresentacao " + string(guide, "number"));
                    lines.add(head);
                    lines.add(who);
                    lines.add("Apresentar ate " + string(guide, "deadline") + ":");
                    for (JsonElement document : guide.getAsJsonArray("drivingRequiredDocuments")) {
                        lines.add("- " + string(document, "name"));
                    }
                    return lines;
                }
            }
            for (JsonObject notification : offence.notifications) {
                if (kind.equals("notifications") && notification.get("id").getAsInt() == id) {
                    lines.add("Notificacao " + id);
                    lines.add(head);
                    lines.add(who);
                    lines.add("Notificado pessoalmente em " + string(notification, "date"));
                    return lines;
                }
            }
        }
        return null;
    }

    private static String euros(int cents) {
        return String.format(Locale.ROOT, "%.2f EUR", cents / 100.0);
    }

    /** A one-page PDF with the lines in Helvetica. */
    private static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 790 Td 18 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
        }
        text.append(" ET");
        String content = text.toString();
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + content.getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + content + "\nendstream",
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.size());
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            table.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        }
        table.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(out, table.toString());
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        out.writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    // ---- helpers

    /** Reads the seeds once, and keeps the server's address for the document links. */
    private static void load(StubServer server) {
        sBaseUrl = server.baseUrl();
        if (sSeeds != null) {
            return;
        }
        Path dir = Paths.get(System.getProperty("stub.data", "stubs/data"), "offences");
        sSeeds = new JsonObject();
        sSeeds.add("countries", read(dir.resolve("countries.json")));
        for (String file : List.of("payments.json", "documents.json")) {
            read(dir.resolve(file)).getAsJsonObject().entrySet().forEach(e -> sSeeds.add(e.getKey(), e.getValue()));
        }
        for (JsonElement seed : read(dir.resolve("clients.json")).getAsJsonArray()) {
            JsonObject client = seed.getAsJsonObject().deepCopy();
            JsonArray documents = (JsonArray) client.remove("identificationDocuments");
            int id = client.get("id").getAsInt();
            CLIENTS.put(id, client);
            List<JsonObject> kept = DOCUMENTS.computeIfAbsent(id, k -> new ArrayList<>());
            for (JsonElement document : documents) {
                kept.add(document(document.getAsJsonObject().get("id").getAsInt(), document.getAsJsonObject()));
            }
        }
    }

    private static JsonElement read(Path file) {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonArray seeds(String name) {
        return sSeeds.getAsJsonArray(name);
    }

    private static JsonObject description(int id, String description) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("description", description);
        return item;
    }

    /** Whether the item's list holds the value, or one of the values of a repeated query parameter ("a,b"). */
    private static boolean contains(JsonElement item, String member, String value) {
        for (JsonElement element : item.getAsJsonObject().getAsJsonArray(member)) {
            if (java.util.Arrays.asList(value.split(",")).contains(element.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject find(Iterable<? extends JsonElement> items, int id, String code, String message) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("id").getAsInt() == id) {
                return item.getAsJsonObject();
            }
        }
        throw new RestApi.Failure(404, code, message);
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    private static JsonObject json(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private static String string(JsonElement item, String member) {
        JsonElement value = item.getAsJsonObject().get(member);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static Matcher match(String call, String regex) {
        return RestApi.match(call, regex);
    }

    private static int id(Matcher m, int group) {
        return Integer.parseInt(m.group(group));
    }
}
