package com.seldavan.sdk.iparque.models.enforcement

import java.io.Serializable

/**  Document: Offence*/
data class DocumentOffence(
        val url: String
): Serializable
