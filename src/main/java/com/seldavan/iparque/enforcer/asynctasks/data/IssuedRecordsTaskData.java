/*
 * Plain mutable holder for issued-records criteria: a begin and end date, a license plate and a
 * number, all stored as strings exactly as given. No value is validated or normalised, and any
 * field never set reads back as null.
 */
package com.seldavan.iparque.enforcer.asynctasks.data;

public class IssuedRecordsTaskData implements IIssuedRecordsTaskData {
	private String beginDate;
	private String endDate;
	private String licensePlate;
	private String number;

	@Override
	public String getBeginDate() {
		return beginDate;
	}

	@Override
	public String getEndDate() {
		return endDate;
	}

	@Override
	public String getLicensePlate() {
		return licensePlate;
	}

	@Override
	public String getNumber() {
		return number;
	}

	@Override
	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	@Override
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	@Override
	public void setLicensePlate(String licensePlate) {
		this.licensePlate = licensePlate;
	}

	@Override
	public void setNumber(String number) {
		this.number = number;
	}
}
