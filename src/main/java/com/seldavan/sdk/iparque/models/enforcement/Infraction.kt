/*
 * Serializable, immutable infraction record whose sanction and severity may be null; its three
 * Boolean fields flag Ansr communication, vehicle blocking and vehicle removal.
 */
package com.seldavan.sdk.iparque.models.enforcement

import java.io.Serializable

data class Infraction(
        val code: Int,
        val id: Int,
        val sanction: Sanction?,
        val severity: Severity?,
        val shouldBeCommunicatedToAnsr: Boolean,
        val shouldBlockVehicle: Boolean,
        val shouldRemoveVehicle: Boolean,
        val summaryDescription: String,
        val violatedNormative: String
): Serializable
