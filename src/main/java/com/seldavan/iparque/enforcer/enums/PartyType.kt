/*
 * Distinguishes personal from company parties by typeId 1 and 2.
 */
package com.seldavan.iparque.enforcer.enums

enum class PartyType(val typeId: Int) {
    PERSONAL(1),
    COMPANY(2);
}
