package com.seldavan.sdk.iparque.responses.parking;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Class with save parking API response information
 */
public class SaveParkingResponse {

	/*
	 * Properties
	 */
	private double amount;
	private boolean bActive;
	private long duration;
	private Date endingDate;
	private boolean infraction;
	
	/**
	 * The JSON key more fills moreUrl. Changing this name, not the field name, breaks parsing.
	 */
	@SerializedName("more")
	private String moreUrl;
	
	private int parkingId;
	private Date startingDate;
	
	/**
	 * Likewise, the JSON key stop fills stopUrl.
	 */
	@SerializedName("stop")
	private String stopUrl;

	/*
	 * Methods
	 */
	/**
	 * @return the amount
	 */
	public double getAmount() {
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
	 * @return the moreUrl
	 */
	public String getMoreUrl() {
		return moreUrl;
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
	 * @return the stopUrl
	 */
	public String getStopUrl() {
		return stopUrl;
	}

	/**
	 * Reads the infraction field, and is false also when the key is missing.
	 */
	public boolean hadInfraction() {
		return infraction;
	}

	/**
	 * @return the bActive
	 */
	public boolean isActive() {
		return bActive;
	}
	
}
