/*
 * Saves a notifications token string and an app version number in a private shared-preferences
 * file. Each public setter and getter goes through a private put or get helper for its type. The
 * file name and the keys are fixed constants, so every instance reads and writes the same stored
 * values.
 */
package com.seldavan.iparque.enforcer;

import android.content.Context;
import android.content.SharedPreferences;

public class NotificationsSettings {

	// Shared Preferences reference
	private SharedPreferences pref;
	// Shared Pref file name
	private static final String PREF_NAME = "iParqueNotificationsSettings";
	/**
	 * Zero is the value of Context.MODE_PRIVATE, so only this app can open the preferences file.
	 */
	private static final int PRIVATE_MODE = 0;
	// Properties
	private static final String PROPERTY_TOKEN = "token";
	private static final String PROPERTY_APP_VERSION = "appVersion";

	/**
	 * Constructor
	 */
	public NotificationsSettings(Context context) {
		pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
	}

	/**
	 * Save string
	 */
	private void putString(String property, String value) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(property, value);
		// commit writes the change before returning, so a getter called right after a setter sees
		// the new value.
		editor.commit();
	}

	/**
	 * Get string
	 */
	private String getString(String property) {
		return pref.getString(property, "");
	}

	/**
	 * Save int
	 */
	private void putInt(String property, int value) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(property, value);
		editor.commit();
	}

	/**
	 * Get int
	 */
	private int getInt(String property, int defaultValue) {
		return pref.getInt(property, defaultValue);
	}

	/**
	 * Set token
	 */
	public void setToken(String token) {
		putString(PROPERTY_TOKEN, token);
	}

	/**
	 * Get token
	 */
	public String getToken() {
		return getString(PROPERTY_TOKEN);
	}

	/**
	 * Set app version
	 */
	public void setAppVersion(int version) {
		putInt(PROPERTY_APP_VERSION, version);
	}

	/**
	 * Get app version
	 */
	public int getAppVersion() {
		// A version that was never saved reads back as 0.
		return getInt(PROPERTY_APP_VERSION, 0);
	}

}
