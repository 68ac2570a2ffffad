/*
 * Read-only record of one balance movement: amount, date, description, payment type, transaction
 * type, and optional payment and state ids.
 */
package com.seldavan.sdk.iparque.models.payment;

import java.util.Date;

public class BalanceTransactionACO
{
	private double amount;
	private Date date;
	private String description;
	/**
	 * Boxed, so a transaction with no linked payment gives null here rather than 0. Callers must
	 * check for null before unboxing.
	 */
	private Integer paymentId;
	private PaymentTypeACO paymentType;
	/**
	 * Boxed like paymentId, so it may also be null.
	 */
	private Integer stateId;
	private TransactionTypeACO transactionType;

	public double getAmount()
	{
		return amount;
	}

	public Date getDate()
	{
		return date;
	}

	public String getDescription()
	{
		return description;
	}

	public Integer getPaymentId()
	{
		return paymentId;
	}

	public PaymentTypeACO getPaymentType()
	{
		return paymentType;
	}

	public Integer getStateId()
	{
		return stateId;
	}

	public TransactionTypeACO getTransactionType()
	{
		return transactionType;
	}
}
