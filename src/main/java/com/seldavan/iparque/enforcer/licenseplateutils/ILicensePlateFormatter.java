package com.seldavan.iparque.enforcer.licenseplateutils;

/**
 * Turns a licence plate as typed or stored into the form it is shown in.
 */
public interface ILicensePlateFormatter {
    String format(String licensePlate);
}
