/*
 * Turns blocked-vehicle data into display text and resolves category names, car type names and tow
 * truck types to numeric ids.
 */
package com.seldavan.iparque.enforcer.helpers

import com.seldavan.iparque.enforcer.data.CarCategory
import com.seldavan.iparque.enforcer.data.CarType
import com.seldavan.sdk.iparque.models.blocked.vehicles.BlockedVehicleSDK

object VehicleHelper {
    private const val ERROR_VALUE = 0

    fun getVehicleInfoDisplayText(vehicle: BlockedVehicleSDK): String {
        // Null parts are skipped, but the model and colour are still prefixed with a space. A
        // vehicle with no brand therefore gives text that starts with a space, and a vehicle with
        // no parts at all gives an empty string.
        var displayText = ""
        vehicle.brand?.let {
            displayText += it.name
        }
        vehicle.model?.let {
            displayText += " " + it.name
        }
        vehicle.color?.let {
            displayText += " " + it
        }
        return displayText
    }

    fun getVehicleCategoryIdByName(
        name: String,
        carCategoryList: ArrayList<CarCategory>
    ): Int {
        carCategoryList.forEach {
            // A case-insensitive name match returns the first id found; no match, or an empty
            // list, returns ERROR_VALUE, which is 0.
            if (it.name.equals(name, true)) {
                return it.id
            }
        }
        return ERROR_VALUE
    }

    fun getVehicleCarTypeIdByName(
        name: String,
        carTypeList: ArrayList<CarType>
    ): Int {
        // Does the same lookup as above, over car types.
        carTypeList.forEach {
            if (it.name.equals(name, true)) {
                return it.id
            }
        }
        return ERROR_VALUE
    }

    /**
     * Maps a tow truck type id to a removal type: type 2 gives 3,
     * any other type gives 2.
     */
    fun getVehicleRemovalType(towTruckTypeId: Int): Int {
        return when (towTruckTypeId) {
            1 -> {
                2
            }
            2 -> {
                3
            }
            else -> 2
        }
    }
}
