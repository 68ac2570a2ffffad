/*
 * Contract carrying one mutable table name string.
 */
package com.seldavan.iparque.enforcer.asynctasks.data;

public interface ILoadTableTaskData {
	String getTableName();

	void setTableName(String tableName);
}
