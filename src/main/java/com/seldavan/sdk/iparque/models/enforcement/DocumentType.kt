/*
 * Pairs a fixed numeric id with a reassignable designation, and can be passed through Java
 * serialization.
 */
package com.seldavan.sdk.iparque.models.enforcement

import java.io.Serializable

data class DocumentType(
        val id: Int,
        var designation: String
): Serializable
