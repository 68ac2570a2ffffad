/*
 * A plain class, so equality compares references, not fields.
 */
package com.seldavan.sdk.iparque.models.enforcement

/**
 * code may be null.
 */
class StreetSectionEnforcementNumberingTypeACO(
    val id: Int,
    val code: Int?,
    val name: String
)
