package com.seldavan.iparque.enforcer;

import java.util.Date;

/**
 * Represents a table name and its synchronization date.
 * 
 */
public class TableSynchronizationDate {

	private String tableName;
	/**
	 * May be null. The synchronizer treats a null date as needing synchronization.
	 */
	private Date synchronizationDate;

	public TableSynchronizationDate(String tableName, Date synchronizationDate) {
		this.tableName = tableName;
		this.synchronizationDate = synchronizationDate;
	}

	/**
	 * Get the synchronization date.
	 * 
	 * @return	The synchronization date.
	 */
	public Date getSynchronizationDate() {
		return synchronizationDate;
	}

	/**
	 * Get table name.
	 * 
	 * @return	The table name.
	 */
	public String getTableName() {
		return tableName;
	}
}
