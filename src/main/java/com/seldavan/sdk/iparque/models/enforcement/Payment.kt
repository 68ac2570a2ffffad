/*
 * Describes one payment: who bills, who pays, when, how and its state, most categories held as
 * GenericDescriptionACO values.
 */
package com.seldavan.sdk.iparque.models.enforcement

import com.seldavan.sdk.iparque.models.generic.GenericDescriptionACO
import java.io.Serializable

/**
 * Java serialization of a Payment also writes its nested values, so they must be serializable too.
 */
data class Payment(
    val id: Int,
    val billingEntity: BillingEntity,
    val paymentDocumentType: GenericDescriptionACO,
    val paymentDate: String,
    val paymentForm: GenericDescriptionACO,
    val transactionType: GenericDescriptionACO,
    val invoiceNumber: String,
    val invoiceUrl: String?,
    val paymentState: GenericDescriptionACO,
    val paymentTerm: GenericDescriptionACO,
    val exploration: Any?,
    val client: Client,
    val amount: Int,
) : Serializable
