package com.seldavan.sdk.iparque.models.enforcement

import java.io.Serializable

/** Document: Invoice */
data class DocumentInvoice(
        val url: String
): Serializable
