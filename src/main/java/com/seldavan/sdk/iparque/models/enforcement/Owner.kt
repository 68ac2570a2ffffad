/*
 * Immutable Serializable owner record holding identity, postal address, country and driving
 * eligibility.
 */
package com.seldavan.sdk.iparque.models.enforcement

import java.io.Serializable

/**
 * No field is nullable, so every value must be supplied.
 */
data class Owner(
    val id: Int,
    val taxpayerIdentificationNumber: String,
    val partyType: PartyType,
    val name: String,
    val zipCode: String,
    val locality: String,
    val country: Country,
    val isAbleToDrive: Boolean,
    val address: String,
    val complementaryAddress: String,
): Serializable
