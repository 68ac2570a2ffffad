package com.seldavan.sdk.iparque.models.enforcement

import com.seldavan.sdk.iparque.models.driver.Party
import java.io.Serializable

/** Defendant Data */
data class DefendantData(
        var id: Int? = null,
        var user: User? = null,
        var dateTime: String? = null,
        var isVehicleOwner: Boolean? = null,
        var isDefendant: Boolean? = null,
        var party: Party? = null,
        var isPresumptuous: Boolean? = null
): Serializable
