/*
 * Callback contract whose one method takes a String response.
 */
package com.seldavan.iparque.enforcer.asynctasks.callbacks;

public interface IMarkMessageReadTaskCallback {
	void onMarkMessageReadResponse(String result);
}
