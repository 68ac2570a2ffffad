/*
 * Checks that the network state screen shows the active network's subtype name and the radio's
 * signal strength, and follows changes made while it was paused. The device is faked through
 * Robolectric shadows: the package manager reports telephony, the connectivity manager returns a
 * built NetworkInfo, and the telephony manager pushes a SignalStrength. Navigation reuses
 * MessagesActivityTest's landing() and fromDrawer().
 */
package com.seldavan.iparque.enforcer.activity;

import static com.seldavan.iparque.enforcer.activity.MessagesActivityTest.fromDrawer;
import static com.seldavan.iparque.enforcer.activity.MessagesActivityTest.landing;
import static org.junit.Assert.assertEquals;

import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateActivityTest {

	@Test
	public void theNetworkAndTheSignalTheDeviceReportsAreShown() throws Exception {
		// A phone on an LTE network.
		Shadows.shadowOf(TestApp.context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		// ShadowNetworkInfo.newInstance takes no subtype name, so it is set by reflection below;
		// the label asserted later is that name.
		NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
				TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(lte, "mSubtypeName", "LTE");
		// Set before the screen opens, so its first display already has it.
		Shadows.shadowOf(TestApp.context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(lte);

		NetworkStateActivity screen = (NetworkStateActivity) fromDrawer(landing(), R.id.network_state);
		assertEquals("LTE", text(screen, R.id.network_type));
		// No signal has been pushed yet, so the strength shows the not-available abbreviation.
		assertEquals(screen.getString(R.string.not_available_abbreviation), text(screen, R.id.signal_strength));

		// The radio reports a GSM signal of -89 dBm: three bars of five.
		Shadows.shadowOf(screen.getSystemService(TelephonyManager.class)).setSignalStrength(SignalStrengthBuilder.newBuilder()
				.setCellSignalStrengths(List.of(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-89).build())).build());
		// The reported RSSI is shown with a dBm unit.
		assertEquals("-89 dBm", text(screen, R.id.signal_strength));
		// The bar count is a private field of the bars view, read by reflection; -89 dBm must give
		// 3 active bars.
		assertEquals(3, (int) ReflectionHelpers.getField(screen.findViewById(R.id.network_bars), "mNumberActiveBars"));

		// Paused (another app, the screen off) while the phone moves to HSPA, then resumed: the
		// screen follows the device again.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
		// The network changes while the screen is paused, so the screen can only pick it up on
		// resume.
		NetworkInfo hspa = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
				TelephonyManager.NETWORK_TYPE_HSPA, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(hspa, "mSubtypeName", "HSPA");
		Shadows.shadowOf(TestApp.context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(hspa);
		// After resume the label must read HSPA, the network set while paused.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
		assertEquals("HSPA", text(screen, R.id.network_type));
		// A signal pushed after resume must still update the screen: -99 dBm is shown.
		Shadows.shadowOf(screen.getSystemService(TelephonyManager.class)).setSignalStrength(SignalStrengthBuilder.newBuilder()
				.setCellSignalStrengths(List.of(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-99).build())).build());
		assertEquals("-99 dBm", text(screen, R.id.signal_strength));
	}

	/**
	 * Reads a label's text; the id must name a TextView on the screen.
	 */
	private static String text(NetworkStateActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
