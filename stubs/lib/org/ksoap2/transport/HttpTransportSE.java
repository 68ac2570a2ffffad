/*
 * call turns the envelope's body into request bytes with createRequestData, posts them, and reads
 * the whole reply before handing it to parseResponse; the reply is gunzipped only when the server
 * names gzip as its encoding. parseResponse skips to the first element inside Body, and readValue
 * recurses through its children, so bodyIn ends up as a String, null or a tree of SoapObjects
 * named anyType.
 */
package org.ksoap2.transport;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Small stand-in for the ksoap2-android class of this name (the library is served by no registry).
 * Writes the envelope's SoapObject as a SOAP 1.1 request (unqualified parameters with xsi types,
 * i:null for null), POSTs it over HttpURLConnection with the SOAPAction and the extra headers, and
 * parses the reply (by local names) into envelope.bodyIn. A non-200 status or a SOAP Fault throws.
 */
public class HttpTransportSE {
    private final String url;
    private final int timeout;
    private HttpURLConnection connection;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope, List<HeaderProperty> headers) throws IOException, XmlPullParserException {
        byte[] request = createRequestData(envelope);

        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", "ksoap2-android/2.6.0+");
        connection.setRequestProperty("SOAPAction", soapAction);
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("Connection", "close");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        if (headers != null) {
            for (HeaderProperty header : headers) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        connection.setFixedLengthStreamingMode(request.length);

        OutputStream os = connection.getOutputStream();
        os.write(request);
        os.close();

        // The body is read whole and the socket closed at once ("Connection: close": the server
        // closes it too, so it must not go back to the keep-alive pool).
        byte[] response;
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            InputStream is = connection.getInputStream();
            response = ("gzip".equalsIgnoreCase(connection.getContentEncoding()) ? new GZIPInputStream(is) : is).readAllBytes();
        } finally {
            connection.disconnect();
        }
        parseResponse(envelope, new ByteArrayInputStream(response));
    }

    public ServiceConnection getServiceConnection() {
        final HttpURLConnection used = connection;
        return new ServiceConnection() {
            @Override
            public void disconnect() {
                if (used != null) {
                    used.disconnect();
                }
            }
        };
    }

    protected byte[] createRequestData(SoapEnvelope envelope) throws IOException {
        SoapObject body = (SoapObject) envelope.bodyOut;
        StringBuilder xml = new StringBuilder();
        xml.append("<v:Envelope xmlns:i=\"").append(SoapEnvelope.XSI)
                .append("\" xmlns:d=\"").append(SoapEnvelope.XSD)
                .append("\" xmlns:c=\"").append(SoapEnvelope.ENC)
                .append("\" xmlns:v=\"").append(SoapEnvelope.ENV).append("\">");
        xml.append("<v:Header /><v:Body>");
        xml.append("<n0:").append(body.getName()).append(" id=\"o0\" c:root=\"1\" xmlns:n0=\"")
                .append(escape(body.getNamespace())).append("\">");
        for (int i = 0; i < body.getPropertyCount(); i++) {
            String name = body.getPropertyName(i);
            Object value = body.getProperty(i);
            if (value == null) {
                xml.append('<').append(name).append(" i:null=\"true\" />");
                continue;
            }
            // Only the six boxed types in xsdType can be written. A nested SoapObject or any other
            // value throws IllegalArgumentException here, whereas ksoap2 writes a nested
            // SoapObject as child elements.
            xml.append('<').append(name).append(" i:type=\"d:").append(xsdType(value)).append("\">")
                    .append(escape(value.toString()))
                    .append("</").append(name).append('>');
        }
        xml.append("</n0:").append(body.getName()).append('>');
        xml.append("</v:Body></v:Envelope>");
        return xml.toString().getBytes(StandardCharsets.UTF_8);
    }

    protected void parseResponse(SoapEnvelope envelope, InputStream is) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new InputStreamReader(is, StandardCharsets.UTF_8));

        // Moves to the Body element, then to its first child element.
        while (!(parser.next() == XmlPullParser.START_TAG && parser.getName().equals("Body"))) {
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new IOException("No SOAP Body in the reply");
            }
        }
        parser.nextTag();
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IOException("Empty SOAP Body in the reply");
        }
        if (parser.getName().equals("Fault")) {
            Object fault = readValue(parser);
            throw new IOException("SOAP Fault: " + fault);
        }
        envelope.bodyIn = readValue(parser);
    }

    /**
     * Reads the element the parser is on, up to its end tag: its text when it holds only text,
     * null when marked nil, otherwise a SoapObject of its children ("anyType{...}" as text).
     */
    private Object readValue(XmlPullParser parser) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        String nil = parser.getAttributeValue(SoapEnvelope.XSI, "nil");
        if (nil == null) {
            nil = parser.getAttributeValue(SoapEnvelope.XSI, "null");
        }
        String type = parser.getAttributeValue(SoapEnvelope.XSI, "type");
        SoapObject object = null;
        StringBuilder text = new StringBuilder();

        while (parser.next() != XmlPullParser.END_TAG) {
            int event = parser.getEventType();
            if (event == XmlPullParser.START_TAG) {
                if (object == null) {
                    object = new SoapObject(namespace, "anyType");
                }
                String childName = parser.getName();
                object.addProperty(childName, readValue(parser));
            } else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT || event == XmlPullParser.ENTITY_REF) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new IOException("Unexpected end of the reply in " + name);
            }
        }

        if ("true".equals(nil)) {
            return null;
        }
        if (object != null) {
            return object;
        }
        if (text.length() == 0 && (type == null || !type.endsWith(":string"))) {
            return new SoapObject(namespace, "anyType");
        }
        // Text comes back as a plain String whatever its xsi:type, whereas ksoap2 gives untyped
        // text as a SoapPrimitive. Code that casts to SoapPrimitive fails against this stub, while
        // toString() works with both.
        return text.toString();
    }

    private static String xsdType(Object value) {
        if (value instanceof Integer) return "int";
        if (value instanceof Long) return "long";
        if (value instanceof Double) return "double";
        if (value instanceof Float) return "float";
        if (value instanceof Boolean) return "boolean";
        if (value instanceof String) return "string";
        throw new IllegalArgumentException("Cannot serialize: " + value.getClass().getName());
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\r': sb.append("&#13;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
