/*
 * Mutable sensor reading with date text, sensor id, uuid and a nullable value. Each field carries
 * Gson's @Expose, so it is included when Gson is set to exclude fields without that annotation.
 */
package com.seldavan.sdk.iparque.models.sensing;

import com.seldavan.sdk.iparque.models.MachineACO;
import com.google.gson.annotations.Expose;

public class SensorReadingACO implements MachineACO
{
	@Expose private String date;
	@Expose private int sensorId;
	@Expose private String uuid;
	@Expose private Double value;

	public String getDate()
	{
		return date;
	}

	/**
	 * The id accessors read and write sensorId.
	 */
	public int getId()
	{
		return sensorId;
	}

	@Override
	public String getUuid()
	{
		return uuid;
	}

	public Double getValue()
	{
		return value;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public void setId(int id)
	{
		this.sensorId = id;
	}

	public void setUuid(String uuid)
	{
		this.uuid = uuid;
	}

	public void setValue(Double value)
	{
		this.value = value;
	}
}
