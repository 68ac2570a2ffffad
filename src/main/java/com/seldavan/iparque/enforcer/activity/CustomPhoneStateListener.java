/*
 * Adapts telephony callbacks for a SignalStrengthListener. Data connection changes forward the
 * network type. Signal strength changes are converted to dBm and forwarded only when the value
 * differs from the last one reported. unregisterListener drops the listener, so later callbacks
 * reach nothing.
 */
package com.seldavan.iparque.enforcer.activity;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

public class CustomPhoneStateListener extends PhoneStateListener {

	/**
	 * Starts at the same value used for an unknown GSM reading, so the first known reading is
	 * always reported.
	 */
	private int mPreviousSignalStrengthDbm;
	private SignalStrengthListener mSignalStrengthListener;

	public CustomPhoneStateListener(SignalStrengthListener signalStrengthListener) {

        mSignalStrengthListener = signalStrengthListener;
        mPreviousSignalStrengthDbm = Integer.MAX_VALUE;
    }

    interface SignalStrengthListener {

        void onDataConnectionStateChanged(int state);
        void onSignalStrengthChanged(int asu);
    }

    @Override
    public void onDataConnectionStateChanged(int state, int networkType) {

        super.onDataConnectionStateChanged(state, networkType);

        if(null != mSignalStrengthListener)
            mSignalStrengthListener.onDataConnectionStateChanged(networkType);
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {

        super.onSignalStrengthsChanged(signalStrength);

        int signalStrengthDbm;

        if (signalStrength.isGsm()) {
            // A GSM reading is converted from its raw value. Otherwise the CDMA dBm value is used
            // directly.
            signalStrengthDbm = getGsmDbm(signalStrength.getGsmSignalStrength());
        } else {
            signalStrengthDbm = signalStrength.getCdmaDbm();
        }

        // Repeated identical readings are suppressed, so the listener only hears about changes.
        if(signalStrengthDbm != mPreviousSignalStrengthDbm) {

            if(null != mSignalStrengthListener)
                mSignalStrengthListener.onSignalStrengthChanged(signalStrengthDbm);

            mPreviousSignalStrengthDbm = signalStrengthDbm;
        }
    }

    private int getGsmDbm(int inputGsmSignalStrength) {

        // 99 is the telephony API's unknown GSM value. It is mapped to Integer.MAX_VALUE, which is
        // passed through unchanged.
        int gsmSignalStrength = inputGsmSignalStrength != 99 ? inputGsmSignalStrength: Integer.MAX_VALUE;
        int dbm;

        if (gsmSignalStrength != Integer.MAX_VALUE) {
            // Each step adds 2 dBm. For example, a reading of 10 gives -113 + 20 = -93, and the
            // range 0–31 maps to -113 through -51.
            dbm = -113 + 2 * gsmSignalStrength;
        } else {
            dbm = Integer.MAX_VALUE;
        }

        return dbm;
    }

    public void unregisterListener() {

        mSignalStrengthListener = null;
    }
}
