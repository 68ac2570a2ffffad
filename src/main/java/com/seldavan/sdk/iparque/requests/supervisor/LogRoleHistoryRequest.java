package com.seldavan.sdk.iparque.requests.supervisor;

import java.util.List;

/**
 * Representa los parametros para el registro del historial de roles de supervisores.
 *
 *
 */
public class LogRoleHistoryRequest {

	/**
	 * Ids de los supervisores
	 */
	private List<Integer> supervisors;

	/**
	 * Role del supervisor
	 */
	private int supervisorRoleId;

	/**
	 * Constructor de la clase.
	 *
	 * @param supervisors
	 *            Lista de id de supervisor
	 * @param supervisorRoleId
	 *            Id del role del supervisor
	 */
	public LogRoleHistoryRequest(List<Integer> supervisors, int supervisorRoleId) {
		// Neither value can be changed after construction, but the list is kept by reference, so
		// the caller's later changes still show.
		super();
		this.supervisors = supervisors;
		this.supervisorRoleId = supervisorRoleId;
	}

}
