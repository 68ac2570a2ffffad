/*
 * Inputs for a license-plate check; CheckLicensePlateTaskDataAdapter fills them from an
 * Enforcement.
 */
package com.seldavan.iparque.enforcer.asynctasks.data;

public interface ICheckLicensePlateTaskData {
	String getLicensePlate();

	String getInfraction();

	int getStreet();

	int getStartStreetId();

	String getTicketStartTime();

	String getTicketEndTime();

	double getTicketAmount();
}
