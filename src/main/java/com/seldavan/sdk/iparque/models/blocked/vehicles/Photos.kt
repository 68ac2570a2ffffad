/*
 * Serializable photo group holding a name, photo type, date-time string and attachment array.
 */
package com.seldavan.sdk.iparque.models.blocked.vehicles

import com.seldavan.sdk.iparque.enums.PhotoType
import java.io.Serializable

data class Photos(
    val name: String,
    val type: PhotoType,
    val dateTime: String,
    val attachments: Array<Attachment>
) : Serializable
