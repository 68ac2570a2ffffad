/*
 * Describes a captured picture file: its local path, name, size in KiB, a state code from
 * PictureState and the id of the entity it belongs to. Instances come only from PictureBuilder.
 * Its createPicture fills a missing name or size from the file on disk, then copies every value
 * into the new object.
 */
package com.seldavan.iparque.enforcer.data;

import java.io.File;

public class Picture {
    private int mId;
    /**
     * Holds one of the PictureState codes, and nothing here checks that the value is in range.
     */
    private int mState;
    private int mEntityId;
    private String mUuid;
    private String mPath;
    private String mName;
    private long mSize;
    /**
     * Set once from the builder and never reassigned afterwards.
     */
    private final String mTimestamp;

    private Picture(PictureBuilder builder) {
        mId = builder.mId;
        mState = builder.mState;
        mEntityId = builder.mEntityId;
        mUuid = builder.mUuid;
        mPath = builder.mPath;
        mName = builder.mName;
        mSize = builder.mSize;
        mTimestamp = builder.mTimestamp;
    }

    public int getEntityId() {
        return mEntityId;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getPath() {
        return mPath;
    }

    public long getSize() {
        return mSize;
    }

    public int getState() {
        return mState;
    }

    public String getTimestamp() {
        return mTimestamp;
    }

    public String getUUID() {
        return mUuid;
    }

    public static class PictureBuilder {
        private int mId;
        private int mState;
        private int mEntityId;
        private String mUuid;
        private String mPath;
        private String mName;
        private long mSize;
        private String mTimestamp;

        public PictureBuilder() {
        }

        public Picture createPicture() {
            // Either a null name or a zero size makes the builder read the file, so an explicit
            // size of 0 is replaced whenever the file exists.
            if (mName == null || mSize == 0) {
                File file =  new File(mPath);

                // When the file does not exist, name and size stay as the builder had them.
                if (file.exists()) {
                    mName = file.getName();
                    // Integer division gives whole kibibytes, so a 5000-byte file yields 4 and a
                    // 900-byte file yields 0.
                    mSize = file.length() / 1024;
                }
            }

            return new Picture(this);
        }

        public PictureBuilder entity(int entityId) {
            this.mEntityId = entityId;
            return this;
        }

        public PictureBuilder id(int id) {
            this.mId = id;
            return this;
        }

        public PictureBuilder name(String name) {
            this.mName = name;
            return this;
        }

        public PictureBuilder path(String path) {
            this.mPath = path;
            return this;
        }

        public PictureBuilder size(long size) {
            this.mSize = size;
            return this;
        }

        public PictureBuilder state(int state) {
            this.mState = state;
            return this;
        }

        public PictureBuilder timestamp(String timestamp) {
            this.mTimestamp = timestamp;
            return this;
        }

        public PictureBuilder uuid(String UUID) {
            this.mUuid = UUID;
            return this;
        }
    }
}
