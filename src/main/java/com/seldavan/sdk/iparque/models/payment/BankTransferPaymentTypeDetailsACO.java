/*
 * Read-only record of a bank transfer payment's amount, creation date, id and completion flag,
 * with getters only.
 */
package com.seldavan.sdk.iparque.models.payment;

import java.util.Date;

public class BankTransferPaymentTypeDetailsACO
{
	private double amount;
	private boolean completed;
	private Date creationDate;
	private int id;

	public double getAmount()
	{
		return amount;
	}

	public Date getCreationDate()
	{
		return creationDate;
	}

	public int getId()
	{
		return id;
	}

	public boolean isCompleted()
	{
		return completed;
	}
}
