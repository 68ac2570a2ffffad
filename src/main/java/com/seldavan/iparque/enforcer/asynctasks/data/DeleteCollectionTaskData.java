package com.seldavan.iparque.enforcer.asynctasks.data;

/**
 * Plain holder of the collection id; 0 until setId is called.
 */
public class DeleteCollectionTaskData implements IDeleteCollectionTaskData {
	private int id;

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}
}
