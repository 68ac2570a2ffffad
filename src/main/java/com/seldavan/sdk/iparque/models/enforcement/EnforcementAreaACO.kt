/*
 * Immutable record of an enforcement area, with its name and spot count.
 */
package com.seldavan.sdk.iparque.models.enforcement

data class EnforcementAreaACO (
	val id: Int,
	val name: String,
	val description: String?,
	val numberSpots: Int
)
