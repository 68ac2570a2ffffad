/*
 * Holds an integer id with its description text, and instances are Java-serializable.
 */
package com.seldavan.sdk.iparque.models.generic

import java.io.Serializable

data class GenericDescriptionACO(
    val id: Int,
    val description: String
):Serializable
