/*
 * Names the configuration entries that hold minimum photo counts for the block, unblock, improper
 * unblock, remove and tow park actions.
 */
package com.seldavan.iparque.enforcer.enums

enum class ConfigurationKey {
    BLOCK_VEHICLE_MINIMUM_PHOTOS_NUMBER,
    UNBLOCK_VEHICLE_MINIMUM_PHOTOS_NUMBER,
    IMPROPER_UNBLOCK_VEHICLE_MINIMUM_PHOTOS_NUMBER,
    REMOVE_VEHICLE_MINIMUM_PHOTOS_NUMBER,
    TOW_PARK_VEHICLE_MINIMUM_PHOTOS_NUMBER
}
