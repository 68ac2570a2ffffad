/*
 * Mutable pair of integers: a battery percentage and a logout reason code.
 */
package com.seldavan.iparque.enforcer.asynctasks.data;

public interface IRegisterLogoutReasonTaskData {
	int getBatteryPercentage();

	int getLogoutReason();

	void setBatteryPercentage(int batteryPercentage);

	void setLogoutReason(int logoutReason);
}
