/*
 * Mutable record of a supervisor role assignment that links a role id to an enforcement team
 * composition, a tow truck and a towed park id, with a getter and setter for each field.
 */
package com.seldavan.sdk.iparque.models.supervisors;

import com.seldavan.sdk.iparque.models.enforcement.TeamCompositionACO;
import com.seldavan.sdk.iparque.models.vehicles.TowTruck;

public class SupervisorRoleHistoryACO
{
	private TeamCompositionACO enforcementTeamComposition;
	private int id;
	private int supervisorRoleId;
	private TowTruck towTruck;
	/**
	 * A plain int, so an unset park id reads as 0 rather than null, unlike the object references
	 * above.
	 */
	private int towedParkId;

	public TeamCompositionACO getEnforcementTeamComposition()
	{
		return enforcementTeamComposition;
	}

	public int getId()
	{
		return id;
	}

	public int getSupervisorRoleId()
	{
		return supervisorRoleId;
	}

	public TowTruck getTowTruck()
	{
		return towTruck;
	}

	public int getTowedParkId()
	{
		return towedParkId;
	}

	public void setEnforcementTeamComposition(TeamCompositionACO enforcementTeamComposition)
	{
		this.enforcementTeamComposition = enforcementTeamComposition;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setSupervisorRoleId(int supervisorRoleId)
	{
		this.supervisorRoleId = supervisorRoleId;
	}

	public void setTowTruck(TowTruck towTruck)
	{
		this.towTruck = towTruck;
	}

	public void setTowedParkId(int towedParkId)
	{
		this.towedParkId = towedParkId;
	}
}
