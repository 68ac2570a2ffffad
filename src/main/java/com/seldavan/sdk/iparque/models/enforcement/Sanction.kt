/*
 * Describes one sanction as a serializable record, with an article, an optional article number,
 * and minimum and maximum values.
 */
package com.seldavan.sdk.iparque.models.enforcement

import java.io.Serializable

data class Sanction(
    val article: String,
    val articleNumber: String?,
    val description: String,
    val foreseen: String,
    val id: Int,
    val maximumValue: Double,
    val minimumValue: Double
) : Serializable
