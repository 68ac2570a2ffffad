/*
 * Reads the license-plate check inputs from an Enforcement on each call, so the values follow its
 * current state rather than a snapshot. The ticket fields fall back to an empty string or zero
 * when no ticket is attached. The vehicle, infraction and street must be set before their getters
 * are called.
 */
package com.seldavan.iparque.enforcer.asynctasks.data;

import com.seldavan.iparque.enforcer.activity.Enforcement;

public class CheckLicensePlateTaskDataAdapter implements
		ICheckLicensePlateTaskData {
	private Enforcement enforcement;

	public CheckLicensePlateTaskDataAdapter(Enforcement enforcement) {
		this.enforcement = enforcement;
	}

	@Override
	public String getLicensePlate() {
		return enforcement.getVehicle().getLicensePlate();
	}

	@Override
	public String getInfraction() {
		return enforcement.getInfraction().getId();
	}

	@Override
	public int getStreet() {
		return enforcement.getStreet().getId();
	}

	@Override
	public int getStartStreetId() {
		return enforcement.getStartStreetId();
	}

	/**
	 * An empty string, not null, marks the absence of a ticket.
	 */
	@Override
	public String getTicketStartTime() {
		if (enforcement.getTicket() != null) {
			return enforcement.getTicket().getStartTime();
		}
		return "";
	}

	@Override
	public String getTicketEndTime() {
		if (enforcement.getTicket() != null) {
			return enforcement.getTicket().getEndTime();
		}
		return "";
	}

	@Override
	public double getTicketAmount() {
		if (enforcement.getTicket() != null) {
			return enforcement.getTicket().getAmount();
		}
		return 0;
	}
}
