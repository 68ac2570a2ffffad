/*
 * Robolectric tests of SettingsActivity. The first fakes a paired printer through the Bluetooth
 * shadows with the adapter off, opens settings from the drawer and answers the screen's request to
 * enable Bluetooth. It then picks the printer model, the device and automatic plate reading,
 * saves, and checks the values through Settings and SessionManager and on a newly opened screen.
 * The second checks that a park operator is shown no save at all.
 */
package com.seldavan.iparque.enforcer.activity;

import static com.seldavan.iparque.enforcer.activity.MessagesActivityTest.fromDrawer;
import static com.seldavan.iparque.enforcer.activity.MessagesActivityTest.landing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.SessionManager;
import com.seldavan.iparque.enforcer.Settings;
import com.seldavan.iparque.enforcer.TestApp;
import com.seldavan.iparque.enforcer.data.SimpleBluetoothDevice;
import com.seldavan.iparque.enforcer.printers.BluetoothPrinterBrand;
import com.seldavan.iparque.enforcer.printers.BluetoothPrinterModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/**
	 * The same address is given to the fake device and expected back as the saved printer address.
	 */
	private static final String PRINTER_MAC = "00:11:22:33:44:55";

	@Test
	@SuppressWarnings("unchecked")
	public void thePrinterItsDeviceAndThePlateReadingModeAreSavedAndReadBack() throws Exception {
		// Bluetooth is off, with a printer paired, and the app may connect to paired devices.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		// The adapter comes from BluetoothManager, the same service the screen can query, so the
		// shadow changes below reach it.
		BluetoothAdapter bluetooth = TestApp.context().getSystemService(BluetoothManager.class).getAdapter();
		BluetoothDevice printer = bluetooth.getRemoteDevice(PRINTER_MAC);
		Shadows.shadowOf(printer).setName("RJ-4030 van 12");
		// The printer is paired by putting it in the adapter's bonded set.
		Shadows.shadowOf(bluetooth).setBondedDevices(Set.of(printer));
		// With Bluetooth off, the screen must ask to enable it as soon as it opens.
		Shadows.shadowOf(bluetooth).setEnabled(false);

		Activity landing = landing();
		// The entity reads plates with ALPR (the login's isAlprIntegrationActive).
		new Settings(landing).setIsALPRIntegrationActive(true);
		SettingsActivity screen = (SettingsActivity) fromDrawer(landing, R.id.settings);
		// The enable request is taken from the queue of activities started for a result.
		Intent enable = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
		Shadows.shadowOf(bluetooth).setEnabled(true);
		// The adapter is switched on before the result arrives, so whatever the screen checks on
		// RESULT_OK already sees Bluetooth enabled.
		Shadows.shadowOf(screen).receiveResult(enable, Activity.RESULT_OK, null);

		Spinner printers = screen.findViewById(R.id.printers);
		// getPosition finds the label's index in the printers adapter, so the test does not depend
		// on the list order.
		printers.setSelection(((ArrayAdapter<CharSequence>) printers.getAdapter()).getPosition("Brother RJ-4030"));
		Spinner devices = screen.findViewById(R.id.bluetooth_devices);
		// The device list can be used only once Bluetooth is on.
		assertTrue(devices.isEnabled());
		// Position 1 is chosen; the read-back below shows it holds the paired printer's address.
		devices.setSelection(1);
		screen.findViewById(R.id.plate_reading_auto).performClick();
		// saveSettings is called directly with a null view, as its click handler would be.
		screen.saveSettings(null);
		// awaitAlertMessage waits for the dialog that confirms the save.
		assertEquals(screen.getString(R.string.settings_saved_successfully), TestApp.awaitAlertMessage());

		Settings settings = new Settings(screen);
		assertEquals(BluetoothPrinterBrand.BROTHER, settings.getPrinterBrand());
		assertEquals(BluetoothPrinterModel.RJ_4030, settings.getPrinterModel());
		assertEquals(PRINTER_MAC, settings.getPrinterMacAddress());
		// The plate reading mode is read back from SessionManager, not from Settings.
		assertTrue(new SessionManager(screen).isLicencePlateReadingModeAuto());

		// Opened again, the screen shows what was saved.
		SettingsActivity again = (SettingsActivity) TestApp.launch(new Intent(screen, SettingsActivity.class));
		// A fresh screen must show the saved model label.
		assertEquals("Brother RJ-4030", ((Spinner) again.findViewById(R.id.printers)).getSelectedItem());
		assertEquals(PRINTER_MAC, ((SimpleBluetoothDevice) ((Spinner) again.findViewById(R.id.bluetooth_devices)).getSelectedItem()).getMacAddress());
		// The saved reading mode is checked through the drawable resource the auto button's
		// background was created from.
		assertEquals(R.drawable.bg_rounded_white_black,
				Shadows.shadowOf(again.findViewById(R.id.plate_reading_auto).getBackground()).getCreatedFromResId());
	}

	@Test
	public void theParkOperatorHasNoPrinterSettingsToSave() throws Exception {
		// ANA's login lands on the park list, and Parque Norte must be picked before the drawer is
		// reached.
		Activity parks = TestApp.login("ANA", "4567");
		MainActivityTest.clickRow(parks, R.id.towparks, "Parque Norte");
		SettingsActivity screen = (SettingsActivity) MainActivityTest.drawer(MainActivityTest.next(parks), R.id.settings);
		// Her role hides the printer and plate reading settings, and their save with them: no
		// visible view offers it.
		ArrayList<View> save = new ArrayList<>();
		// findViewsWithText skips views that are not visible, so an empty result means no shown
		// view carries the save label.
		screen.getWindow().getDecorView().findViewsWithText(save, screen.getString(R.string.menu_save), View.FIND_VIEWS_WITH_TEXT);
		assertTrue(save.isEmpty());
	}
}
