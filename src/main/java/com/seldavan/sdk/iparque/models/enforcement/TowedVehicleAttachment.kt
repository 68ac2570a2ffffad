/*
 * Holds an attachment's numeric id, its name and its path string.
 */
package com.seldavan.sdk.iparque.models.enforcement

data class TowedVehicleAttachment(
    val attachmentId: Int,
    val name: String,
    val path: String
)
