/*
 * Immutable record of one parking meter, together with its street, its type and its safe box.
 */
package com.seldavan.sdk.iparque.models.parkingmeter

import com.seldavan.sdk.iparque.models.generic.GenericNameACO

/**
 * Street and safeBoxOccupation may be null, and the collection date is kept as an unparsed String.
 */
data class Parkingmeter(val machineId: Int, val machineNumber: String, val street: Street?,
                        val parkingMeterType: GenericNameACO, val totalParkingPayments: Int,
                        val totalNoticePayments: Int, val total: Int,
                        val dateOfLastMoneyCollection: String, val safeBoxOccupation: SafeBoxOccupation?)
