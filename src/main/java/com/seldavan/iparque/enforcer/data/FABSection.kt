/*
 * Nine sections whose ids run 1 to 9 in declaration order.
 */
package com.seldavan.iparque.enforcer.data

enum class FABSection(val sectionId: Int) {
    SECTION_1(1),
    SECTION_2(2),
    SECTION_3(3),
    SECTION_4(4),
    SECTION_5(5),
    SECTION_6(6),
    SECTION_7(7),
    BEFORE_LAST(8),
    LAST(9)
}
