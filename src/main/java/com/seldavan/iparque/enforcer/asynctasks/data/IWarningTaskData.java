/*
 * Contract carrying a single mutable integer warning id.
 */
package com.seldavan.iparque.enforcer.asynctasks.data;

public interface IWarningTaskData {
	int getWarningId();

	void setWarningId(int warningId);
}
