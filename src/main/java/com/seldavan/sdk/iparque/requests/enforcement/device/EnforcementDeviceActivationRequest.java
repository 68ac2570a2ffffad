package com.seldavan.sdk.iparque.requests.enforcement.device;

/**
 * <p>
 * Body of the activation of an enforcement device: the activation code entered.
 */
public class EnforcementDeviceActivationRequest {

	private String activationCode;

	public EnforcementDeviceActivationRequest(final String activationCode) {
		this.activationCode = activationCode;
	}
}
