package com.seldavan.sdk.iparque.requests.enforcement.towtruck;

/**
 * <p>
 * Representa la request para asignar una grúa.
 */
public class AssignTowTruckRequest {

	/**
	 * ID de la grúa.
	 */
	private int towTruckId;

	/**
	 * Construir la request con el ID de la grúa.
	 *
	 * @param towTruckId
	 *            Id de la grúa.
	 */
	public AssignTowTruckRequest(final int towTruckId) {
		// The tow truck id must be given at construction, and as an int it can never be null.
		super();
		this.towTruckId = towTruckId;
	}

	public int getTowTruckId() {
		return towTruckId;
	}

	public void setTowTruckId(final int towTruckId) {
		this.towTruckId = towTruckId;
	}
}
