/*
 * Serializable offence record linking a numbered offence to its infraction, state, document URL,
 * attachment and payments.
 */
package com.seldavan.sdk.iparque.models.enforcement

import com.seldavan.sdk.iparque.models.blocked.vehicles.Attachment
import com.seldavan.sdk.iparque.models.generic.GenericNameACO
import java.io.Serializable

/**
 * Every field except id and number is nullable, and stateId and state are nullable independently.
 */
data class Offence(
        val id: Int,
        val number: String,
        val infraction: Infraction?,
        val stateId: Int?,
        val state: GenericNameACO?,
        val documentUrl: String?,
        val attachment: Attachment?,
        val payments: List<Payments>?
): Serializable
