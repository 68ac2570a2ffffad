package com.seldavan.sdk.iparque.responses.location;

import com.seldavan.sdk.iparque.models.location.CityACO;
import com.google.gson.annotations.SerializedName;

/**
 * The city field is filled from the JSON key exploration. The annotation, not the field name, must
 * match the server.
 */
public class LoadExplorationZonesResponse {
	
	/******* Properties *******/
	
	@SerializedName("exploration")
    protected CityACO city;
	protected int id;
	protected String name;
	
	/******* Methods *******/
	/**
	 * @return the city
	 */
	public CityACO getCity() {
		return city;
	}
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	
}
