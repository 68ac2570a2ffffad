/*
 * Callback contract whose method takes a single String named token.
 */
package com.seldavan.iparque.enforcer.asynctasks.callbacks;

public interface IIssueInfractionTaskCallback {
	void processInfractionResponse(String token);
}
