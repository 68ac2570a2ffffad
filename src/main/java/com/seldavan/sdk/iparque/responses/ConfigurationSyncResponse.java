package com.seldavan.sdk.iparque.responses;

/**
 * Answer of MachineService.postConfigurationSyncInformation.
 */
public class ConfigurationSyncResponse {
}
