/*
 * Holds an immutable id and designation; data class equality compares both fields.
 */
package com.seldavan.sdk.iparque.models.enforcement

import java.io.Serializable

data class DrivingLicenceCategories(
        val id: Int,
        val designation: String
): Serializable
