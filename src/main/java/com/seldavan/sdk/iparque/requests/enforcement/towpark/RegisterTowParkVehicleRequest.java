package com.seldavan.sdk.iparque.requests.enforcement.towpark;

import java.util.List;

/**
 * <p>
 * Representa los parametros para el registro de un vehículo en el parque de
 * grúas.
 *
 *
 */
public class RegisterTowParkVehicleRequest {
	/**
	 * Crear instancia para alojar los datos de registro.
	 *
	 * @param observations
	 *            Observación.
	 * @param attachmentIds
	 *            Id´s de los adjuntos.
	 * @param userId
	 *            Id del usuario.
	 * @param userTypeId
	 *            Tipo de usuario.
	 */
	public RegisterTowParkVehicleRequest(final String observations, final List<Integer> attachmentIds,
			final int userId, final int userTypeId) {
		// The attachment list is stored as passed, not copied, so later changes the caller makes
		// to it are seen here; null is stored as is.
		this.observations = observations;
		this.attachmentIds = attachmentIds;
		// userId and userTypeId are primitive ints, so they can never be null, and 0 is stored
		// like any other value.
		this.userId = userId;
		this.userTypeId = userTypeId;
	}

	/**
	 * Id´s de los adjuntos.
	 */
	private List<Integer> attachmentIds;

	/**
	 * Observación.
	 */
	private String observations;
	/**
	 * Id del usuario.
	 */
	private int userId;
	/**
	 * Tipo de usuario.
	 */
	private int userTypeId;

	public List<Integer> getAttachmentIds() {
		return attachmentIds;
	}

	public String getObservations() {
		return observations;
	}

	public int getUserId() {
		return userId;
	}

	public int getUserTypeId() {
		return userTypeId;
	}

	/**
	 * Replaces the stored list reference without copying it, so the caller's list and this request
	 * share the same elements.
	 */
	public void setAttachmentIds(final List<Integer> attachmentIds) {
		this.attachmentIds = attachmentIds;
	}

	/**
	 * Establecer observaciones.
	 *
	 * @param observations
	 *            Texto especificando las observaciones del vehículo.
	 */
	public void setObservations(final String observations) {
		this.observations = observations;
	}

	/**
	 * Establecer ID del usuario.
	 *
	 * @param userId
	 *            ID DEL USUARIO.
	 */
	public void setUserId(final int userId) {
		this.userId = userId;
	}

	/**
	 * Establecer tipo del usuario.
	 *
	 * @param userTypeId
	 *            ID DEL TIPO DEL USUARIO.
	 */
	public void setUserTypeId(final int userTypeId) {
		this.userTypeId = userTypeId;
	}
}
