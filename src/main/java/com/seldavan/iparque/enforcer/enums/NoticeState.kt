/*
 * Holds a single notice state, JUSTIFIED, carrying its string code.
 */
package com.seldavan.iparque.enforcer.enums

enum class NoticeState(val id: String) {
    JUSTIFIED("justificado")
}
