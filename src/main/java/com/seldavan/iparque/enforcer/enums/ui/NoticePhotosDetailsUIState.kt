/*
 * Six notice photo details UI states: empty screen, four error cases and an invalid photo id.
 */
package com.seldavan.iparque.enforcer.enums.ui

enum class NoticePhotosDetailsUIState {
    EMPTY_SCREEN,
    PHOTOS_REQUEST_ERROR,
    SAVE_PHOTO_ERROR,
    SET_PHOTO_TO_NOTICE_ERROR,
    REMOVE_PHOTO_ERROR,
    INVALID_PHOTO_ID
}
