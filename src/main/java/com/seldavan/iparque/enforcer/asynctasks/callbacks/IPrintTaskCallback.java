/*
 * No-argument callback contract; implementers are notified without any data.
 */
package com.seldavan.iparque.enforcer.asynctasks.callbacks;

public interface IPrintTaskCallback {
	void onPrintComplete();
}
