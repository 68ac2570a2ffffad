/*
 * Payment body that Gson writes as JSON, with serialized keys equal to the property names. Because
 * it is Serializable, Java serialization also needs every PaymentItem in items to be serializable.
 */
package com.seldavan.sdk.iparque.requests.payment

import com.seldavan.sdk.iparque.models.payment.PaymentItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

data class PaymentRequest(
        @SerializedName("vat")
        val vat: String?,
        @SerializedName("countryCode")
        val countryCode: String?,
        @SerializedName("methodId")
        val methodId: Int,
        @SerializedName("dateTime")
        val dateTime: Date,
        @SerializedName("items")
        val items: ArrayList<PaymentItem>
) : Serializable
