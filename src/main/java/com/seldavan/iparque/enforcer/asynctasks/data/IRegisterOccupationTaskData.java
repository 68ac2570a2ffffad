/*
 * Read-only values for registering an occupation: spot range, street, city, plate, infraction,
 * UUID and location JSON.
 */
package com.seldavan.iparque.enforcer.asynctasks.data;

public interface IRegisterOccupationTaskData {	
	int getStartStreet();

	String getCity();

	int getBeginSpot();

	int getEndSpot();

	String getInfraction();

	String getLicensePlate();

	String getObservations();
	
	String getUUID();
	
	String getLocationJson();
}
