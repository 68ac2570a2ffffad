package com.seldavan.sdk.iparque.models.enforcement

import java.io.Serializable

/** Document: Replacement Guide*/
data class DocumentReplacementGuide(
        val description: String,
        val observations: String,
        val url: String
): Serializable
