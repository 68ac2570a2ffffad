/*
 * An immutable, Serializable entry with an id, a required code and a description that may be null.
 */
package com.seldavan.sdk.iparque.models.enforcement

import java.io.Serializable

data class Prefix(
    val id: Int,
    val code: String,
    val description: String?,
):Serializable
