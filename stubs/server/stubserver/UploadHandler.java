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
 * kept, 404 for another entity or an unknown notice, 400 for a body without a file part.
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
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundaryMatcher = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);

        int status;
        synchronized (data) {
            int infractionId = StubData.toInt(query.get("infractionId"));
            if (StubData.toInt(query.get("entityId")) != data.entityId() || data.notice(infractionId) == null) {
                status = 404;
            } else if (!boundaryMatcher.find()) {
                status = 400;
            } else {
                // The part runs from the blank line after its headers to the CRLF before the next boundary.
                String text = new String(body, StandardCharsets.ISO_8859_1);
                String delimiter = "--" + boundaryMatcher.group(1);
                int partStart = text.indexOf(delimiter);
                int headersEnd = partStart < 0 ? -1 : text.indexOf("\r\n\r\n", partStart);
                int partEnd = headersEnd < 0 ? -1 : text.indexOf("\r\n" + delimiter, headersEnd + 4);
                Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headersEnd < 0 ? "" : text.substring(partStart, headersEnd));
                if (partEnd < 0 || !fileName.find()) {
                    status = 400;
                } else {
                    Map<String, Object> upload = new LinkedHashMap<>();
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
}
