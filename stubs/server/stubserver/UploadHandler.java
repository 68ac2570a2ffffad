package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stub server: the picture upload /upload?entityId=E&amp;infractionId=N. Takes the
 * multipart body (one part "uploaded_file") and keeps the file in StubData.uploads(): 200 when
 * kept, 404 for another entity or an unknown notice, 400 for a body without a file part. Without
 * a notice number (0) the file name's UUID names the notice or occupation. GET /upload/ID serves
 * a kept file back.
 */
class UploadHandler implements HttpHandler {
    private final StubData data;

    UploadHandler(StubData data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        if ("GET".equals(exchange.getRequestMethod())) {
            sendPicture(exchange);
            return;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundaryMatcher = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);

        int status;
        synchronized (data) {
            int infractionId = StubData.toInt(query.get("infractionId"));
            if (StubData.toInt(query.get("entityId")) != data.entityId() || (infractionId != 0 && data.notice(infractionId) == null)) {
                status = 404;
            } else if (!boundaryMatcher.find()) {
                status = 400;
            } else {
                String text = new String(body, StandardCharsets.ISO_8859_1);
                String delimiter = "--" + boundaryMatcher.group(1);
                int partStart = text.indexOf(delimiter);
                int[] part = part(text, delimiter, partStart);
                int headersEnd = part[0], partEnd = part[1];
                Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headersEnd < 0 ? "" : text.substring(partStart, headersEnd));
                if (partEnd < 0 || !fileName.find()) {
                    status = 400;
                } else if (infractionId == 0 && (infractionId = owner(fileName.group(1))) < 0) {
                    status = 404;
                } else {
                    Map<String, Object> upload = new LinkedHashMap<>();
                    upload.put("id", data.nextId("upload", 1));
                    upload.put("entityId", data.entityId());
                    upload.put("infractionId", infractionId);
                    upload.put("fileName", fileName.group(1));
                    upload.put("bytes", Arrays.copyOfRange(body, headersEnd + 4, partEnd));
                    upload.put("data", StubData.now());
                    data.uploads().add(upload);
                    status = 200;
                }
            }
        }
        PrintHandler.send(exchange, status, "text/plain", status == 200 ? "1".getBytes(StandardCharsets.UTF_8) : new byte[0]);
    }

    /**
     * In a multipart body read one char per byte, the part whose headers start at partStart: the
     * end of its headers and the end of its content (-1 where missing). The content runs from the
     * blank line after the headers to the CRLF before the next delimiter.
     */
    static int[] part(String text, String delimiter, int partStart) {
        int headersEnd = partStart < 0 ? -1 : text.indexOf("\r\n\r\n", partStart);
        return new int[] {headersEnd, headersEnd < 0 ? -1 : text.indexOf("\r\n" + delimiter, headersEnd + 4)};
    }

    /**
     * A picture sent without a notice number (PicturesUploaderWorker) belongs to the notice or
     * occupation whose UUID starts its file name: the notice id, 0 for an occupation, -1 for none.
     */
    private int owner(String path) {
        String uuid = new java.io.File(path).getName().split("_")[0];
        for (Map<String, Object> notice : data.notices()) {
            if (uuid.equals(notice.get("uuid"))) {
                return StubData.toInt(notice.get("id"));
            }
        }
        for (Map<String, Object> occupation : data.occupations()) {
            if (uuid.equals(occupation.get("uuid"))) {
                return 0;
            }
        }
        return -1;
    }

    /** GET /upload/ID: the bytes of a kept picture (the photo URLs of RestNotices). */
    private void sendPicture(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        String id = exchange.getRequestURI().getPath().replaceFirst("^/upload/?", "");
        synchronized (data) {
            for (Map<String, Object> upload : data.uploads()) {
                if (id.equals(StubData.text(upload.get("id")))) {
                    PrintHandler.send(exchange, 200, "image/jpeg", (byte[]) upload.get("bytes"));
                    return;
                }
            }
        }
        PrintHandler.send(exchange, 404, "text/plain", new byte[0]);
    }
}
