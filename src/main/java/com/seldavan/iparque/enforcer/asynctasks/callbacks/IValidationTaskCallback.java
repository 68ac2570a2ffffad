package com.seldavan.iparque.enforcer.asynctasks.callbacks;

import org.json.JSONObject;

/**
 * Callback contract handing the implementer a parsed JSONObject response.
 */
public interface IValidationTaskCallback {
	void onValidDevice(JSONObject responseObject);
}
