/*
 * Callback for automatic licence plate entry: a plate or a retry.
 */
package com.seldavan.iparque.enforcer.listeners

interface OnAutoLicencePlateInsertListener {

    /**
     * The plate defaults to null, so onInsert() may be called without one.
     */
    fun onInsert(licencePlate: String? = null)

    fun onRetry()

}
