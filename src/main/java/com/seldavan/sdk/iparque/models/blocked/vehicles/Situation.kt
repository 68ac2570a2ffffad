/*
 * Serializable record whose id, name and color fields can be reassigned.
 */
package com.seldavan.sdk.iparque.models.blocked.vehicles

import java.io.Serializable

data class Situation(
    var id: Int,
    var name: String,
    var color: String
) : Serializable
