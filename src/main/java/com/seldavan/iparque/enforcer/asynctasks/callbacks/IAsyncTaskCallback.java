/*
 * Callback contract whose only method receives a String result.
 */
package com.seldavan.iparque.enforcer.asynctasks.callbacks;

public interface IAsyncTaskCallback {
	void processResponse(String result);
}
