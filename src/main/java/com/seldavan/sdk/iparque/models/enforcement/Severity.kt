package com.seldavan.sdk.iparque.models.enforcement

import java.io.Serializable

/**
 * Severity of an infraction. The id is text ("grave", "muito grave"), compared with the
 * InfractionSeverityType ids and names.
 */
data class Severity(
    val id: String
) : Serializable
