/*
 * Holds one occurrence record as an immutable value: category and state each come as an optional
 * id plus an optional nested object, alongside description, timestamp, coordinates and attachment
 * ids.
 */
package com.seldavan.sdk.iparque.models.occurrence

import com.seldavan.sdk.iparque.models.IACO
import com.seldavan.sdk.iparque.models.generic.GenericNameACO
import com.seldavan.sdk.iparque.models.generic.GenericStateACO
import java.io.Serializable
import java.util.Date

/**
 * Serializable, so nested category and state objects must also be serializable; observations,
 * assetId and resolutionDate may be null, while attachmentIds is always present.
 */
data class OccurrenceACO(
        val id: Int,
        val categoryId: Int?,
        val category: GenericNameACO?,
        val assetCategoryId: Int,
        val stateId: Int?,
        val state: GenericStateACO?,
        val description: String,
        val observations: String?,
        val timestamp: Date,
        val latitude: Double,
        val longitude: Double,
        val assetId: Int?,
        val resolutionDate: Date?,
        val attachmentIds: List<Int>
) : Serializable, IACO {
}
