/*
 * Immutable record of one presentation guide with its ids, deadline, number and required driving
 * documents.
 */
package com.seldavan.sdk.iparque.requests.enforcement

import com.seldavan.sdk.iparque.models.blocked.vehicles.Attachment
import com.seldavan.sdk.iparque.models.generic.GenericNameACO
import java.util.ArrayList

/**
 * The attachment fields are nullable, so a guide may have none, and the document list is a mutable
 * ArrayList.
 */
data class PresentationGuidesResponse(
    val id: Int,
    val offenceId: Int,
    val stateId: Int,
    val attachmentId: Int?,
    val attachment: Attachment?,
    val deadline: String,
    val number: String,
    val drivingRequiredDocuments: ArrayList<GenericNameACO>
)
