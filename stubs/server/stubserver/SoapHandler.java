package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Part of the stub server: the SOAP endpoint /soap (namespace "datarede"). Reads the request
 * envelope by local names, runs the operation named by the Body's element against StubData and
 * answers &lt;OPResponse&gt;&lt;return&gt;TEXT&lt;/return&gt;, TEXT being the reply the app
 * expects ("0" for bad credentials, the XML or JSON its parsers read, or a reply code). An unknown
 * operation or a broken request is answered with a SOAP Fault (HTTP 500).
 */
class SoapHandler implements HttpHandler {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String WARNING_NUMBER = "com.seldavan.iparque.enforcer.WARNING_NUMBER";
    private static final String TICKET_ID = "com.seldavan.iparque.enforcer.TICKET_ID";
    private static final String TICKET = "com.seldavan.iparque.enforcer.TICKET";
    private static final String TICKET_END_TIME = "com.seldavan.iparque.enforcer.TICKET_END_TIME";
    private static final String TICKET_AMOUNT = "com.seldavan.iparque.enforcer.TICKET_AMOUNT";

    /** The loadTable tables, each with the login tag that carries its date. */
    static final Map<String, String> TABLE_DATE_TAGS = new LinkedHashMap<>();
    /** Fields sent as Base64 of UTF-8, per table. */
    private static final Map<String, Set<String>> BASE64_FIELDS = new LinkedHashMap<>();
    /** Child element of each list field of a table entry. */
    private static final Map<String, String> LIST_ITEMS = Map.of("fiscais", "fiscal", "zonas", "zona");

    static {
        table("exploracoes", "hExploracoes", "exploracao");
        table("zonas", "hZonas", "nome");
        table("ruas", "hRuas", "rua");
        table("situa", "hTiposSituacoes", "descricao");
        table("marcaviatura", "hMarcas", "marca");
        table("modeloviatura", "hModelos", "modelo");
        table("corviatura", "hCores", "cor");
        table("categoria_veiculo", "hCategorias", "nome");
        table("pais", "hPaises", "descricao");
        table("tipo_situacao", "hTiposSituacao", "designacao");
        table("pda_tipo_fim_sessao", "hTiposFimSessao", "descricao");
        table("testemunha", "hTestemunhas", "nome");
        table("local_arruamento", "hLocaisArruamento", "designacao");
        table("tipo_veiculo", "hTipos", "nome");
        table("idioma_talao", "hIdiomasTalao", "codigo", "idioma");
        table("parcometro", "hParcometros");
        table("estado_parcometro", "hEstadosParcometro", "descricao");
    }

    private static void table(String name, String dateTag, String... base64Fields) {
        TABLE_DATE_TAGS.put(name, dateTag);
        BASE64_FIELDS.put(name, new HashSet<>(List.of(base64Fields)));
    }

    private final StubData data;
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    SoapHandler(StubData data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        String operation = "";
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
            Element body = firstChild(document.getDocumentElement(), "Body");
            Element request = body == null ? null : firstChild(body, null);
            if (request == null) {
                throw new IllegalArgumentException("No operation in the SOAP Body");
            }
            operation = request.getLocalName();
            Map<String, String> parameters = new LinkedHashMap<>();
            for (Node node = request.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element) {
                    Element parameter = (Element) node;
                    boolean nil = "true".equals(parameter.getAttributeNS(XSI, "null")) || "true".equals(parameter.getAttributeNS(XSI, "nil"));
                    parameters.put(parameter.getLocalName(), nil ? null : parameter.getTextContent());
                }
            }
            String result;
            synchronized (data) {
                result = dispatch(operation, parameters);
            }
            if (result == null) {
                throw new IllegalArgumentException("Unknown operation " + operation);
            }
            reply = "<soapenv:Envelope xmlns:soapenv=\"" + ENV + "\"><soapenv:Body><ns:" + operation + "Response xmlns:ns=\"datarede\"><return>"
                    + escape(result) + "</return></ns:" + operation + "Response></soapenv:Body></soapenv:Envelope>";
        } catch (Exception e) {
            status = 500;
            reply = "<soapenv:Envelope xmlns:soapenv=\"" + ENV + "\"><soapenv:Body><soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>"
                    + escape(String.valueOf(e.getMessage())) + "</faultstring></soapenv:Fault></soapenv:Body></soapenv:Envelope>";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private String dispatch(String operation, Map<String, String> p) {
        if (operation.equals("login")) {
            return login(p);
        }
        Map<String, Object> supervisor = authenticate(p);
        switch (operation) {
            case "loadTable": return supervisor == null ? "0" : loadTable(p.get("tableName"));
            case "registaMotivoFimSessao": return supervisor == null ? "0" : keep(data.logoutReasons(), p, supervisor);
            case "setNotificationToken":
                if (supervisor == null) return "0";
                data.notificationTokens().put(name(supervisor), p.get("token"));
                return "1";
            case "logLocations": return supervisor == null ? "0" : keep(data.locations(), p, supervisor);
            case "logsMemoryInformation":
            case "logsNetworkInformation":
            case "logsNetworkRequestsInformation":
                if (supervisor == null) return "0";
                p.put("log", operation);
                return keep(data.deviceLogs(), p, supervisor);
            case "iniciarRua": return supervisor == null ? "0" : startStreet(p, supervisor);
            case "finalizarRua": return supervisor == null ? "0" : completeStreet(p);
            case "verificaSituacaoVeiculo": return supervisor == null ? "0" : checkLicensePlate(p);
            case "ocupadoSituacao": return supervisor == null ? "0" : registerOccupation(p, supervisor);
            case "formalizarAviso": return supervisor == null ? "0" : issueNotice(p, supervisor);
            case "ratificarAviso": return supervisor == null ? "0" : ratifyNotice(p, supervisor);
            case "registosEmitidosFiscal": return supervisor == null ? "0" : issuedRecords(noticesOf(supervisor));
            case "pesquisarRegistosEmitidos": return supervisor == null ? "0" : issuedRecords(searchNotices(p));
            case "retornaDadosAviso": return supervisor == null ? "0" : notice(p);
            case "retornaInfracoesRuas": return supervisor == null ? "0" : streetsInfractions();
            case "retornaInfracoesRua": return supervisor == null ? "0" : streetInfractions(p);
            case "getStreetSectionsEnforcement": return supervisor == null ? "0" : streetEnforcements(supervisor);
            case "getStreetSectionEnforcement": return supervisor == null ? "0" : streetEnforcement(p);
            case "updateStreetSectionEnforcement": return supervisor == null ? "0" : updateStreetEnforcement(p);
            case "recolhasRegistadasFiscal": return supervisor == null ? "0" : collections(supervisor);
            case "retornaDadosRecolha": return supervisor == null ? "0" : collection(p);
            case "guardarRecolha": return supervisor == null ? "0" : saveCollection(p, supervisor);
            case "eliminarRecolha": return supervisor == null ? "0" : deleteCollection(p);
            case "marcaMensagemLida":
                if (supervisor == null) return "0";
                data.readMessages().add(p.get("uuid"));
                return "1";
            default: return null;
        }
    }

    /**
     * The supervisor whose entity, name and password the request carries, under whichever names
     * the operation uses for them, or null.
     */
    private Map<String, Object> authenticate(Map<String, String> p) {
        String entity = first(p, "idConcessionaria", "entityId");
        String name = first(p, "utilizador", "supervisor", "codigo", "name");
        String password = first(p, "pass", "password", "senha");
        return data.supervisor(StubData.toInt(entity), name, password);
    }

    private static String first(Map<String, String> p, String... keys) {
        for (String key : keys) {
            if (p.containsKey(key)) {
                return p.get(key);
            }
        }
        return null;
    }

    private static String name(Map<String, Object> supervisor) {
        return (String) supervisor.get("name");
    }

    /** The request parameters without the password. */
    private static Map<String, Object> request(Map<String, String> p) {
        Map<String, Object> row = new LinkedHashMap<>(p);
        row.keySet().removeAll(List.of("pass", "password", "senha"));
        return row;
    }

    /** Adds the request to a list with who sent it and when. */
    private static String keep(List<Map<String, Object>> list, Map<String, String> p, Map<String, Object> supervisor) {
        Map<String, Object> row = request(p);
        row.put("fiscal", name(supervisor));
        row.put("data", StubData.now());
        list.add(row);
        return "1";
    }

    // ---- login and tables

    private String login(Map<String, String> p) {
        Map<String, Object> supervisor = authenticate(p);
        if (supervisor == null) {
            return "0";
        }
        String token = UUID.randomUUID().toString();
        data.authenticationTokens().put(name(supervisor), token);
        if (p.get("idGCM") != null && !p.get("idGCM").isEmpty()) {
            data.notificationTokens().put(name(supervisor), p.get("idGCM"));
        }

        Xml xml = new Xml().open("login");
        xml.leaf("supervisorId", supervisor.get("id"));
        xml.leaf("supervisorRoleId", supervisor.get("roleId"));
        xml.leaf("authenticationToken", token);
        for (Map.Entry<String, Object> setting : data.settings().entrySet()) {
            if (setting.getKey().startsWith("entity")) {
                continue;
            }
            if (setting.getValue() instanceof Map) {
                xml.open(setting.getKey());
                for (Map.Entry<?, ?> field : ((Map<?, ?>) setting.getValue()).entrySet()) {
                    xml.leaf(field.getKey().toString(), field.getValue());
                }
                xml.close(setting.getKey());
            } else {
                xml.leaf(setting.getKey(), setting.getValue());
            }
        }
        for (Map.Entry<String, String> table : TABLE_DATE_TAGS.entrySet()) {
            xml.leaf(table.getValue(), data.tableDate(table.getKey()));
        }
        for (Object routeId : (List<?>) supervisor.get("routes")) {
            Map<String, Object> route = data.row("rotas", "id", routeId);
            if (route == null) {
                continue;
            }
            xml.open("rota").leaf("id", route.get("id")).leaf("descricao", route.get("descricao"));
            for (Object street : (List<?>) route.get("ruas")) {
                xml.leaf("rua", street);
            }
            xml.close("rota");
        }
        return xml.close("login").toString();
    }

    /** &lt;tabela&gt;&lt;data&gt;dd-MM-yy HH:mm:ss&lt;/data&gt;&lt;registo&gt;fields&lt;/registo&gt;...&lt;/tabela&gt; */
    private String loadTable(String name) {
        if (name == null || !TABLE_DATE_TAGS.containsKey(name) || data.table(name) == null) {
            return "0";
        }
        Date date = StubData.parse(data.tableDate(name));
        Xml xml = new Xml().open("tabela");
        xml.leaf("data", new SimpleDateFormat("dd-MM-yy HH:mm:ss", Locale.ENGLISH).format(date != null ? date : new Date()));
        Set<String> base64 = BASE64_FIELDS.get(name);
        for (Map<String, Object> row : data.table(name)) {
            xml.open("registo");
            for (Map.Entry<String, Object> field : row.entrySet()) {
                String key = field.getKey();
                if (key.startsWith("_")) {
                    continue;
                }
                if (field.getValue() instanceof List) {
                    xml.open(key);
                    for (Object item : (List<?>) field.getValue()) {
                        xml.leaf(LIST_ITEMS.get(key), item);
                    }
                    xml.close(key);
                } else if (base64.contains(key)) {
                    xml.leaf(key, Base64.getEncoder().encodeToString(StubData.text(field.getValue()).getBytes(StandardCharsets.UTF_8)));
                } else {
                    xml.leaf(key, field.getValue());
                }
            }
            xml.close("registo");
        }
        return xml.close("tabela").toString();
    }

    // ---- street loop

    private String startStreet(Map<String, String> p, Map<String, Object> supervisor) {
        if (data.row("ruas", "id", p.get("idRua")) == null) {
            return "0";
        }
        Map<String, Object> enforcement = request(p);
        int id = data.nextId("streetEnforcement", 1);
        enforcement.put("id", id);
        enforcement.put("fiscal", name(supervisor));
        enforcement.put("stateId", 1);
        enforcement.put("start", StubData.now());
        enforcement.put("end", null);
        data.streetEnforcements().add(enforcement);
        return String.valueOf(id);
    }

    private String completeStreet(Map<String, String> p) {
        Map<String, Object> enforcement = data.streetEnforcement(StubData.toInt(p.get("idInicioRua")));
        if (enforcement == null) {
            return "0";
        }
        enforcement.put("stateId", 3);
        enforcement.put("end", StubData.now());
        return "1";
    }

    /** Whether spots from..to (0 = no spot) lie outside the street of the enforcement. */
    private boolean invalidSpot(Map<String, Object> enforcement, int from, int to) {
        if (enforcement == null || from == 0) {
            return false;
        }
        Map<String, Object> street = data.row("ruas", "id", enforcement.get("idRua"));
        int begin = StubData.toInt(street.get("lugarinicial"));
        int end = StubData.toInt(street.get("lugares"));
        return Math.min(from, to) < begin || Math.max(from, to) > end;
    }

    private String registerOccupation(Map<String, String> p, Map<String, Object> supervisor) {
        Map<String, Object> enforcement = data.streetEnforcement(StubData.toInt(p.get("id_ocupaa")));
        if (enforcement == null || data.row("situa", "letra", p.get("situacao")) == null) {
            return "0";
        }
        int from = StubData.toInt(p.get("lugar"));
        int to = StubData.toInt(p.get("lugarF"));
        if (invalidSpot(enforcement, from, to == 0 ? from : to)) {
            return "INVALID_SPOT";
        }
        // Validating an abandoned vehicle (an infraction of type 3) is recorded on the vehicle.
        JsonObject abandoned = abandonedVehicle(enforcement.get("idRua"), p.get("matricula"));
        if (abandoned != null && StubData.toInt(data.row("situa", "letra", p.get("situacao")).get("idtiposituacao")) == 3) {
            abandoned.addProperty("stateId", 2);
            abandoned.addProperty("lastValidationDateTime", StubData.now());
        }
        Map<String, Object> occupation = request(p);
        occupation.put("id", data.nextId("occupation", 1));
        occupation.put("fiscal", name(supervisor));
        occupation.put("data", StubData.now());
        data.occupations().add(occupation);
        return "1";
    }

    private static String plateKey(String plate) {
        return plate == null ? "" : plate.toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9]", "");
    }

    private Map<String, Object> vehicle(String plate) {
        for (Map<String, Object> vehicle : data.vehicles()) {
            if (plateKey((String) vehicle.get("matricula")).equals(plateKey(plate))) {
                return vehicle;
            }
        }
        return null;
    }

    /** The abandoned vehicle with the plate, flagged or validated on the street, or null. */
    private static JsonObject abandonedVehicle(Object streetId, String plate) {
        for (JsonElement item : RestStreet.abandoned().getAsJsonArray("vehicles")) {
            JsonObject vehicle = item.getAsJsonObject();
            if (vehicle.get("streetId").getAsInt() == StubData.toInt(streetId) && vehicle.get("stateId").getAsInt() <= 2
                    && plateKey(vehicle.getAsJsonObject("vehicle").get("licensePlate").getAsString()).equals(plateKey(plate))) {
                return vehicle;
            }
        }
        return null;
    }

    private static boolean validNow(Map<?, ?> ticketOrPermit) {
        Date now = new Date();
        Date start = ticketOrPermit.get("inicio") == null ? null : StubData.parse((String) ticketOrPermit.get("inicio"));
        Date end = StubData.parse((String) ticketOrPermit.get("fim"));
        return (start == null || !now.before(start)) && end != null && now.before(end);
    }

    private List<Map<String, Object>> noticesOfPlate(String plate) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> notice : data.notices()) {
            if (plateKey((String) notice.get("matricula")).equals(plateKey(plate))) {
                result.add(notice);
            }
        }
        return result;
    }

    /** The first infraction of the type: 2 records a presence rather than issuing a notice, 3 an abandoned vehicle. */
    private String infraction(int type) {
        for (Map<String, Object> infraction : data.table("situa")) {
            if (StubData.toInt(infraction.get("idtiposituacao")) == type) {
                return StubData.text(infraction.get("letra"));
            }
        }
        return "";
    }

    private static String hours(String dateTime) {
        return dateTime == null || dateTime.length() < 16 ? "" : dateTime.substring(11, 16);
    }

    /**
     * Reply codes for a bad infraction or ticket time; otherwise one card per ticket, permit and
     * warning of the vehicle, for its flag as abandoned on the street, per earlier notice and per
     * earlier occupation of the plate, the vehicle's known data and the notice totals.
     */
    private String checkLicensePlate(Map<String, String> p) {
        String plate = p.get("matricula");
        Map<String, Object> infraction = data.row("situa", "letra", p.get("idSituacao"));
        if (infraction == null) {
            return "INVALID_SITUATION_ISSUE_INFRACTION";
        }
        String startTime = StubData.text(p.get("horaInicio"));
        String endTime = StubData.text(p.get("horaFim"));
        if (!startTime.isEmpty() && !endTime.isEmpty() && endTime.compareTo(startTime) <= 0) {
            return "INVALID_TICKET_TIME";
        }
        // The warnings are told once per street enforcement: going on after one does not meet it again.
        boolean told = data.checkedPlates().contains(plateKey(plate) + "#" + StubData.toInt(p.get("idOcupaa")));
        data.checkedPlates().add(plateKey(plate) + "#" + StubData.toInt(p.get("idOcupaa")));
        String letter = StubData.text(infraction.get("letra"));
        Object amount = infraction.get("_valor");
        Xml xml = new Xml().open("situacao");

        Map<String, Object> vehicle = vehicle(plate);
        if (vehicle != null) {
            for (Object item : vehicle.get("titulos") == null ? List.of() : (List<?>) vehicle.get("titulos")) {
                Map<?, ?> ticket = (Map<?, ?>) item;
                // A ticket the request already states (the times its card's action handed on) gets no card again.
                if (hours((String) ticket.get("inicio")).equals(startTime) && hours((String) ticket.get("fim")).equals(endTime)) {
                    continue;
                }
                boolean valid = validNow(ticket);
                card(xml, valid ? "#388E3C" : "#F57C00", valid ? "Titulo valido" : "Titulo caducado",
                        valid ? "VALID_PARKING_TICKET" : "EXPIRED_PARKING_TICKET", "parking_meter_ticket", "",
                        "Inicio", ticket.get("inicio"), "Fim", ticket.get("fim"), "Valor", ticket.get("valor"));
                if (valid) {
                    action(xml, "REGISTER_OCCUPATION", "Registar ocupacao", infraction(2), 0);
                } else {
                    action(xml, "ISSUE_INFRACTION", "Emitir aviso", letter, amount, TICKET_ID, ticket.get("id"),
                            TICKET, hours((String) ticket.get("inicio")), TICKET_END_TIME, hours((String) ticket.get("fim")),
                            TICKET_AMOUNT, ticket.get("valor"));
                }
                xml.close("cartao");
            }
            for (Object item : vehicle.get("disticos") == null ? List.of() : (List<?>) vehicle.get("disticos")) {
                Map<?, ?> permit = (Map<?, ?>) item;
                if (validNow(permit)) {
                    card(xml, "#1976D2", "Distico valido", "VALID_PERMIT", "resident", StubData.text(permit.get("descricao")),
                            "Zona", permit.get("zona"), "Validade", permit.get("fim"));
                    action(xml, "REGISTER_OCCUPATION", "Registar ocupacao", infraction(2), 0);
                    xml.close("cartao");
                }
            }
            for (Object item : vehicle.get("alertas") == null || told ? List.of() : (List<?>) vehicle.get("alertas")) {
                Map<?, ?> alert = (Map<?, ?>) item;
                card(xml, "#FBC02D", StubData.text(alert.get("titulo")), "ALERT", "alert", StubData.text(alert.get("mensagem")));
                xml.close("cartao");
            }
        }
        JsonObject abandoned = abandonedVehicle(p.get("idRua"), plate);
        if (abandoned != null && !told) {
            card(xml, "#F57C00", "Veiculo abandonado", "ALERT", "abandoned_vehicle", "", "Sinalizado", abandoned.get("registryDateTime").getAsString());
            action(xml, "VALIDATE", "Validar", infraction(3), 0);
            xml.close("cartao");
        }
        double amountNotices = 0;
        List<Map<String, Object>> notices = noticesOfPlate(plate);
        for (Map<String, Object> notice : notices) {
            amountNotices += StubData.toDouble(notice.get("valor"));
            if (notice.get("ratificacaoData") != null) {
                continue;
            }
            Map<String, Object> street = data.row("ruas", "id", notice.get("id_rua"));
            Map<String, Object> noticeInfraction = data.row("situa", "letra", notice.get("id_situacao"));
            card(xml, "#D32F2F", "Aviso " + notice.get("numero"), "INFRACTION", "ticket", "",
                    "Data", notice.get("data"), "Rua", street == null ? "" : street.get("rua"),
                    "Infracao", noticeInfraction == null ? "" : noticeInfraction.get("descricao"));
            action(xml, "RATIFY_AND_ISSUE_INFRACTION", "Ratificar e emitir", letter, amount, WARNING_NUMBER, notice.get("id"));
            action(xml, "RATIFY_AND_REGISTER_OCCUPATION", "Ratificar e registar", infraction(2), 0, WARNING_NUMBER, notice.get("id"));
            xml.close("cartao");
        }
        for (Map<String, Object> occupation : data.occupations()) {
            if (!plateKey((String) occupation.get("matricula")).equals(plateKey(plate)) || plateKey(plate).isEmpty()) {
                continue;
            }
            Map<String, Object> enforcement = data.streetEnforcement(StubData.toInt(occupation.get("id_ocupaa")));
            Map<String, Object> street = enforcement == null ? null : data.row("ruas", "id", enforcement.get("idRua"));
            card(xml, "#757575", "Presenca registada", "VEHICLE_PRESENCE_RECORD", "vehicle", "",
                    "Data", occupation.get("data"), "Rua", street == null ? "" : street.get("rua"), "Lugar", occupation.get("lugar"));
            action(xml, "ISSUE_INFRACTION", "Emitir aviso", letter, amount);
            xml.close("cartao");
        }
        if (vehicle != null) {
            xml.open("veiculo").leaf("marca", vehicle.get("marca")).leaf("modelo", vehicle.get("modelo"))
                    .leaf("cor", vehicle.get("cor")).leaf("pais", vehicle.get("pais")).leaf("categoria", vehicle.get("categoria"))
                    .leaf("tipo", vehicle.get("tipo")).leaf("isValidated", vehicle.get("validado")).close("veiculo");
        }
        xml.leaf("noticeAmount", amount).leaf("numberNotices", notices.size()).leaf("amountNotices", amountNotices);
        return xml.close("situacao").toString();
    }

    /** Opens a cartao with its head and data (label, value pairs); the caller adds actions and closes it. */
    private static void card(Xml xml, String color, String title, String type, String icon, String message, Object... labelsAndValues) {
        xml.open("cartao").leaf("cor", color).leaf("titulo", title).leaf("tipo", type).leaf("icon", icon).leaf("mensagem", message);
        for (int i = 0; i < labelsAndValues.length; i += 2) {
            xml.open("dado").leaf("nome", labelsAndValues[i]).leaf("valor", labelsAndValues[i + 1]).close("dado");
        }
    }

    private static void action(Xml xml, String type, String name, String infraction, Object amount, Object... extras) {
        xml.open("acao").leaf("tipo", type).leaf("nome", name).leaf("situacao", infraction).leaf("valor", amount);
        for (int i = 0; i < extras.length; i += 2) {
            xml.open("extra").leaf("nome", extras[i]).leaf("valor", extras[i + 1]).close("extra");
        }
        xml.close("acao");
    }

    private String issueNotice(Map<String, String> p, Map<String, Object> supervisor) {
        Map<String, Object> infraction = data.row("situa", "letra", p.get("id_situacao"));
        if (infraction == null) {
            return "INVALID_SITUATION_ISSUE_INFRACTION";
        }
        Map<String, Object> enforcement = data.streetEnforcement(StubData.toInt(p.get("id_inicio_rua")));
        int spot = StubData.toInt(p.get("lugar"));
        if (invalidSpot(enforcement, spot, spot)) {
            return "INVALID_SPOT";
        }
        // A valid ticket the supervisor was not shown yet (by a plate check or an earlier reply)
        // is told once; issuing again goes through.
        String checked = plateKey(p.get("matricula")) + "#" + StubData.toInt(p.get("id_inicio_rua"));
        Map<String, Object> vehicle = vehicle(p.get("matricula"));
        if (vehicle != null && vehicle.get("titulos") != null && !data.checkedPlates().contains(checked)) {
            for (Object ticket : (List<?>) vehicle.get("titulos")) {
                if (validNow((Map<?, ?>) ticket)) {
                    data.checkedPlates().add(checked);
                    return "HAS_NEW_TICKETS";
                }
            }
        }
        int id = data.nextId("notice", 1001);
        Map<String, Object> notice = request(p);
        notice.put("id", id);
        notice.put("numero", "AV-" + id);
        notice.put("estado", "Emitido");
        notice.put("data", StubData.now());
        // The supervisor's code (his login): WarningDetailsActivity compares it with the user.
        notice.put("idFiscal", name(supervisor));
        notice.put("fiscal", name(supervisor));
        notice.put("valor", infraction.get("_valor"));
        data.notices().add(notice);

        Xml xml = new Xml().open("aviso").leaf("id", id);
        if (StubData.toInt(p.get("removalId")) > 0) {
            xml.leaf("vehicleRemovalId", p.get("removalId"));
        }
        return xml.close("aviso").toString();
    }

    private String ratifyNotice(Map<String, String> p, Map<String, Object> supervisor) {
        Map<String, Object> notice = data.notice(StubData.toInt(p.get("idAviso")));
        if (notice == null) {
            return "0";
        }
        notice.put("estado", "Ratificado");
        notice.put("ratificacaoFiscal", name(supervisor));
        notice.put("ratificacaoData", StubData.now());
        return "1";
    }

    // ---- issued records and notices

    private List<Map<String, Object>> noticesOf(Map<String, Object> supervisor) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> notice : data.notices()) {
            if (name(supervisor).equals(notice.get("fiscal"))) {
                result.add(notice);
            }
        }
        return result;
    }

    /** Filters by plate (part of it), number (id or numero) and day range (dd/MM/yyyy), each when given. */
    private List<Map<String, Object>> searchNotices(Map<String, String> p) {
        String plate = plateKey(p.get("matricula"));
        String number = StubData.text(p.get("idRegisto")).trim();
        String from = day(p.get("dataInicioRegisto"));
        String to = day(p.get("dataFimRegisto"));
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> notice : data.notices()) {
            String noticeDay = ((String) notice.get("data")).substring(0, 10);
            if ((plate.isEmpty() || plateKey((String) notice.get("matricula")).contains(plate))
                    && (number.isEmpty() || number.equals(StubData.text(notice.get("id"))) || number.equalsIgnoreCase((String) notice.get("numero")))
                    && (from.isEmpty() || noticeDay.compareTo(from) >= 0)
                    && (to.isEmpty() || noticeDay.compareTo(to) <= 0)) {
                result.add(notice);
            }
        }
        return result;
    }

    /** dd/MM/yyyy as yyyy-MM-dd, "" when empty or not a date. */
    private static String day(String date) {
        if (date == null || !date.matches("\\d{2}/\\d{2}/\\d{4}")) {
            return "";
        }
        return date.substring(6) + "-" + date.substring(3, 5) + "-" + date.substring(0, 2);
    }

    private String issuedRecords(List<Map<String, Object>> notices) {
        Xml xml = new Xml().open("registos");
        for (Map<String, Object> notice : notices) {
            Map<String, Object> street = data.row("ruas", "id", notice.get("id_rua"));
            Map<String, Object> infraction = data.row("situa", "letra", notice.get("id_situacao"));
            xml.open("registo").leaf("id", notice.get("id")).leaf("numero", notice.get("numero"))
                    .leaf("matricula", notice.get("matricula")).leaf("data", notice.get("data")).leaf("valor", notice.get("valor"))
                    .leaf("rua", street == null ? "" : street.get("rua")).leaf("infracao", infraction == null ? "" : infraction.get("descricao"))
                    .close("registo");
        }
        return xml.close("registos").toString();
    }

    private String notice(Map<String, String> p) {
        Map<String, Object> notice = data.notice(StubData.toInt(p.get("idAviso")));
        if (notice == null) {
            return "1";
        }
        Map<String, Object> infraction = data.row("situa", "letra", notice.get("id_situacao"));
        Map<String, Object> type = infraction == null ? null : data.row("tipo_situacao", "id", infraction.get("idtiposituacao"));
        Map<String, Object> street = data.row("ruas", "id", notice.get("id_rua"));
        Map<String, Object> zone = street == null ? null : data.row("zonas", "id", street.get("zona"));
        Map<String, Object> city = data.row("exploracoes", "nome", notice.get("sigla"));
        Xml xml = new Xml().open("aviso").leaf("id", notice.get("id")).leaf("numero", notice.get("numero"))
                .leaf("estado", notice.get("estado")).leaf("idFiscal", notice.get("idFiscal")).leaf("fiscal", notice.get("fiscal"))
                .leaf("data", notice.get("data"));
        xml.open("infracao").leaf("id", notice.get("id_situacao")).leaf("tipo", value(type, "designacao"))
                .leaf("nome", value(infraction, "descricao")).leaf("descricao", value(infraction, "descricao"))
                .leaf("codigo", notice.get("id_situacao")).leaf("normaInfringida", value(infraction, "_norma"))
                .leaf("valor", notice.get("valor")).close("infracao");
        xml.open("local").leaf("exploracao", value(city, "exploracao")).leaf("zona", value(zone, "nome")).leaf("setor", "")
                .leaf("rua", value(street, "rua")).leaf("lugar", notice.get("lugar")).leaf("numeroPorta", notice.get("nPorta"))
                .close("local");
        xml.open("veiculo").leaf("matricula", notice.get("matricula"))
                .leaf("pais", value(data.row("pais", "id", notice.get("idPais")), "descricao"))
                .leaf("marca", value(data.row("marcaviatura", "n_marcaviatura", notice.get("idMarca")), "marca"))
                .leaf("modelo", value(data.row("modeloviatura", "n_modeloviatura", notice.get("idModelo")), "modelo"))
                .leaf("cor", notice.get("idCor"))
                .leaf("categoria", value(data.row("categoria_veiculo", "id", notice.get("idCategoriaVeiculo")), "nome"))
                .leaf("tipo", value(data.row("tipo_veiculo", "id", notice.get("idTipoVeiculo")), "nome"))
                .close("veiculo");
        if (notice.get("ratificacaoData") != null) {
            xml.open("ratificacao").leaf("fiscal", notice.get("ratificacaoFiscal")).leaf("data", notice.get("ratificacaoData"))
                    .close("ratificacao");
        }
        return xml.close("aviso").toString();
    }

    private static Object value(Map<String, Object> row, String key) {
        return row == null ? "" : row.get(key);
    }

    private String streetsInfractions() {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Map<String, Object> notice : data.notices()) {
            counts.merge(StubData.text(notice.get("id_rua")), 1, Integer::sum);
        }
        if (counts.isEmpty()) {
            return "1";
        }
        Xml xml = new Xml().open("ruas");
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            xml.open("streetInfractions").open("street").leaf("id", count.getKey())
                    .leaf("name", value(data.row("ruas", "id", count.getKey()), "rua")).close("street")
                    .leaf("numberInfractions", count.getValue()).close("streetInfractions");
        }
        return xml.close("ruas").toString();
    }

    private String streetInfractions(Map<String, String> p) {
        List<Map<String, Object>> notices = new ArrayList<>();
        for (Map<String, Object> notice : data.notices()) {
            if (StubData.toInt(notice.get("id_rua")) == StubData.toInt(p.get("idRua"))) {
                notices.add(notice);
            }
        }
        return notices.isEmpty() ? "1" : issuedRecords(notices);
    }

    // ---- street section enforcements (JSON)

    private String streetEnforcements(Map<String, Object> supervisor) {
        List<Object> result = new ArrayList<>();
        for (Map<String, Object> enforcement : data.streetEnforcements()) {
            if (name(supervisor).equals(enforcement.get("fiscal"))) {
                result.add(enforcedStreet(enforcement));
            }
        }
        return gson.toJson(result);
    }

    private String streetEnforcement(Map<String, String> p) {
        Map<String, Object> enforcement = data.streetEnforcement(StubData.toInt(p.get("streetSectionEnforcementId")));
        return enforcement == null ? "0" : gson.toJson(enforcedStreet(enforcement));
    }

    private String updateStreetEnforcement(Map<String, String> p) {
        Map<String, Object> enforcement = data.streetEnforcement(StubData.toInt(p.get("streetSectionEnforcementId")));
        int state = StubData.toInt(p.get("streetSectionEnforcementStateId"));
        if (enforcement == null || state < 1 || state > 4) {
            return "0";
        }
        enforcement.put("stateId", state);
        enforcement.put("end", state >= 3 ? StubData.now() : null);
        return "1";
    }

    private static Map<String, Object> named(String idKey, Object id, String name) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(idKey, id);
        map.put("name", name);
        return map;
    }

    /** The EnforcedStreet JSON of a street enforcement. */
    private Map<String, Object> enforcedStreet(Map<String, Object> enforcement) {
        int id = StubData.toInt(enforcement.get("id"));
        Map<String, Object> street = data.row("ruas", "id", enforcement.get("idRua"));
        int begin = StubData.toInt(street.get("lugarinicial"));
        int end = StubData.toInt(street.get("lugares"));
        Set<Integer> spots = new HashSet<>();
        for (Map<String, Object> occupation : data.occupations()) {
            if (StubData.toInt(occupation.get("id_ocupaa")) == id && StubData.toInt(occupation.get("lugar")) > 0) {
                int from = StubData.toInt(occupation.get("lugar"));
                int to = Math.max(from, StubData.toInt(occupation.get("lugarF")));
                for (int spot = Math.min(from, to); spot <= to; spot++) spots.add(spot);
            }
        }
        for (Map<String, Object> notice : data.notices()) {
            if (StubData.toInt(notice.get("id_inicio_rua")) == id && StubData.toInt(notice.get("lugar")) > 0) {
                spots.add(StubData.toInt(notice.get("lugar")));
            }
        }
        Date start = StubData.parse((String) enforcement.get("start"));
        Date stop = enforcement.get("end") == null ? new Date() : StubData.parse((String) enforcement.get("end"));
        int state = StubData.toInt(enforcement.get("stateId"));
        int numbering = StubData.toInt(enforcement.get("streetSectionEnforcementNumberingTypeId"));

        Map<String, Object> section = new LinkedHashMap<>();
        section.put("id", street.get("id"));
        section.put("name", street.get("rua"));
        section.put("zoneId", street.get("zona"));
        section.put("cityId", street.get("sigla"));
        section.put("beginSpot", begin);
        section.put("endSpot", end);

        Map<String, Object> route = data.row("rotas", "id", enforcement.get("idRota"));
        Map<String, Object> routeJson = route == null ? null : named("id", route.get("id"), (String) route.get("descricao"));
        if (routeJson != null) {
            routeJson.put("streets", route.get("ruas"));
        }
        Map<String, Object> meterState = data.row("estado_parcometro", "id", enforcement.get("idEstadoParcometro"));
        Map<String, Object> witness = data.row("testemunha", "id", enforcement.get("idTestemunha"));

        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", id);
        json.put("numberSpots", end - begin + 1);
        json.put("numberSpotsEnforced", spots.size());
        json.put("enforcementDuration", (int) ((stop.getTime() - start.getTime()) / 60000));
        json.put("expectedEnforcementDuration", street.get("_duracaoPrevista"));
        json.put("startingDateTime", enforcement.get("start"));
        json.put("endingDateTime", enforcement.get("end"));
        json.put("streetSection", section);
        json.put("route", routeJson);
        json.put("streetSectionEnforcementState", named("id", state, new String[]{"", "Em curso", "Em pausa", "Terminada", "Cancelada"}[state]));
        json.put("streetSectionEnforcementNumberingType", named("id", numbering, numbering == 2 ? "Decrescente" : "Crescente"));
        json.put("parkingMeterState", meterState == null ? null : named("id", meterState.get("id"), (String) meterState.get("descricao")));
        json.put("witness", witness == null ? null : named("code", witness.get("id"), (String) witness.get("nome")));
        return json;
    }

    // ---- parking meter collections

    private String collectionXml(Xml xml, Map<String, Object> collection) {
        xml.open("recolha").leaf("id", collection.get("id")).leaf("idParcometro", collection.get("idParcometro"))
                .leaf("valor", collection.get("valor")).leaf("coleta", collection.get("coleta")).leaf("data", collection.get("data"))
                .leaf("totalBilhetes", collection.get("totalBilhetes")).leaf("totalTempo", collection.get("totalTempo"))
                .leaf("observacoes", collection.get("observacoes")).close("recolha");
        return xml.toString();
    }

    private Map<String, Object> findCollection(int id) {
        for (Map<String, Object> collection : data.collections()) {
            if (StubData.toInt(collection.get("id")) == id) {
                return collection;
            }
        }
        return null;
    }

    private String collections(Map<String, Object> supervisor) {
        Xml xml = new Xml().open("recolhas");
        boolean any = false;
        for (Map<String, Object> collection : data.collections()) {
            if (name(supervisor).equals(collection.get("fiscal"))) {
                collectionXml(xml, collection);
                any = true;
            }
        }
        return any ? xml.close("recolhas").toString() : "1";
    }

    private String collection(Map<String, String> p) {
        Map<String, Object> collection = findCollection(StubData.toInt(p.get("idRecolha")));
        return collection == null ? "0" : collectionXml(new Xml(), collection);
    }

    /** idRecolha 0 adds a collection, another id changes it; valor comes in hundredths. */
    private String saveCollection(Map<String, String> p, Map<String, Object> supervisor) {
        Map<String, Object> parkingMeter = data.row("parcometro", "nummaquina", p.get("parcometro"));
        if (parkingMeter == null) {
            return "INVALID_PARKING_METER";
        }
        int id = StubData.toInt(p.get("idRecolha"));
        Map<String, Object> collection;
        if (id == 0) {
            collection = new LinkedHashMap<>();
            collection.put("id", data.nextId("collection", 1));
            collection.put("fiscal", name(supervisor));
            collection.put("data", StubData.now());
            data.collections().add(collection);
        } else {
            collection = findCollection(id);
            if (collection == null) {
                return "0";
            }
        }
        collection.put("idParcometro", parkingMeter.get("id"));
        collection.put("parcometro", p.get("parcometro"));
        collection.put("valor", StubData.toInt(p.get("valor")) / 100.0);
        collection.put("coleta", StubData.toInt(p.get("coleta")));
        collection.put("totalBilhetes", StubData.toInt(p.get("totalBilhetes")));
        collection.put("totalTempo", StubData.toInt(p.get("totalTempo")));
        collection.put("observacoes", p.get("observacoes"));
        return "SUCCESS";
    }

    private String deleteCollection(Map<String, String> p) {
        Map<String, Object> collection = findCollection(StubData.toInt(p.get("idRecolha")));
        if (collection == null) {
            return "0";
        }
        data.collections().remove(collection);
        return "1";
    }

    // ---- XML text

    private static Element firstChild(Element parent, String localName) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (localName == null || localName.equals(node.getLocalName()))) {
                return (Element) node;
            }
        }
        return null;
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Builds an unprefixed XML document of text-only leaves, with no whitespace between tags. */
    static class Xml {
        private final StringBuilder sb = new StringBuilder();

        Xml open(String name) {
            sb.append('<').append(name).append('>');
            return this;
        }

        Xml close(String name) {
            sb.append("</").append(name).append('>');
            return this;
        }

        Xml leaf(Object name, Object value) {
            return open(name.toString()).text(value).close(name.toString());
        }

        Xml text(Object value) {
            sb.append(escape(StubData.text(value)));
            return this;
        }

        @Override
        public String toString() {
            return sb.toString();
        }
    }
}
