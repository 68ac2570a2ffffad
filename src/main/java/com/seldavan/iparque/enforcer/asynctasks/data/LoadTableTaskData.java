package com.seldavan.iparque.enforcer.asynctasks.data;

/**
 * Plain holder of the name of the table to load; null until setTableName is called.
 */
public class LoadTableTaskData implements ILoadTableTaskData {
	private String tableName;

	@Override
	public String getTableName() {
		return tableName;
	}

	@Override
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
}
