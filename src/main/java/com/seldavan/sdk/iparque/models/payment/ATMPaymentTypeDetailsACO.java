/*
 * Read-only record of an ATM payment's amount, bank entity number, reference, creation date, id
 * and completion flag. The class has no setters or constructor, so its fields can only be filled
 * from outside, for example by reflection.
 */
package com.seldavan.sdk.iparque.models.payment;

import java.util.Date;

public class ATMPaymentTypeDetailsACO
{
	private double amount;
	private String bankEntityNumber;
	private boolean completed;
	private Date creationDate;
	private int id;
	private String reference;

	public double getAmount()
	{
		return amount;
	}

	public String getBankEntityNumber()
	{
		return bankEntityNumber;
	}

	public Date getCreationDate()
	{
		return creationDate;
	}

	public int getId()
	{
		return id;
	}

	public String getReference()
	{
		return reference;
	}

	public boolean isCompleted()
	{
		return completed;
	}
}
