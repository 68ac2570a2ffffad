/*
 * Read-only interval between two integer bounds, with an amount and a fee calculation type id.
 */
package com.seldavan.sdk.iparque.models.v2;

public class FeeTypeIntervalACO
{
	private float amount;
	private int feeCalculationTypeId;
	private int from;
	private int to;

	public float getAmount()
	{
		return amount;
	}

	public int getFeeCalculationTypeId()
	{
		return feeCalculationTypeId;
	}

	public int getFrom()
	{
		return from;
	}

	public int getTo()
	{
		return to;
	}
}
