/*
 * Read-only pair of an id and a description for a parking payment type.
 */
package com.seldavan.sdk.iparque.models.payment;

public class ParkingPaymentTypeACO
{
	private String description;
	private int id;

	public String getDescription()
	{
		return description;
	}

	public int getId()
	{
		return id;
	}
}
