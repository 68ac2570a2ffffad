/*
 * Immutable snapshot of four memory figures (allocated, available, free, max), built only through
 * MemoryInfoBuilder since the constructor is private; the final fields are fixed once
 * createMemoryInfo runs.
 */
package com.seldavan.iparque.enforcer.data;

public class MemoryInfo {
    private final int mAllocated;
    private final int mAvailable;
    private final int mFree;
    private final int mMax;

    private MemoryInfo(MemoryInfoBuilder builder) {
        mFree = builder.mFree;
        mAllocated = builder.mAllocated;
        mMax = builder.mMax;
        mAvailable = builder.mAvailable;
    }

    public int getAllocated() {
        return mAllocated;
    }

    public int getAvailable() {
        return mAvailable;
    }

    public int getFree() {
        return mFree;
    }

    public int getMax() {
        return mMax;
    }

    /**
     * Each setter overwrites one value and returns the builder for chaining; any value never set
     * stays 0, and createMemoryInfo may be called again to take a fresh snapshot.
     */
    static public class MemoryInfoBuilder {
        private int mAllocated;
        private int mAvailable;
        private int mFree;
        private int mMax;

        public MemoryInfo createMemoryInfo() {
            return new MemoryInfo(this);
        }

        public MemoryInfoBuilder allocated(int allocated) {
            mAllocated = allocated;
            return this;
        }

        public MemoryInfoBuilder available(int available) {
            mAvailable = available;
            return this;
        }

        public MemoryInfoBuilder free(int free) {
            mFree = free;
            return this;
        }

        public MemoryInfoBuilder max(int max) {
            mMax = max;
            return this;
        }
    }
}
