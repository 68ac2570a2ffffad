/*
 * Serializable record of an improper unblock; only its user can be reassigned.
 */
package com.seldavan.sdk.iparque.models.enforcement

import java.io.Serializable
import java.util.Date

data class ImproperUnblock(
    val id: Int,
    val observations: String?,
    val dateTime: Date,
    var user: User
): Serializable
