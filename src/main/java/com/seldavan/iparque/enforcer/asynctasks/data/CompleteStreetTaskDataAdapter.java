/*
 * Exposes only the start street id of an Enforcement, read on each call rather than copied at
 * construction.
 */
package com.seldavan.iparque.enforcer.asynctasks.data;

import com.seldavan.iparque.enforcer.activity.Enforcement;

public class CompleteStreetTaskDataAdapter implements ICompleteStreetTaskData {
	private Enforcement enforcement;

	public CompleteStreetTaskDataAdapter(Enforcement enforcement) {
		this.enforcement = enforcement;
	}

	@Override
	public int getStartStreetId() {
		return enforcement.getStartStreetId();
	}
}
