/*
 * Callback contract with one method taking a String result.
 */
package com.seldavan.iparque.enforcer.asynctasks.callbacks;

public interface ICollectionsTaskCallback {
	void processResponse(String result);
}
