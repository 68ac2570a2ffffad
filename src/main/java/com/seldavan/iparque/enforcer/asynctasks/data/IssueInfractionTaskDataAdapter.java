/*
 * Adapts an Enforcement into the values an infraction-issue request needs, reading them on every
 * call instead of copying them. Optional parts map to neutral defaults: a missing ticket gives
 * empty strings and zero; missing vehicle attributes or street layout give zero, or an empty
 * colour name; and a missing geolocation gives an empty string. The city, street, infraction and
 * vehicle must be set, because they are dereferenced directly.
 */
package com.seldavan.iparque.enforcer.asynctasks.data;

import com.seldavan.iparque.enforcer.activity.Enforcement;
import com.seldavan.iparque.enforcer.data.GeoLocation;
import com.google.gson.Gson;

public class IssueInfractionTaskDataAdapter implements IIssueInfractionTaskData {
	private Enforcement enforcement;

	public IssueInfractionTaskDataAdapter(Enforcement enforcement) {
		this.enforcement = enforcement;
	}

	@Override
	public String getCity() {
		return enforcement.getCity().getId();
	}

	@Override
	public String getLicensePlate() {
		return enforcement.getVehicle().getLicensePlate();
	}

	@Override
	public int getStreet() {
		return enforcement.getStreet().getId();
	}
	
	@Override
	public int getStartStreet() {
		return enforcement.getStartStreetId();
	}

	/**
	 * The current spot is reported only for infractions whose incrementsSpot() is true. For
	 * example, an infraction that does not increment yields 0 even when the current spot is 7.
	 */
	@Override
	public int getSpot() {
		if (enforcement.getInfraction().incrementsSpot()) {
			return enforcement.getCurrentSpot();
		} else {
			return 0;
		}
	}

	@Override
	public String getObservations() {
		return enforcement.getObservations();
	}
	
	@Override
	public String getInternalObservations() {
		return enforcement.getInternalObservations();
	}

	/**
	 * Returns the attached ticket's start time, or an empty string when there is no ticket.
	 */
	@Override
	public String getTicket() {
		if (enforcement.getTicket() != null) {
			return enforcement.getTicket().getStartTime();
		}
		return "";
	}
	
	@Override
	public String getInfraction() {
		return enforcement.getInfraction().getId();
	}

	@Override
	public String getTicketEndTime() {
		if (enforcement.getTicket() != null) {
			return enforcement.getTicket().getEndTime();
		}
		return "";
	}
	
	/**
	 * Zero stands for no ticket, matching the other ticket getters' defaults.
	 */
	@Override
	public int getTicketIdentifier() {
		if (enforcement.getTicket() != null) {
			return enforcement.getTicket().getId();
		}
		return 0;
	}

	@Override
	public double getTicketAmount() {
		if (enforcement.getTicket() != null) {
			return enforcement.getTicket().getAmount();
		}
		return 0;
	}

	@Override
	public String getCarColor() {
		return enforcement.getVehicle().getColor() != null ? enforcement
				.getVehicle().getColor().getName() : "";
	}

	@Override
	public int getCarCategory() {
		if (enforcement.getVehicle().getCategory() != null) {
			return enforcement.getVehicle().getCategory().getId();
		}
		return 0;
	}

	@Override
	public int getCarType() {
		if (enforcement.getVehicle().getType() != null) {
			return enforcement.getVehicle().getType().getId();
		}
		return 0;
	}

	@Override
	public int getCarBrand() {
		return enforcement.getVehicle().getBrand() != null ? enforcement
				.getVehicle().getBrand().getId() : 0;
	}

	@Override
	public int getCarModel() {
		return enforcement.getVehicle().getModel() != null ? enforcement
				.getVehicle().getModel().getId() : 0;
	}

	@Override
	public int getCountry() {
		return enforcement.getVehicle().getCountry() != null ? enforcement
				.getVehicle().getCountry().getId() : 0;
	}

	@Override
	public String getPortNumber() {
		return enforcement.getPortNumber();
	}
	
	@Override
	public int getStreetLayoutLocation() {
		if (enforcement.getStreetLayoutLocation() != null) {
			return enforcement.getStreetLayoutLocation().getId();
		}
		return 0;
	}
	
	@Override
	public String getUUID() {
		return enforcement.getUUID();
	}
	
	/**
	 * Serialises the GeoLocation to a JSON string with Gson. Without a location the result is an
	 * empty string, not the JSON null literal.
	 */
	@Override
	public String getLocationJson() {
		GeoLocation geoLocation = enforcement.getGeoLocation();
		
		if (geoLocation != null) {
			return new Gson().toJson(geoLocation);
		}
		return "";
	}
	
	@Override
	public int getRemovalId() {
		return enforcement.getRemovalId();
	}
}
