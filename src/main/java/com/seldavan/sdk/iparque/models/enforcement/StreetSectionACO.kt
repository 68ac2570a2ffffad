/*
 * Describes one street section as an immutable data class value.
 */
package com.seldavan.sdk.iparque.models.enforcement

import com.seldavan.sdk.iparque.models.location.CityZoneACO

/**
 * area may be null; beginSpot and endSpot are not checked against each other.
 */
data class StreetSectionACO(
    val id: Int,
    val name: String,
    val zone: CityZoneACO,
    val endSpot: Int,
    val beginSpot: Int,
    val sectorId: Int,
    val streetId: Int,
    val area: EnforcementAreaACO?
)
