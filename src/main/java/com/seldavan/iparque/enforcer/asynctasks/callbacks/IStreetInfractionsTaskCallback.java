package com.seldavan.iparque.enforcer.asynctasks.callbacks;

/**
 * Callback contract whose one method takes a String response.
 */
public interface IStreetInfractionsTaskCallback {
	void onStreetInfractionsResponse(String result);
}
