/*
 * Holds one read-only collection record tied to a single parking meter, with totals, optional edit
 * metadata and an optional box reading id. It can be passed as an IACO and stored through Java
 * serialization.
 */
package com.seldavan.sdk.iparque.models.collection

import com.seldavan.sdk.iparque.models.IACO
import com.seldavan.sdk.iparque.models.parkingmeter.ParkingMeterACO
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

/**
 * Gson fills date from the JSON key "datetime". Serializing an instance also writes the nested
 * parkingMeter, so that type has to be serializable as well.
 */
data class CollectionACO(
    val id: Int,
    val supervisorCode: String,
    val amount: Double,
    val collectionNumber: Int,
    @SerializedName("datetime")
    val date: Date,
    val ticketTotal: Int,
    val timeTotal: Int,
    val observations: String?,
    val uuid: String?,
    val editUserId: Int?,
    val editDate: Date?,
    val parkingMeter: ParkingMeterACO,
    val boxReadingId: Int?,
) : IACO, Serializable
