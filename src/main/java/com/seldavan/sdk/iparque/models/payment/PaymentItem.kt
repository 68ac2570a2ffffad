package com.seldavan.sdk.iparque.models.payment

import com.google.gson.annotations.SerializedName

/**
 * Representación para un item del pago.
 */
data class PaymentItem(
        @SerializedName("code")
        val code: String,
        @SerializedName("quantity")
        val quantity: Int,
        @SerializedName("unitPrice")
        val unitPrice: Int
)
