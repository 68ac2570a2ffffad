/*
 * Pairs one vehicle entry with its plate under the property licence_plate.
 */
package com.seldavan.iparque.enforcer.data.licenceplate

data class PlateVehicle(val licence_plate: LicencePlate) {

}
