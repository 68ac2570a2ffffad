/*
 * Holds the list of vehicles returned in a plate data response.
 */
package com.seldavan.iparque.enforcer.data.licenceplate

data class PlateDataResponse(val vehicles: List<PlateVehicle>) {

}
