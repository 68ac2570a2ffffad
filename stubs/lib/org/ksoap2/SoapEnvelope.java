package org.ksoap2;

/**
 * Small stand-in for the ksoap2-android class of this name (the library is served by no registry).
 * Holds the outgoing body (bodyOut) and, after a call, the parsed reply body (bodyIn).
 */
public class SoapEnvelope {
    /** SOAP 1.1, envelope namespace http://schemas.xmlsoap.org/soap/envelope/. */
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public final int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
