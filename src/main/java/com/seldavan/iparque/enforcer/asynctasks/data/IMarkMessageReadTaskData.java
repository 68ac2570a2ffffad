/*
 * Contract carrying a single mutable UUID string.
 */
package com.seldavan.iparque.enforcer.asynctasks.data;

public interface IMarkMessageReadTaskData {
	String getUUID();

	void setUUID(String UUID);
}
