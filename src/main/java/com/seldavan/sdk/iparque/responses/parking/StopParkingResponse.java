package com.seldavan.sdk.iparque.responses.parking;

import java.util.Date;

/**
 * Result of stopping a parking. refundedAmount stays 0 when nothing is refunded or the key is
 * absent.
 */
public class StopParkingResponse {
	
	/******* Properties *******/
	private Date endingDate;
	private int parkingDuration;
	private double refundedAmount;
	
	/******* Methods *******/
	
	/**
	 * @return the endingDate
	 */
	public Date getEndingDate() {
		return endingDate;
	}
	
	/**
	 * @return the parkingDuration
	 */
	public int getParkingDuration() {
		return parkingDuration;
	}
	
	/**
	 * @return the refundedAmount
	 */
	public double getRefundedAmount() {
		return refundedAmount;
	}
	
	
	
	
}
