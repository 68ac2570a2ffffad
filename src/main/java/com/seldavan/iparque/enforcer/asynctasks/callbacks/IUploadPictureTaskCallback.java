package com.seldavan.iparque.enforcer.asynctasks.callbacks;

/**
 * Callback contract passing a String result with its infraction number.
 */
public interface IUploadPictureTaskCallback {
	void pictureUploadResult(String result, int infractionNumber);
}
