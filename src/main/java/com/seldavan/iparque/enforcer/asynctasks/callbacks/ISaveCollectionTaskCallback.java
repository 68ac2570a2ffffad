package com.seldavan.iparque.enforcer.asynctasks.callbacks;

/**
 * Callback contract with one no-argument method, signalling completion without data.
 */
public interface ISaveCollectionTaskCallback {
	void processResponse();
}
