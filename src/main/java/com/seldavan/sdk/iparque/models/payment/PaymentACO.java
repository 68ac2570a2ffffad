/*
 * Mutable payment model holding an amount, id, invoice number and link, a payment date string, a
 * document type and a payment form. Plain accessors read and set the raw fields. Two helpers
 * convert the stored date string into a Date and the invoice link into an Android Uri each time
 * they are called.
 */
package com.seldavan.sdk.iparque.models.payment;

import android.net.Uri;

import com.seldavan.sdk.iparque.models.IACO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PaymentACO implements IACO
{
	private static final String TAG = PaymentACO.class.getSimpleName();

	private int amount;
	private int id;
	private String invoiceNumber;
	private String invoiceUrl;
	private String paymentDate;
	private PaymentDocumentTypeACO paymentDocumentType;
	private PaymentFormACO paymentForm;

	// amount is stored in cents
	public void setAmountInEuro(float euro)
	{
		// Scales euros to cents and rounds to the nearest int, so 1.999f euros becomes 200 cents.
		// setAmount, by contrast, stores its argument unchanged.
		amount = Math.round(euro * 100);
	}

	public Date getPaymentDateAsDate()
	{
		try
		{
			// A new formatter is built on each call. parse reads only the leading date, so
			// trailing text such as a time part is ignored.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			return format.parse(paymentDate);
		}
		catch (ParseException e)
		{
			return null;
		}
	}

	public Uri getInvoiceUrlAsUri()
	{
		return (invoiceUrl == null) ? null : Uri.parse(invoiceUrl);
	}

	/**
	 * Returns the stored cents widened to float, not euros.
	 */
	public float getAmount()
	{
		return amount;
	}

	public int getId()
	{
		return id;
	}

	public String getInvoiceNumber()
	{
		return invoiceNumber;
	}

	public String getInvoiceUrl()
	{
		return invoiceUrl;
	}

	public String getPaymentDate()
	{
		return paymentDate;
	}

	public PaymentDocumentTypeACO getPaymentDocumentType()
	{
		return paymentDocumentType;
	}

	public PaymentFormACO getPaymentForm()
	{
		return paymentForm;
	}

	public void setAmount(int amount)
	{
		this.amount = amount;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setInvoiceNumber(String invoiceNumber)
	{
		this.invoiceNumber = invoiceNumber;
	}

	public void setInvoiceUrl(String invoiceUrl)
	{
		this.invoiceUrl = invoiceUrl;
	}

	public void setPaymentDate(String paymentDate)
	{
		this.paymentDate = paymentDate;
	}

	public void setPaymentDocumentType(PaymentDocumentTypeACO paymentDocumentType)
	{
		this.paymentDocumentType = paymentDocumentType;
	}

	public void setPaymentForm(PaymentFormACO paymentForm)
	{
		this.paymentForm = paymentForm;
	}
}
