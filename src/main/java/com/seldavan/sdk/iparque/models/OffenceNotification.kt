/*
 * Holds one offence notification's linked ids, signed flag and optional date and attachment; Java
 * serialization also needs a non-null Attachment to be serializable.
 */
package com.seldavan.sdk.iparque.models

import com.seldavan.sdk.iparque.models.blocked.vehicles.Attachment
import java.io.Serializable

data class OffenceNotification(
    val id: Int,
    val offenceId: Int,
    val notificationTypeId: Int,
    val notificationStateId: Int,
    val userId: Int,
    val date: String?,
    val notificationFormId: Int,
    val partyId: Int,
    val signed: Boolean,
    val offenceNotificationAttachment: Attachment?
): Serializable
