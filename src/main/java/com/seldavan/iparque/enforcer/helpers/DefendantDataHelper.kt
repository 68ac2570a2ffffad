/*
 * Builds the client-validation request from a defendant's party data, and checks whether a country
 * list position names Portugal.
 */
package com.seldavan.iparque.enforcer.helpers

import com.seldavan.iparque.enforcer.enums.PartyType
import com.seldavan.sdk.iparque.models.enforcement.DefendantData
import com.seldavan.sdk.iparque.requests.enforcement.offence.ValidateClientRequest
import java.util.Locale

/**
 * data.party and its country must both be non-null, or the !! throws NullPointerException. Null
 * text fields become empty strings and a null country id becomes 0, while party type and scenario
 * are always fixed.
 */
fun clientRequestFromDefendantData(data: DefendantData): ValidateClientRequest {
    return ValidateClientRequest(
        partyTypeId = PartyType.PERSONAL.typeId,
        taxpayerIdentificationNumber = data.party!!.taxpayerIdentificationNumber ?: "",
        countryId = data.party!!.country!!.id ?: 0,
        name = data.party!!.name ?: "",
        address = data.party!!.address ?: "",
        complementaryAddress = data.party!!.complementaryAddress ?: "",
        zipCode = data.party!!.zipCode ?: "",
        locality = data.party!!.locality ?: "",
        birthdate = data.party!!.birthDate ?: "",
        scenario = SCENARIO_API_CALL
    )
}

fun isPortugalSelected(countryNames: ArrayList<String>, position: Int) : Boolean {
    // The position must be below the list size; both sides are lowercased with Locale.ROOT, so the
    // match works the same way in every default locale.
    return !countryNames.isNullOrEmpty() && countryNames.size > position
            && COUNTRY_NAME_PORTUGAL.lowercase(Locale.ROOT) == countryNames[position].lowercase(Locale.ROOT)
}

const val COUNTRY_NAME_PORTUGAL = "Portugal"

const val SCENARIO_API_CALL     = "offence_defendant"
