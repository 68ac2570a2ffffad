package com.seldavan.sdk.iparque.responses.parking;

import java.util.Date;

/**
 * Class holding the response sent by API after calculating parking
 */
public class CalculateParkingResponse {

	/*******
	 * Properties
	 *******/
	private double amount;
	/**
	 * Gson fills this from the field name bActive, not from the isActive getter name.
	 */
	private boolean bActive;
	private long duration;
	private Date endingDate;
	/**
	 * This is the only field with a setter. Every other value here comes only from parsing.
	 */
	private long originalDuration;
	/**
	 * Stays 0 when the key is absent.
	 */
	private int parkingId;
	private Date startingDate;

	/*******
	 * Methods
	 *******/
	/**
	 * @return the amount
	 */
	public double getAmount() {
		// Stays 0.0 when the key is absent, so a zero amount and a missing amount look the same.
		return amount;
	}

	/**
	 * @return the duration
	 */
	public long getDuration() {
		return duration;
	}

	/**
	 * @return the endingDate
	 */
	public Date getEndingDate() {
		return endingDate;
	}

	/**
	 * @return the originalDuration
	 */
	public long getOriginalDuration() {
		return originalDuration;
	}

	/**
	 * @return the parkingId
	 */
	public int getParkingId() {
		return parkingId;
	}

	/**
	 * @return the startingDate
	 */
	public Date getStartingDate() {
		return startingDate;
	}

	/**
	 * @return the bActive
	 */
	public boolean isActive() {
		return bActive;
	}

	/**
	 * @param originalDuration the originalDuration to set
	 */
	public void setOriginalDuration(long originalDuration) {
		this.originalDuration = originalDuration;
	}
}
