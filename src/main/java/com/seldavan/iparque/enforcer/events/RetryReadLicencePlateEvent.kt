/*
 * Event carrying a retry flag for licence plate reading, true by default.
 */
package com.seldavan.iparque.enforcer.events

data class RetryReadLicencePlateEvent(val retry: Boolean = true)
