/*
 * Serializable record pairing a removal id with a single Attachment.
 */
package com.seldavan.sdk.iparque.models.blocked.vehicles

import java.io.Serializable

data class OffenceBlockedRemoval(
    val id: Int,
    val attachment: Attachment
) : Serializable
