package com.seldavan.sdk.iparque.responses;

/**
 * Answer of MachineService.notifyUpdateCompletion.
 */
public class NotifyHashUpdateResponse {
}
