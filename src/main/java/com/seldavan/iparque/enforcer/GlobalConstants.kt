/*
 * Shared literal values in a companion object, read as GlobalConstants.NAME: default counts and
 * indexes, split separators, URL and file prefixes, a PDF extension, PAYMENT_FORM_MB_WAY_ID and a
 * scroll-direction value.
 */
package com.seldavan.iparque.enforcer

class GlobalConstants {
    companion object {
        const val DEFAULT_ADAPTER_ITEM_COUNT = 0
        const val DEFAULT_ZERO = 0
        const val EMPTY_STRING = ""
        const val URL_PREFIX = "www"
        const val URL_MAIN_PREFIX = "http"
        const val SPLIT_SPACE = " "
        const val SPLIT_HYPHEN = "-"
        const val FIRST_ELEMENT = 0
        const val PAYMENT_FORM_MB_WAY_ID = 21
        const val ONE_ELEMENT = 1
        const val SCROLL_DIRECTION_DOWN = 1
        const val FILE_SLASH = "/"
        const val FILE_PREFIX = "file:"
        const val FILE_PDF_EXTENSION = ".pdf"
    }
}
