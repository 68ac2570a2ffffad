/*
 * Names the two validation states a field can take: MANDATORY and INVALID.
 */
package com.seldavan.iparque.enforcer.enums.ui

enum class FieldValidationUIState {
    MANDATORY,
    INVALID,
}
