/*
 * Wraps a licence plate's text; data-class equality compares just that text.
 */
package com.seldavan.iparque.enforcer.data.licenceplate

data class LicencePlate(val text: String)
