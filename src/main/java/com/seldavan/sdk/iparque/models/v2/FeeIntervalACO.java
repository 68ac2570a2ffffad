/*
 * Read-only fee period for a parking location: start and end dates, fee, name, location and
 * location type ids, and a weekday timetable.
 */
package com.seldavan.sdk.iparque.models.v2;

import com.seldavan.sdk.iparque.models.IACO;
import com.seldavan.sdk.iparque.models.parking.FeeACO;
import com.seldavan.sdk.iparque.models.parking.ScheduleWeekDayACO;

import java.util.ArrayList;
import java.util.Date;

public class FeeIntervalACO implements IACO
{
	private Date endingDate;
	private FeeACO fee;
	private int id;
	private String name;
	private int parkingLocationId;
	private int parkingLocationTypeId;
	private Date startingDate;
	private ArrayList<ScheduleWeekDayACO> timetable;

	public Date getEndingDate()
	{
		return endingDate;
	}

	public FeeACO getFee()
	{
		return fee;
	}

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public int getParkingLocationId()
	{
		return parkingLocationId;
	}

	public int getParkingLocationTypeId()
	{
		return parkingLocationTypeId;
	}

	public Date getStartingDate()
	{
		return startingDate;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it alter this object's
	 * timetable.
	 */
	public ArrayList<ScheduleWeekDayACO> getTimetable()
	{
		return timetable;
	}
}
