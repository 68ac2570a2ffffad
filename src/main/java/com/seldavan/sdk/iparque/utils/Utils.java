package com.seldavan.sdk.iparque.utils;

public class Utils {

	/**
	 * Joins the entity id, the web service token and the app version into the name sent in the
	 * X_APP header, e.g. "7;token;12".
	 */
	public static String getStandardAppName(int entity, String webserviceToken, int version) {
		return entity + ";" + webserviceToken + ";" + version;
	}
}
