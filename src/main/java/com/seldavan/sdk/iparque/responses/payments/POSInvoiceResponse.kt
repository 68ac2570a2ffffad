/*
 * Invoice reply in which Gson reads the JSON key documentId into id and reads content as text.
 */
package com.seldavan.sdk.iparque.responses.payments

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class POSInvoiceResponse(
        @SerializedName("documentId")
        val id: Int,
        @SerializedName("content")
        val content: String
) : Serializable
