/*
 * Describes an invoice entry by id, optional name and a show flag.
 */
package com.seldavan.iparque.enforcer.data

data class RemovalInvoice(
    val id: Int,
    val name: String?,
    val show: Boolean
) {

}
