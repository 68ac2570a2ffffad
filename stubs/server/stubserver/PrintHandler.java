/*
 * handle reads the JSON body, where numbers become Long or Double and an unreadable or empty body
 * counts as no request. Then, holding the lock on the shared StubData, it records every non-null
 * request in prints before checking it, and gathers each listed notice's lines from ticket,
 * marking the first two of each notice as headings for the star layout. The first missing notice
 * stops the loop, and a wrong entity, a missing notice, an empty list or no request all give 404
 * whatever the printer. Rendering runs after the lock is released: zebra's first CPCL line and
 * brother's PNG height both use 40 plus 30 per line. A printer outside the four gets its 400
 * invalidPrinter reply only when the request itself had no error.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Part of the stub server: the print service /print. Takes
 * {"entityId","infractions":[notice ids],"printer","ticketType","ticketLanguage"} and answers the
 * ticket of those notices in the printer's format: zebra {"cpcl": Base64 of CPCL lines joined by
 * "&lt;rn&gt;"}, printek {"cpcl": Base64 of plain lines joined by "&lt;rn&gt;"}, star the Base64 of
 * the JSON ticket StarTicket draws, brother a PNG image. An unknown notice is answered 404 (with
 * the error envelope for zebra and printek, empty otherwise).
 */
class PrintHandler implements HttpHandler {
    private final StubData data;
    private final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    PrintHandler(StubData data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> request;
        try {
            request = gson.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, Object>>() {}.getType());
        } catch (JsonParseException e) {
            request = null;
        }
        String printer = request == null ? "" : StubData.text(request.get("printer"));
        List<String> lines = new ArrayList<>();
        List<Boolean> headings = new ArrayList<>();
        String error = null;
        synchronized (data) {
            if (request == null) {
                error = "Empty print request";
            } else {
                data.prints().add(request);
                if (StubData.toInt(request.get("entityId")) != data.entityId()) {
                    error = "Entity " + StubData.text(request.get("entityId")) + " not found";
                } else {
                    Object infractions = request.get("infractions");
                    for (Object id : infractions instanceof List ? (List<?>) infractions : List.of()) {
                        Map<String, Object> notice = data.notice(StubData.toInt(id));
                        if (notice == null) {
                            error = "Notice " + StubData.text(id) + " not found";
                            break;
                        }
                        List<String> ticket = ticket(notice, StubData.toInt(request.get("ticketType")), StubData.text(request.get("ticketLanguage")));
                        for (int i = 0; i < ticket.size(); i++) {
                            headings.add(i < 2);
                        }
                        lines.addAll(ticket);
                    }
                    if (lines.isEmpty() && error == null) {
                        error = "No notices to print";
                    }
                }
            }
        }

        if (error != null) {
            boolean json = printer.equals("zebra") || printer.equals("printek");
            send(exchange, 404, "application/json", json ? errorEnvelope("noticeNotFound", error) : new byte[0]);
            return;
        }
        switch (printer) {
            case "zebra":
                List<String> cpcl = new ArrayList<>();
                cpcl.add("! 0 200 200 " + (40 + 30 * lines.size()) + " 1");
                for (int i = 0; i < lines.size(); i++) {
                    cpcl.add("TEXT 7 0 10 " + (20 + 30 * i) + " " + lines.get(i));
                }
                cpcl.add("FORM");
                cpcl.add("PRINT");
                send(exchange, 200, "application/json", cpclReply(String.join("<rn>", cpcl)));
                break;
            case "printek":
                send(exchange, 200, "application/json", cpclReply(String.join("<rn>", lines)));
                break;
            case "star":
                List<Map<String, Object>> drawables = new ArrayList<>();
                for (int i = 0; i < lines.size(); i++) {
                    Map<String, Object> config = new LinkedHashMap<>();
                    config.put("align", headings.get(i) ? "center" : "left");
                    config.put("bold", headings.get(i));
                    Map<String, Object> text = new LinkedHashMap<>();
                    text.put("type", "text");
                    text.put("value", lines.get(i) + "\n");
                    text.put("config", config);
                    drawables.add(text);
                }
                drawables.add(Map.of("type", "linefeed", "value", 2));
                Map<String, Object> ticket = new LinkedHashMap<>();
                ticket.put("config", Map.of());
                ticket.put("ticket", drawables);
                send(exchange, 200, "text/plain", Base64.getEncoder().encode(gson.toJson(ticket).getBytes(StandardCharsets.UTF_8)));
                break;
            case "brother":
                send(exchange, 200, "image/png", png(lines));
                break;
            default:
                send(exchange, 400, "application/json", errorEnvelope("invalidPrinter", "Unknown printer " + printer));
        }
    }

    /** The lines of one notice, the first two its heading. */
    private List<String> ticket(Map<String, Object> notice, int ticketType, String language) {
        boolean en = language.toLowerCase(Locale.ROOT).startsWith("en");
        Map<String, Object> infraction = data.row("situa", "letra", notice.get("id_situacao"));
        Map<String, Object> street = data.row("ruas", "id", notice.get("id_rua"));
        List<String> lines = new ArrayList<>();
        lines.add(data.entityName());
        lines.add((en ? "NOTICE OF INFRACTION" : "AVISO DE INFRACAO") + (ticketType == 2 ? (en ? " (COPY)" : " (2.a VIA)") : ""));
        lines.add((en ? "No.: " : "N.o: ") + notice.get("numero"));
        lines.add((en ? "Date: " : "Data: ") + notice.get("data"));
        lines.add((en ? "Plate: " : "Matricula: ") + StubData.text(notice.get("matricula")));
        lines.add((en ? "Infraction: " : "Infracao: ") + (infraction == null ? "" : infraction.get("descricao")));
        lines.add((en ? "Rule: " : "Norma: ") + (infraction == null ? "" : infraction.get("_norma")));
        lines.add((en ? "Place: " : "Local: ") + (street == null ? "" : street.get("rua")) + ", " + (en ? "spot " : "lugar ")
                + StubData.text(notice.get("lugar")));
        lines.add((en ? "Amount: " : "Valor: ") + String.format(Locale.ROOT, "%.2f EUR", StubData.toDouble(notice.get("valor"))));
        lines.add((en ? "Officer: " : "Fiscal: ") + notice.get("fiscal"));
        return lines;
    }

    private byte[] cpclReply(String text) {
        return gson.toJson(Map.of("cpcl", Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.ISO_8859_1))))
                .getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] png(List<String> lines) throws IOException {
        BufferedImage image = new BufferedImage(800, 40 + 30 * lines.size(), BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.setColor(Color.BLACK);
        try {
            graphics.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 22));
            for (int i = 0; i < lines.size(); i++) {
                graphics.drawString(lines.get(i), 20, 40 + 30 * i);
            }
        } catch (RuntimeException | Error e) {
            // No font on this machine: the ticket stays blank.
        }
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static byte[] errorEnvelope(String code, String message) {
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("code", code);
        detail.put("msg", message);
        Map<String, Object> error = new LinkedHashMap<>(detail);
        error.put("errors", List.of(detail));
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("apiVersion", "1");
        envelope.put("success", false);
        envelope.put("date", StubData.now());
        envelope.put("error", error);
        return new Gson().toJson(envelope).getBytes(StandardCharsets.UTF_8);
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
