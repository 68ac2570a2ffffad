/*
 * Holds three mutable integer ids: notice, user and user type.
 */
package com.seldavan.sdk.iparque.requests.enforcement.blocked.vehicles

class StartBlockedVehicleRequest(var noticeId: Int,
                                 var userId: Int,
                                 var userTypeId: Int)
