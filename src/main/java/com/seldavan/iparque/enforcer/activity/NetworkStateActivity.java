package com.seldavan.iparque.enforcer.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.components.NetworkBarView;

/**
 * Shows the current network type and the signal strength, in dBm and as bars, as the phone state
 * listener of BaseActivity reports them.
 */
public class NetworkStateActivity extends BaseActivity {

    /**
     * Lowest dBm of each bar count: -70 and up shows 5 bars, below -110 shows none.
     */
    private static final int[] BARS_MINIMUM_DBM = {-110, -100, -90, -80, -70};

    private TextView mNetworkTypeText;
    private TextView mSignalStrengthText;
    private NetworkBarView mNetworkBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_state);

        mNetworkTypeText = findViewById(R.id.network_type);
        mSignalStrengthText = findViewById(R.id.signal_strength);
        mNetworkBarView = findViewById(R.id.network_bars);

        mSignalStrengthText.setText(R.string.not_available_abbreviation);
    }

    /**
     * The network may have changed while the screen was paused, when the listener was off.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mNetworkTypeText.setText(NetworkUtils.getNetworkTypeName(this));
    }

    @Override
    public void onDataConnectionStateChanged(int state) {
        super.onDataConnectionStateChanged(state);
        mNetworkTypeText.setText(NetworkUtils.getNetworkTypeName(this));
    }

    /**
     * The super call keeps the signal logging of BaseActivity. Integer.MAX_VALUE is an unknown
     * reading.
     */
    @Override
    public void onSignalStrengthChanged(int strength) {
        super.onSignalStrengthChanged(strength);

        if (strength == Integer.MAX_VALUE) {
            mSignalStrengthText.setText(R.string.not_available_abbreviation);
            mNetworkBarView.setNumberActiveBars(0);
            return;
        }

        int bars = 0;
        while (bars < BARS_MINIMUM_DBM.length && strength >= BARS_MINIMUM_DBM[bars]) {
            bars++;
        }

        mSignalStrengthText.setText(getResources().getString(R.string.signal_strength_dbm, strength));
        mNetworkBarView.setActiveBarsColor(ContextCompat.getColor(this,
                bars > 2 ? R.color.ip_green : (bars == 2 ? R.color.ip_orange : R.color.ip_red_light)));
        mNetworkBarView.setNumberActiveBars(bars);
    }

    @Override
    protected void goBack() {
        openNavigationDrawer();
    }

    @Override
    protected int getSelfNavigationDrawerItem() {
        return R.id.network_state;
    }
}
