package com.seldavan.sdk.iparque.responses.driver;

import com.seldavan.sdk.iparque.models.location.CountryACO;

/**
 * Class with information about the user
 */
public class DriverInformationResponse {

	/*
	 * Properties
	 */
	private String address;
	private CountryACO country;
	private String email;
	/**
	 * Stays 0 when the JSON has no id, so a 0 here cannot be told apart from a missing id.
	 */
	private int id;
	private String location;
	private String name;
	private String phone;
	private String uid;
	private String vat;
	private String zipCode;

	/*
	 * Methods
	 */

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @return the country
	 */
	public CountryACO getCountry() {
		return country;
	}

	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return the location
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the phone
	 */
	public String getPhoneNumber() {
		// The getter name differs from the field. Gson fills the field by its own name, phone, so
		// renaming the field changes parsing and renaming the getter does not.
		return phone;
	}

	/**
	 * @return the uid
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * @return the vat
	 */
	public String getVatNumber() {
		// Same split as above: the vat field name, not getVatNumber, decides which JSON key is
		// read.
		return vat;
	}

	/**
	 * @return the zipCode
	 */
	public String getZipCode() {
		return zipCode;
	}
}
