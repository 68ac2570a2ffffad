/*
 * Carries user id, optional observations and attachment ids; fields stay mutable.
 */
package com.seldavan.sdk.iparque.requests.enforcement.blocked.vehicles

class ImproperUnblockRequest(var userId: Int,
                             var observations: String?,
                             var attachments: List<Int>)
