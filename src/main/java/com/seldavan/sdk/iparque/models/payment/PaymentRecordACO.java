/*
 * Read-only payment entry whose payment id and type id can come either from flat fields or from
 * nested payment and payment type objects.
 */
package com.seldavan.sdk.iparque.models.payment;

import java.util.Date;

public class PaymentRecordACO
{
	private int amount;
	private Date date;
	private String description;
	private boolean hasInvoice;
	private int id;
	private boolean isPending;
	private PaymentACO payment;
	private int paymentId;
	private PaymentFormACO paymentType;
	private int paymentTypeId;

	public int getPaymentId()
	{
		// A nonzero flat id wins, and otherwise the nested payment's id is used. For example,
		// paymentId 0 with a payment whose id is 42 gives 42, and with neither present the result
		// is 0.
		return paymentId != 0 ? paymentId :
			(payment != null ? payment.getId() : 0);
	}

	public int getPaymentTypeId()
	{
		// Same fallback as getPaymentId, using the nested payment form's id.
		return paymentTypeId != 0 ? paymentTypeId :
			(paymentType != null ? paymentType.getId() : 0);
	}

	public int getAmount()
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

	public int getId()
	{
		return id;
	}

	public PaymentACO getPayment()
	{
		return payment;
	}

	public PaymentFormACO getPaymentType()
	{
		return paymentType;
	}

	public boolean hasInvoice()
	{
		return hasInvoice;
	}

	public boolean isPending()
	{
		return isPending;
	}
}
