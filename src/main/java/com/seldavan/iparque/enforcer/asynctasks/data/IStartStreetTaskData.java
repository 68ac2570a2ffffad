/*
 * Inputs for starting a street. Only the battery percentage can be set; every other value is
 * read-only.
 */
package com.seldavan.iparque.enforcer.asynctasks.data;

public interface IStartStreetTaskData {
	String getCity();

	int getStreet();

	int getRoute();

	int getBatteryPercentage();

	void setBatteryPercentage(int batteryPercentage);
	
	String getWitness();
	
	int getParkingMeterState();
	
	int getStreetSectionEnforcementNumberingType();
}
