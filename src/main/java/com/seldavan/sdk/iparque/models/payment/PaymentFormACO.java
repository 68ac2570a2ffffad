package com.seldavan.sdk.iparque.models.payment;

/**
 * Form of a payment.
 */
public class PaymentFormACO
{
	private int id;

	public int getId()
	{
		return id;
	}
}
