/*
 * Log entry with a method name, start and end dates as strings, and a long elapsed time, together
 * with an id and supervisor. Entries are made only through NetworkRequestInfoLogBuilder, since the
 * constructor is private, and are then read through getters alone.
 */
package com.seldavan.iparque.enforcer.data;

public class NetworkRequestInfoLog {
    /**
     * Held apart from the two date strings: nothing here computes it from them, so the caller must
     * supply a value consistent with startDate and endDate.
     */
    private long elapsedTime;
    private String endDate;
    private int id;
    private String method;
    private String startDate;
    private String supervisor;

    private NetworkRequestInfoLog(NetworkRequestInfoLog.NetworkRequestInfoLogBuilder builder) {
        id = builder.mId;
        supervisor = builder.mSupervisor;
        method = builder.mMethod;
        startDate = builder.mStartDate;
        endDate = builder.mEndDate;
        elapsedTime = builder.mElapsedTime;
    }

    /**
     * Returned as the long given to the builder; its unit is whatever the caller used.
     */
    public long getElapsedTime() {
        return elapsedTime;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getId() {
        return id;
    }

    public String getMethod() {
        return method;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getSupervisor() {
        return supervisor;
    }

    /**
     * Chained setters store one value each and return this; values left unset stay 0 or null, and
     * createNetworkRequestInfoLog may be called repeatedly to make separate entries.
     */
    static public class NetworkRequestInfoLogBuilder {
        private long mElapsedTime;
        private String mEndDate;
        private int mId;
        private String mMethod;
        private String mStartDate;
        private String mSupervisor;

        public NetworkRequestInfoLog createNetworkRequestInfoLog() {
            return new NetworkRequestInfoLog(this);
        }

        public NetworkRequestInfoLog.NetworkRequestInfoLogBuilder elapsedTime(long elapsedTime) {
            mElapsedTime = elapsedTime;
            return this;
        }

        public NetworkRequestInfoLog.NetworkRequestInfoLogBuilder endDate(String endDate) {
            mEndDate = endDate;
            return this;
        }

        public NetworkRequestInfoLog.NetworkRequestInfoLogBuilder id(int id) {
            mId = id;
            return this;
        }

        public NetworkRequestInfoLog.NetworkRequestInfoLogBuilder method(String method) {
            mMethod = method;
            return this;
        }

        public NetworkRequestInfoLog.NetworkRequestInfoLogBuilder startDate(String startDate) {
            mStartDate = startDate;
            return this;
        }

        public NetworkRequestInfoLog.NetworkRequestInfoLogBuilder supervisor(String supervisor) {
            mSupervisor = supervisor;
            return this;
        }
    }
}
