package com.seldavan.iparque.enforcer.asynctasks.data;

/**
 * Basic implementation for IUploadPictureTaskData.
 */
public class UploadPictureTaskData implements IUploadPictureTaskData {
    private int infractionNumber;
    /**
     * Unlike the other task data, picturePath is null until setPicturePath is called.
     */
    private String picturePath;

    @Override
    public int getInfractionNumber() {
        return infractionNumber;
    }

    @Override
    public String getPicturePath() {
        return picturePath;
    }

    @Override
    public void setInfractionNumber(int infractionNumber) {
        this.infractionNumber = infractionNumber;
    }

    @Override
    public void setPicturePath(String path) {
        this.picturePath = path;
    }
}
