package com.seldavan.sdk.iparque.requests.update;

/**
 * Body of MachineService.notifyUpdateCompletion.
 */
public class NotifyHashUpdateConfirmationRequest {
}
