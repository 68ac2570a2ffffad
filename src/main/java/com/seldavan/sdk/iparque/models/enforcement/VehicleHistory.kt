/*
 * Carries one vehicle history record: entry type, user type, acting user, and an unparsed
 * date-time string.
 */
package com.seldavan.sdk.iparque.models.enforcement

import com.seldavan.sdk.iparque.models.generic.GenericNameACO

data class VehicleHistory (
    val id: Int,
    val towedVehicleHistoryType: GenericNameACO,
    val userType: GenericNameACO,
    val user: User,
    val dateTime: String
)
