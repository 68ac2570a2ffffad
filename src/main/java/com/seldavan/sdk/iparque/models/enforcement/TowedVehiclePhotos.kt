/*
 * Groups a list of attachments under one name and one date-time string.
 */
package com.seldavan.sdk.iparque.models.enforcement

data class TowedVehiclePhotos(
    val name: String,
    val dateTime: String,
    val attachments: List<TowedVehicleAttachment>
)
