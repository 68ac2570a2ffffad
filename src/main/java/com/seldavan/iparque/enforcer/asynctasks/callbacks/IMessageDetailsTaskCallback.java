/*
 * Callback contract whose one method takes a String response.
 */
package com.seldavan.iparque.enforcer.asynctasks.callbacks;

public interface IMessageDetailsTaskCallback {
	void onMessageResponse(String result);
}
