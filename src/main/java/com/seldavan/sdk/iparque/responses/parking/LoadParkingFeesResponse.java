/*
 * Holds a list of parking fees with a starting and an ending date. No setters exist, so each
 * getter returns null until the fields are filled from outside.
 */
package com.seldavan.sdk.iparque.responses.parking;

import com.seldavan.sdk.iparque.models.parking.FeeACO;

import java.util.Date;
import java.util.List;

public class LoadParkingFeesResponse {

	/******* Properties *******/
	private Date endingDate;
	private List<FeeACO> fees;
	private Date startingDate;

	/******* Methods *******/


	public Date getEndingDate() {
		return endingDate;
	}


	public List<FeeACO> getFees() {
		return fees;
	}


	public Date getStartingDate() {
		return startingDate;
	}

}
