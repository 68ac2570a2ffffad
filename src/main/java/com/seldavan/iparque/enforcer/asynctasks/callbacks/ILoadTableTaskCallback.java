/*
 * Callback contract passing back a table name and minimum-version string.
 */
package com.seldavan.iparque.enforcer.asynctasks.callbacks;

public interface ILoadTableTaskCallback {
	void processResponse(String tableName, String tableMinimumVersion);
}
