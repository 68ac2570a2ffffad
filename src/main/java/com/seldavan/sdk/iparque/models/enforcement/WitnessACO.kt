/*
 * Pairs a witness code with its name; neither field accepts null.
 */
package com.seldavan.sdk.iparque.models.enforcement

data class WitnessACO(
    val code: String,
    val name: String
)
