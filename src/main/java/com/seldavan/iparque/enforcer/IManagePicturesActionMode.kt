/*
 * Lets ManagePicturesActionModeCallback report each picture path it deletes.
 */
package com.seldavan.iparque.enforcer

interface IManagePicturesActionMode {
    fun removePicture(pictureUrl: String)
}
