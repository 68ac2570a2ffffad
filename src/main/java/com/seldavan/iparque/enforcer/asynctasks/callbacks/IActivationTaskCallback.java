/*
 * Callback contract with one method that receives an Entity object.
 */
package com.seldavan.iparque.enforcer.asynctasks.callbacks;

import com.seldavan.iparque.enforcer.data.Entity;

public interface IActivationTaskCallback {
	void processResponse(Entity entity);
}
