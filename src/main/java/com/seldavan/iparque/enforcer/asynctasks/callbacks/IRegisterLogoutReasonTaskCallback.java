package com.seldavan.iparque.enforcer.asynctasks.callbacks;

/**
 * No-argument callback contract; implementers are notified without any data.
 */
public interface IRegisterLogoutReasonTaskCallback {
	void onLogout();
}
