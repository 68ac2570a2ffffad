/*
 * Wraps one phone number, held as an Int, with value equality.
 */
package com.seldavan.sdk.iparque.requests.enforcement.offence

data class GeneratePaymentRequest(val phoneNumber:Int)
