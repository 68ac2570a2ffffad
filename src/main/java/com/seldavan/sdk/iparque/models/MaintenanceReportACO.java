/*
 * Carries a uuid, a user code, an execution time and an integer list of operations, and implements
 * MachineACO through getUuid. Each field's SerializedName equals its own name, so Gson maps it to
 * a JSON key with the same spelling. Every setter returns this, so calls can be chained.
 */
package com.seldavan.sdk.iparque.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

public class MaintenanceReportACO implements MachineACO {

	/**
	 * Renaming a field keeps its JSON key, because the annotation fixes the key.
	 */
	@SerializedName("uuid")
	String uuid;

	@SerializedName("userCode")
	String userCode;

	@SerializedName("executionDateTime")
	Date executionDateTime;

	@SerializedName("operationsId")
	ArrayList<Integer> operationsId;

	public MaintenanceReportACO(String uuid, String userCode, Date executionDateTime, ArrayList<Integer> operationsId) {
		this.uuid = uuid;
		this.userCode = userCode;
		this.executionDateTime = executionDateTime;
		this.operationsId = operationsId;
	}

	public Date getExecutionDateTime() {
		return executionDateTime;
	}

	public ArrayList<Integer> getOperationsId() {
		return operationsId;
	}

	public String getUserCode() {
		return userCode;
	}

	@Override
	public String getUuid() {
		return uuid;
	}

	public MaintenanceReportACO setExecutionDateTime(Date executionDateTime) {
		this.executionDateTime = executionDateTime;
		return this;
	}

	/**
	 * The list is stored by reference, so later changes the caller makes to it show here.
	 */
	public MaintenanceReportACO setOperationsId(ArrayList<Integer> operationsId) {
		this.operationsId = operationsId;
		return this;
	}

	public MaintenanceReportACO setUserCode(String userCode) {
		this.userCode = userCode;
		return this;
	}

	public MaintenanceReportACO setUuid(String uuid) {
		this.uuid = uuid;
		return this;
	}
}
