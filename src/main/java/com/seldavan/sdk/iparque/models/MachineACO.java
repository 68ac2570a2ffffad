package com.seldavan.sdk.iparque.models;

/**
 * A record a machine sends, known by its uuid.
 */
public interface MachineACO {

    String getUuid();
}
