/*
 * Contract carrying a single mutable integer warning identifier.
 */
package com.seldavan.iparque.enforcer.asynctasks.data;

public interface IRatifyWarningTaskData {
	int getWarning();

	void setWarning(int warning);
}
