/*
 * Immutable parking-meter collection record with data-class equality and copy.
 */
package com.seldavan.sdk.iparque.requests.enforcement.collection

import java.util.Date

/**
 * Ticket count, total time and observations are nullable; all other fields are required.
 */
data class CreateCollectionRequest(
            val parkingMeterId: Int,
            val collectNumber: Int,
            val amount: Int,
            val datetime: Date,
            val numberOfTickets: Int?,
            val totalTime: Int?,
            val supervisorId: Int,
            val userTypeId: Int,
            val userId: Int,
            val observations: String?
        )
