/*
 * Read-only description of a payment option: code, description, short and full messages, image
 * path, minimum amount, an order value and an id, exposed through getters only.
 */
package com.seldavan.sdk.iparque.models.payment;

public class PaymentTypeACO
{
	private String code;
	private String description;
	private String fullMessage;
	private int id;
	private String imagePath;
	private int minimumAmount;
	private int order;
	private String shortMessage;

	public String getCode()
	{
		return code;
	}

	public String getDescription()
	{
		return description;
	}

	public String getFullMessage()
	{
		return fullMessage;
	}

	public int getId()
	{
		return id;
	}

	public String getImagePath()
	{
		return imagePath;
	}

	public int getMinimumAmount()
	{
		return minimumAmount;
	}

	public int getOrder()
	{
		return order;
	}

	public String getShortMessage()
	{
		return shortMessage;
	}
}
