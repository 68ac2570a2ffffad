/*
 * Assigns identity and driving document kinds the integer ids 1–13, and fromId turns a stored id
 * back into its constant.
 */
package com.seldavan.iparque.enforcer.enums

enum class DocumentType(val id: Int) {
    VISA_AR_SEF(1),
    IDENTITY_CARD(2),
    DRIVER_LICENSE(3),
    TAX_ID(4),
    DRIVING_LICENSE(5),
    MILITARY_ID(6),
    PASSPORT(7),
    RESIDENCE_CARD(8),
    CITIZEN_CARD(9),
    DIPLOMATIC_CORPS(10),
    LEARNER_LICENSE(11),
    RESIDENCE_TITLE(12),
    PROFESSIONAL_CERTIFICATE(13);

    companion object {
        fun fromId(id: Int): DocumentType? {
            // Linear search over entries by id; an unknown id such as 0 or 14 returns null rather
            // than a default constant.
            return entries.find { it.id == id }
        }
    }

}
