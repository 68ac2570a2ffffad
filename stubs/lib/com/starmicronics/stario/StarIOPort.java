package com.starmicronics.stario;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Small stand-in for the Star Micronics StarIO class of this name (served by no registry).
 * A port to a printer that is always online, with cover closed and paper in. Every writePort on
 * an open port is kept in written (one byte[] per write), for tests to read.
 */
public class StarIOPort {
    public static final List<byte[]> written = Collections.synchronizedList(new ArrayList<byte[]>());

    private final String portName;
    private final String portSettings;
    private boolean open = true;

    private StarIOPort(String portName, String portSettings) {
        this.portName = portName;
        this.portSettings = portSettings;
    }

    public static StarIOPort getPort(String portName, String portSettings, int timeoutMillis) throws StarIOPortException {
        return new StarIOPort(portName, portSettings);
    }

    public static void releasePort(StarIOPort port) throws StarIOPortException {
        if (port != null) {
            port.open = false;
        }
    }

    public StarPrinterStatus beginCheckedBlock() throws StarIOPortException {
        return readStatus();
    }

    public StarPrinterStatus endCheckedBlock() throws StarIOPortException {
        return readStatus();
    }

    public void writePort(byte[] data, int offset, int size) throws StarIOPortException {
        if (!open) {
            throw new StarIOPortException("Port " + portName + " is released");
        }
        written.add(Arrays.copyOfRange(data, offset, offset + size));
    }

    private StarPrinterStatus readStatus() throws StarIOPortException {
        if (!open) {
            throw new StarIOPortException("Port " + portName + " is released");
        }
        return new StarPrinterStatus();
    }
}
