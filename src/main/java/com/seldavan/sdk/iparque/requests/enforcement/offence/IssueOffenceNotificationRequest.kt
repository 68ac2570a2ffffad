/*
 * Carries notification type, notification form, party, user and user-type ids, all required.
 */
package com.seldavan.sdk.iparque.requests.enforcement.offence

/**
 * Data class: equal ids mean equal requests.
 */
data class IssueOffenceNotificationRequest(val notificationTypeId:Int,
                                           val notificationFormId: Int,
                                           val partyId:Int,
                                           val userId:Int,
                                           val userTypeId:Int)
