package com.seldavan.sdk.iparque.responses;

/**
 * Success answer of a machine post (see DataResponseSuccess).
 */
public interface MachineDataResponse {
}
