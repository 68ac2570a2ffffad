/*
 * Contract for an object carrying one mutable integer id.
 */
package com.seldavan.iparque.enforcer.asynctasks.data;

public interface IDeleteCollectionTaskData {
	int getId();

	void setId(int id);
}
