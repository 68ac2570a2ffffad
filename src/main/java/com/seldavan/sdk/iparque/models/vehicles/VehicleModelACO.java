/*
 * Vehicle model identified by its id, with a name and a brand.
 */
package com.seldavan.sdk.iparque.models.vehicles;

import com.seldavan.sdk.iparque.models.IACO;

public class VehicleModelACO implements IACO
{
	private VehicleBrandACO brand;
	private int id;
	private String name;

	public VehicleModelACO(int id, String name, VehicleBrandACO brand)
	{
		this.id = id;
		this.name = name;
		this.brand = brand;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Equality uses only the id, so models with the same id but different names or brands are
		// equal. hashCode returns the id to match.
		if (!(obj instanceof VehicleModelACO))
			return false;
		return ((VehicleModelACO)obj).getId() == id;
	}

	@Override
	public int hashCode()
	{
		return id;
	}

	public VehicleBrandACO getBrand()
	{
		return brand;
	}

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public String toString()
	{
		// Returns the name alone, which is null if none was given.
		return name;
	}
}
