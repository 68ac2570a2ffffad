package com.seldavan.sdk.iparque.responses.parking;

import com.seldavan.sdk.iparque.models.location.ZoneStreetACO;
import com.seldavan.sdk.iparque.models.parking.FeeTypeACO;
import com.seldavan.sdk.iparque.models.parking.ParkingMethodACO;
import com.seldavan.sdk.iparque.models.parking.ParkingStateACO;
import com.seldavan.sdk.iparque.models.parking.ParkingTypeACO;
import com.seldavan.sdk.iparque.models.payment.ParkingPaymentTypeACO;
import com.seldavan.sdk.iparque.models.vehicles.VehicleLocationACO;
import com.seldavan.sdk.iparque.responses.benefit.Benefit;

import java.util.Date;
import java.util.List;

/**
 * Class holding the response sent by API when loading parking
 */
public class LoadParkingResponse {

	/*
	 * Properties
	 */

	private double amount;
	/**
	 * The tolerance window is kept apart from startingDate and endingDate. Each of these dates is
	 * null when the server omits it.
	 */
	private Date beginToleranceDate;
	private List<Benefit> benefits;
	/**
	 * clientId and id stay 0 when the JSON lacks them, so 0 means absent or zero alike.
	 */
	private int clientId;
	private Date date;
	/**
	 * Held as int here, while CalculateParkingResponse and SaveParkingResponse hold duration as
	 * long.
	 */
	private int duration;
	private Date endToleranceDate;
	private Date endingDate;
	private FeeTypeACO feeType;
	private int id;
	/**
	 * Null when absent, so callers must check before using it.
	 */
	private String licensePlate;
	private boolean merchantParking; // boolean
	private ParkingMethodACO parkingMethod;
	private ParkingPaymentTypeACO parkingPaymentType;
	private int parkingPaymentTypeId;
	private ParkingTypeACO parkingType;
	private Date startingDate;
	/**
	 * state, street and vehicleLocation are each null when the server does not fill that
	 * collection.
	 */
	private ParkingStateACO state;
	private ZoneStreetACO street;
	private VehicleLocationACO vehicleLocation;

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
	 * @return the beginToleranceDate
	 */
	public Date getBeginToleranceDate() {
		return beginToleranceDate;
	}

	/**
	 * @return the benefits
	 */
	public List<Benefit> getBenefits() {
		return benefits;
	}

	/**
	 * @return the clientId
	 */
	public int getClientId() {
		return clientId;
	}

	/**
	 * @return the date
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * @return the duration
	 */
	public int getDuration() {
		return duration;
	}

	/**
	 * @return the endTolerance Date
	 */
	public Date getEndToleranceDate() {
		return endToleranceDate;
	}
	
	/**
	 * @return the endingDate
	 */
	public Date getEndingDate() {
		return endingDate;
	}

	/**
	 * @return the feeType
	 */
	public FeeTypeACO getFeeType() {
		return feeType;
	}
	
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @return the licensePlate
	 */
	public String getLicensePlate() {
		return licensePlate;
	}

	/**
	 * @return the parkingMethod
	 */
	public ParkingMethodACO getParkingMethod() {
		return parkingMethod;
	}

	/**
	 * @return the parkingPaymentType
	 */
	public ParkingPaymentTypeACO getParkingPaymentType() {
		return parkingPaymentType;
	}

	/**
	 * @return the parkingType
	 */
	public ParkingTypeACO getParkingType() {
		return parkingType;
	}

	/**
	 * @return the startingDate
	 */
	public Date getStartingDate() {
		return startingDate;
	}

	/**
	 * @return the state
	 */
	public ParkingStateACO getState() {
		return state;
	}

	/**
	 * @return the street
	 */
	public ZoneStreetACO getStreet() {
		return street;
	}

	/**
	 * @return the vehicleLocation
	 */
	public VehicleLocationACO getVehicleLocation() {
		return vehicleLocation;
	}

	/**
	 * @return the merchantParking
	 */
	public boolean isMerchantParking() {
		return merchantParking;
	}

	/**
	 * This is the only setter. It replaces the list reference with the caller's list and does not
	 * copy it, so later changes to that list show here.
	 */
	public void setBenefits(List<Benefit> benefits) {
		this.benefits = benefits;
	}
}
