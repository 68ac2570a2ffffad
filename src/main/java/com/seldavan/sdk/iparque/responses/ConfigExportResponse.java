package com.seldavan.sdk.iparque.responses;

/**
 * Answer of MachineService.getCurrentConfiguration.
 */
public class ConfigExportResponse {
}
