/*
 * Holds, in one mutable Kotlin data class, the values gathered for an offence: identifiers,
 * removal and notice details, defendant data, document and photo lists, payment choices and a set
 * of Boolean markers. Every property is a var with a default, so an instance can be built empty
 * and filled in as values become known. This class enforces no order of assignment.
 */
package com.seldavan.iparque.enforcer.data

import com.seldavan.iparque.enforcer.enums.VehicleFeeType
import com.seldavan.sdk.iparque.models.blocked.vehicles.BlockedVehicleDetails
import com.seldavan.sdk.iparque.models.enforcement.DefendantData
import com.seldavan.sdk.iparque.models.enforcement.Notice
import com.seldavan.sdk.iparque.models.enforcement.PaymentForm
import com.seldavan.sdk.iparque.models.enforcement.PaymentType
import com.seldavan.sdk.iparque.models.enforcement.Removal

/**
 * Ints start at 0, nullable objects at null, lists as new empty ArrayLists and vehicleFeeType as
 * UNBLOCK. Every Boolean starts false except payFine and isSendPictures, which start true. The
 * generated copy() is shallow, so a copy shares the same ArrayList instances: adding to one copy's
 * photos also changes the other's.
 */
data class OffenceData(
    var removal: Removal? = null,
    var photos: ArrayList<String> = ArrayList(),
    var photosIds: ArrayList<Int> = ArrayList(),
    var offenceId: Int = 0,
    var offenceCreationTypeId: Int = 0,
    var noticeId: Int = 0,
    var userTypeId: Int = 0,
    var defendantData: DefendantData? = null,
    var clientId: Int = 0,
    var documentsList: ArrayList<LocalIdentificationDocument> = ArrayList(),
    var seizedDocumentsList: ArrayList<LocalSeizedDocumentItem> = ArrayList(),
    var autoSeizeDriverLicence: Boolean = false,
    var paymentType: PaymentType? = null,
    var paymentForm: PaymentForm? = null,
    var vehicleFeeType: VehicleFeeType = VehicleFeeType.UNBLOCK,
    var blockedVehicleId: Int = 0,
    var blockedVehicleDetails: BlockedVehicleDetails? = null,
    var offenceCreated: Boolean = false,
    var removalPicturesStored: Boolean = false,
    var defendantCreated: Boolean = false,
    var offenceDefendantCreated: Boolean = false,
    var directOffenceCreated: Boolean = false,
    var directNotificationCreated: Boolean = false,
    var offenceIdentificationDocumentsStored: Boolean = false,
    var offenceSeizedDocumentsStored: Boolean = false,
    var paymentId: Int = 0,
    var offenceSeizedPaymentCreated: Boolean = false,
    var isPendingRemoval: Boolean = false,
    var isOffenceFromNotice: Boolean = false,
    var notice: Notice? = null,
    var phoneNumber: String? = null,
    var isProcessingMBWAYPayment: Boolean = false,
    var mBWayExternalPaymentId: Int = 0,
    var startedUnblock: Boolean = false,
    var payFine: Boolean = true,
    var isOnlyRemoval: Boolean = false,
    var isSendPictures: Boolean = true,
    var presentationDocumentsRequiredDocumentsIds: ArrayList<Int> = ArrayList()
)
