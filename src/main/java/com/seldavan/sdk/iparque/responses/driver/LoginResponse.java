/*
 * Login result that extends DriverResponse with an authentication hash, the driver's contracts and
 * the password-policy status. Every getter returns its field unchanged, so unset values stay at
 * the Java defaults of null or false.
 */
package com.seldavan.sdk.iparque.responses.driver;

import com.seldavan.sdk.iparque.models.driver.ContractACO;

import java.util.List;

/**
 * Class holding all information received after a successful login
 */
public class LoginResponse extends DriverResponse {

	/*
	 * Properties
	 */
	private String authHash;
	private List<ContractACO> contracts;
	private boolean passwordMeetsRequirements;
	private String passwordRequirementsDeadline;

	/*
     * Methods
	 */

	/**
	 * @return the authHash
	 */
	public String getAuthToken() {
		// Exposed as getAuthToken, while the field and setAuthHash use the authHash name; both
		// methods read and write this same value.
		return authHash;
	}


	public List<ContractACO> getContracts() {
		return contracts;
	}

	/**
	 * @return the passwordRequirementsDeadline
	 */
	public String getPasswordRequirementsDeadline() {
		// Returned as the raw string, with no date parsing here.
		return passwordRequirementsDeadline;
	}

	/**
	 * @return the passwordMeetsRequirements
	 */
	public boolean isPasswordMeetsRequirements() {
		return passwordMeetsRequirements;
	}


	public void setAuthHash(String authHash) {
		this.authHash = authHash;
	}


	public void setContracts(List<ContractACO> contracts) {
		this.contracts = contracts;
	}


	public void setPasswordMeetsRequirements(boolean passwordMeetsRequirements) {
		this.passwordMeetsRequirements = passwordMeetsRequirements;
	}


	public void setPasswordRequirementsDeadline(String passwordRequirementsDeadline) {
		this.passwordRequirementsDeadline = passwordRequirementsDeadline;
	}
}
