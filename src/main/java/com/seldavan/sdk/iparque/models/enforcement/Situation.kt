/*
 * Holds one enforcement situation as an immutable data class value, with field-based equality and
 * copy, and implements java.io.Serializable so instances can go through Java object serialization.
 */
package com.seldavan.sdk.iparque.models.enforcement

import com.seldavan.sdk.iparque.models.generic.GenericNameACO
import java.io.Serializable

/**
 * The allow* settings are plain Int values, not Boolean, so callers must compare numbers;
 * noticePaymentDeadlineType is untyped Any?, and serializing an instance throws
 * NotSerializableException unless every non-null field value is serializable.
 */
data class Situation(
    val id: Int,
    val situationType: GenericNameACO,
    val letter: String,
    val name: String,
    val description: String,
    val infraction: Infraction?,
    val color: String,
    val ordering: Int,
    val allowNoticeEmissionAlways: Int,
    val allowEnforcementDevice: Int,
    val allowNoticeEmission: Int,
    val allowLicensePlate: Int,
    val allowObservations: Int,
    val allowInternalObservations: Int,
    val allowNumberParkingSpaces: Int,
    val allowTicketNumber: Int,
    val allowIncrementParkingSpace: Int,
    val allowDiscountCancellationValue: Int,
    val allowEmpty: Int,
    val allowStreetLocation: Int,
    val allowVehicleCategory: Int,
    val allowVehicleType: Int,
    val allowPhotos: Int,
    val allowPhotosNumber: Int,
    val cancellationInterval: Int,
    val cancellationValue: Int,
    val ticketCopiesNumber: Int,
    val noticePaymentDeadlineType: Any?,
    val numberOfDaysForPaymentDeadline: Int,
    val noticeTicketPhotosNumber: Int
) : Serializable
