package com.seldavan.iparque.enforcer.asynctasks.data;

/**
 * Plain holder of the collection id; 0 until setId is called.
 */
public class CollectionDetailsTaskData implements ICollectionDetailsTaskData {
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
