/*
 * Pairs a party type's numeric id with its designation text.
 */
package com.seldavan.sdk.iparque.models.enforcement

import java.io.Serializable

data class PartyType(
    val id: Int,
    val designation: String,
) : Serializable
