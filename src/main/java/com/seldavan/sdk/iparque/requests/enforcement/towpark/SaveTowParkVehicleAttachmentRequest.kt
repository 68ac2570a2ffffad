/*
 * Body pairing a user and user type with attachment ids.
 */
package com.seldavan.sdk.iparque.requests.enforcement.towpark

data class SaveTowParkVehicleAttachmentRequest(
        val userId: Int,
        val userTypeId: Int,
        val attachmentIds: List<Int>
)
