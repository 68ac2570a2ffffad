package org.ksoap2.transport;

/**
 * Small stand-in for the ksoap2-android interface of this name (the library is served by no
 * registry). The HTTP connection a transport used for its last call.
 */
public interface ServiceConnection {
    void disconnect();
}
