/*
 * Mutable pair of a picture file path and its infraction number.
 */
package com.seldavan.iparque.enforcer.asynctasks.data;

public interface IUploadPictureTaskData {
	String getPicturePath();

	void setPicturePath(String picturePath);

	int getInfractionNumber();

	void setInfractionNumber(int infractionNumber);
}
