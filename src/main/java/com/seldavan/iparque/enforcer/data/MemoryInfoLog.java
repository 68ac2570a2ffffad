/*
 * Log entry holding four memory figures together with an id, supervisor, activity and timestamp,
 * all as plain values. Entries come only from the nested MemoryInfoLogBuilder because the
 * constructor is private, and afterwards expose getters alone, so an entry does not change once
 * created. The timestamp is kept as a String exactly as supplied; this class neither parses nor
 * formats it.
 */
package com.seldavan.iparque.enforcer.data;

public class MemoryInfoLog {
    private int allocatedMemory;
    private String activity;
    private int availableMemory;
    private int freeMemory;
    private int id;
    private int maxMemory;
    private String supervisor;
    private String timestamp;

    /**
     * Copies each builder value across; the memory figures are ints taken as given, with no check
     * that free or allocated stay within max.
     */
    private MemoryInfoLog(MemoryInfoLog.MemoryInfoLogBuilder builder) {
        id = builder.mId;
        supervisor = builder.mSupervisor;
        activity = builder.mActivity;
        freeMemory = builder.mFreeMemory;
        allocatedMemory = builder.mAllocatedMemory;
        maxMemory = builder.mMaxMemory;
        availableMemory = builder.mAvailableMemory;
        timestamp = builder.mTimestamp;
    }

    public String getActivity() {
        return activity;
    }

    public int getAllocatedMemory() {
        return allocatedMemory;
    }

    public int getAvailableMemory() {
        return availableMemory;
    }

    public int getFreeMemory() {
        return freeMemory;
    }

    public int getId() {
        return id;
    }

    public int getMaxMemory() {
        return maxMemory;
    }

    public String getSupervisor() {
        return supervisor;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Fluent builder: every setter stores one value and returns this, unset ints stay 0 and unset
     * strings stay null, so an entry built without id(...) carries id 0.
     */
    static public class MemoryInfoLogBuilder {
        private String mActivity;
        private int mAllocatedMemory;
        private int mAvailableMemory;
        private int mFreeMemory;
        private int mId;
        private int mMaxMemory;
        private String mSupervisor;
        private String mTimestamp;

        /**
         * Each call creates a new entry from the builder's current values, so one builder can
         * yield several entries.
         */
        public MemoryInfoLog createMemoryInfoLog() {
            return new MemoryInfoLog(this);
        }

        public MemoryInfoLog.MemoryInfoLogBuilder activity(String activity) {
            mActivity = activity;
            return this;
        }

        public MemoryInfoLog.MemoryInfoLogBuilder allocatedMemory(int allocatedMemory) {
            mAllocatedMemory = allocatedMemory;
            return this;
        }

        public MemoryInfoLog.MemoryInfoLogBuilder availableMemory(int availableMemory) {
            mAvailableMemory = availableMemory;
            return this;
        }

        public MemoryInfoLog.MemoryInfoLogBuilder freeMemory(int freeMemory) {
            mFreeMemory = freeMemory;
            return this;
        }

        public MemoryInfoLog.MemoryInfoLogBuilder id(int id) {
            mId = id;
            return this;
        }

        public MemoryInfoLog.MemoryInfoLogBuilder maxMemory(int maxMemory) {
            mMaxMemory = maxMemory;
            return this;
        }

        public MemoryInfoLog.MemoryInfoLogBuilder supervisor(String supervisor) {
            mSupervisor = supervisor;
            return this;
        }

        public MemoryInfoLog.MemoryInfoLogBuilder timestamp(String timestamp) {
            mTimestamp = timestamp;
            return this;
        }
    }
}
