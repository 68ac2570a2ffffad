/*
 * Pairs an ArrayList of attachment ids with user and user-type ids.
 */
package com.seldavan.sdk.iparque.requests.enforcement.notice

data class NoticePicturesRequest(val attachmentsIds: ArrayList<Int>,
                                 val userId: Int,
                                 val userTypeId: Int)
