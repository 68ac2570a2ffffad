/*
 * Mutable vehicle model object. The constructor sets only the id and license plate, so color,
 * model, purchase and selling dates and VIN stay null until their setters are called. The fields
 * are protected, so subclasses can read and write them directly.
 */
package com.seldavan.sdk.iparque.models.vehicles;

import com.seldavan.sdk.iparque.models.IACO;

import java.util.Date;

public class VehicleACO implements IACO
{
	protected ColorACO color;
	protected int id;
	protected String licensePlate;
	protected VehicleModelACO model;
	protected Date purchasedDate;
	protected Date sellingDate;
	protected String vin;

	public VehicleACO(int id, String licensePlate)
	{
		this.id = id;
		this.licensePlate = licensePlate;
	}

	public ColorACO getColor()
	{
		return color;
	}

	public int getId()
	{
		return id;
	}

	public String getLicensePlate()
	{
		return licensePlate;
	}

	public VehicleModelACO getModel()
	{
		return model;
	}

	/**
	 * Returns purchasedDate, the field written by setPurchasedDate.
	 */
	public Date getPurchaseDate()
	{
		return purchasedDate;
	}

	public Date getSellingDate()
	{
		return sellingDate;
	}

	public String getVin()
	{
		return vin;
	}

	public void setColor(ColorACO color)
	{
		this.color = color;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setLicensePlate(String licensePlate)
	{
		this.licensePlate = licensePlate;
	}

	public void setModel(VehicleModelACO model)
	{
		this.model = model;
	}

	public void setPurchasedDate(Date purchasedDate)
	{
		this.purchasedDate = purchasedDate;
	}

	public void setSellingDate(Date sellingDate)
	{
		this.sellingDate = sellingDate;
	}

	public void setVin(String vin)
	{
		this.vin = vin;
	}
}
