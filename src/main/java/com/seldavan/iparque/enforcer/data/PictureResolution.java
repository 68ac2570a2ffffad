/*
 * Width and height pair kept as floats, set at construction and exposed through getters only.
 */
package com.seldavan.iparque.enforcer.data;

public class PictureResolution {
    private float mWidth;
    private float mHeight;

    public PictureResolution(float width, float height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    public float getHeight() {
        return mHeight;
    }

    public float getWidth() {
        return mWidth;
    }
}
