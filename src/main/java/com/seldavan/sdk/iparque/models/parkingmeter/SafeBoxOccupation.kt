/*
 * Immutable snapshot of a safe box's fill level; the percentage is stored, not computed.
 */
package com.seldavan.sdk.iparque.models.parkingmeter

data class SafeBoxOccupation(val monetaryValue: Int, val numberOfCoins: Int,
                             val maximumCapacity: Int, val percentage: Double)
