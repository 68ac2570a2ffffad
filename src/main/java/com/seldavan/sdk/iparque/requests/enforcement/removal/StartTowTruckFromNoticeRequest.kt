/*
 * Mutable holder of user, user type and notice ids; instances compare by identity.
 */
package com.seldavan.sdk.iparque.requests.enforcement.removal

class StartTowTruckFromNoticeRequest(
        var userId: Int,
        var userTypeId: Int,
        var noticeId: Int
)
