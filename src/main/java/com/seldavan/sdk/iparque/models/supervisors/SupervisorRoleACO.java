package com.seldavan.sdk.iparque.models.supervisors;

/**
 * A supervisor role; the ids are those of SupervisorRoleType.
 */
public class SupervisorRoleACO
{
	private int id;
	private String name;

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}
}
