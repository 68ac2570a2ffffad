package com.seldavan.sdk.iparque.requests.vehicle;

import java.util.Date;

/**
 * Crear objecto para gestionar los datos del vehículo a gestionar.
 */
public class SaveVehicleRequest {
	/**
	 * Crear instancia.
	 *
	 * @param licensePlate
	 *            Matricula.
	 */
	public SaveVehicleRequest(final String licensePlate) {
		// Only the plate is required. colorId and modelId start at 0, and vin and both dates start
		// at null.
		this.licensePlate = licensePlate;
	}

	/**
	 * Codigo identificador del color.
	 */
	private int colorId = 0;

	/**
	 * Matricula.
	 */
	private String licensePlate;

	/**
	 * Modelo.
	 */
	private int modelId = 0;

	/**
	 * Fecha de obtención.
	 */
	private Date purchasedDate = null;

	/**
	 * Fecha de venta.
	 */
	private Date sellingDate = null;

	/**
	 * Código VIN del vehículo.
	 */
	private String vin;

	/**
	 * Establecer el código de color del vehículo.
	 *
	 * @param colorId
	 *            Un número que identifica el color.
	 */
	public void setColorId(final int colorId) {
		// 0 is also the starting value, so setting 0 cannot be told apart from never setting it.
		this.colorId = colorId;
	}

	/**
	 * Establecer el modelo del vehículo.
	 *
	 * @param modelId
	 *            Un número que identifica el modelo.
	 */
	public void setModelId(final int modelId) {
		this.modelId = modelId;
	}

	/**
	 * Establecer la fecha de adquisición del vehículo.
	 *
	 * @param purchasedDate
	 *            La fecha en que se adquirió el vehículo.
	 */
	public void setPurchasedDate(final Date purchasedDate) {
		// The Date object is stored as given, so mutating it later changes this request.
		this.purchasedDate = purchasedDate;
	}

	/**
	 * Establecer la fecha de venta del vehículo.
	 *
	 * @param sellingDate
	 *            fecha en que se vendió el vehículo.
	 */
	public void setSellingDate(final Date sellingDate) {
		// Likewise stored by reference, and it stays null unless this setter runs.
		this.sellingDate = sellingDate;
	}

	/**
	 * Estabecer código del VIN del vehículo.
	 *
	 * @param vin
	 *            Cadena del código alfanumérico del VIN.
	 */
	public void setVin(final String vin) {
		this.vin = vin;
	}
}
