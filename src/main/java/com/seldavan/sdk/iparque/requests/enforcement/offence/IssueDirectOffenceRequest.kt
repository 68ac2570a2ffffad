/*
 * Carries just a user id and user type id, both required.
 */
package com.seldavan.sdk.iparque.requests.enforcement.offence

data class IssueDirectOffenceRequest(val userId:Int,
                                     val userTypeId:Int)
