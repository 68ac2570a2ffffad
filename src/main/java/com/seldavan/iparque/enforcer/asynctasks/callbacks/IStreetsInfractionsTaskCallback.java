package com.seldavan.iparque.enforcer.asynctasks.callbacks;

/**
 * Callback contract whose one method takes a String response.
 */
public interface IStreetsInfractionsTaskCallback {
	void onStreetsInfractionsResponse(String result);
}
