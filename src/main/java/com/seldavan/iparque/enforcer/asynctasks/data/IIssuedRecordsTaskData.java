/*
 * Mutable search criteria: a date range, a license plate and a number, all held as strings.
 */
package com.seldavan.iparque.enforcer.asynctasks.data;

public interface IIssuedRecordsTaskData {
	String getBeginDate();

	String getEndDate();

	String getLicensePlate();

	String getNumber();

	void setBeginDate(String beginDate);

	void setEndDate(String endDate);

	void setLicensePlate(String licensePlate);

	void setNumber(String number);
}
