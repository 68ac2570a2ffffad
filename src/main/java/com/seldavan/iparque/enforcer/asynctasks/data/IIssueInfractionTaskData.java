/*
 * Values needed to issue an infraction: location, vehicle details, ticket data, observations and
 * geolocation as JSON. IssueInfractionTaskDataAdapter implements it over an Enforcement, using
 * empty strings or zero for absent parts.
 */
package com.seldavan.iparque.enforcer.asynctasks.data;

public interface IIssueInfractionTaskData {	
	String getUUID();
	
	String getCity();

	int getStreet();

	int getStartStreet();

	String getInfraction();

	int getSpot();

	String getLicensePlate();

	String getObservations();

	String getInternalObservations();

	String getTicket();

	String getTicketEndTime();

	double getTicketAmount();

	String getCarColor();

	int getCarCategory();

	int getCarType();

	int getCarBrand();

	int getCarModel();

	int getCountry();

	String getPortNumber();
	
	int getStreetLayoutLocation();
	
	String getLocationJson();
	
	int getRemovalId();
	
	int getTicketIdentifier();
}
