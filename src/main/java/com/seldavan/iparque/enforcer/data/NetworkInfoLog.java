/*
 * Log entry recording a network type name and an int signal strength, along with an id,
 * supervisor, activity and timestamp string. The private constructor means entries come only from
 * NetworkInfoLogBuilder, whose chained setters fill in values and whose createNetworkInfoLog
 * copies them into a new entry that has getters and no setters.
 */
package com.seldavan.iparque.enforcer.data;

public class NetworkInfoLog {
    private String activity;
    private int id;
    private String networkTypeName;
    private int signalStrength;
    private String supervisor;
    private String timestamp;

    /**
     * Copies all six builder values, including the timestamp, one to one.
     */
    private NetworkInfoLog(NetworkInfoLog.NetworkInfoLogBuilder builder) {
        id = builder.mId;
        supervisor = builder.mSupervisor;
        activity = builder.mActivity;
        networkTypeName = builder.mNetworkTypeName;
        signalStrength = builder.mSignalStrength;
        timestamp = builder.mTimestamp;
    }

    public String getActivity() {
        return activity;
    }

    public int getId() {
        return id;
    }

    public String getNetworkTypeName() {
        return networkTypeName;
    }

    /**
     * Returned exactly as supplied; this class applies no unit or range, so 0 may mean either a
     * reading of 0 or a value never set.
     */
    public int getSignalStrength() {
        return signalStrength;
    }

    public String getSupervisor() {
        return supervisor;
    }

    /**
     * Unset fields stay null or 0; each createNetworkInfoLog call takes a new snapshot of the
     * current values.
     */
    static public class NetworkInfoLogBuilder {
        private String mActivity;
        private int mId;
        private String mNetworkTypeName;
        private int mSignalStrength;
        private String mSupervisor;
        private String mTimestamp;

        public NetworkInfoLog createNetworkInfoLog() {
            return new NetworkInfoLog(this);
        }

        public NetworkInfoLog.NetworkInfoLogBuilder activity(String activity) {
            mActivity = activity;
            return this;
        }

        public NetworkInfoLog.NetworkInfoLogBuilder id(int id) {
            mId = id;
            return this;
        }

        public NetworkInfoLog.NetworkInfoLogBuilder networkTypeName(String networkTypeName) {
            mNetworkTypeName = networkTypeName;
            return this;
        }

        public NetworkInfoLog.NetworkInfoLogBuilder signalStrength(int signalStrength) {
            mSignalStrength = signalStrength;
            return this;
        }

        public NetworkInfoLog.NetworkInfoLogBuilder supervisor(String supervisor) {
            mSupervisor = supervisor;
            return this;
        }

        public NetworkInfoLog.NetworkInfoLogBuilder timestamp(String timestamp) {
            mTimestamp = timestamp;
            return this;
        }
    }
}
