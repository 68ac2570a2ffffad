package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/**
 * Small stand-in for the ksoap2-android class of this name (the library is served by no registry).
 * The body to send is a SoapObject; the transport writes it and fills bodyIn with the reply.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
