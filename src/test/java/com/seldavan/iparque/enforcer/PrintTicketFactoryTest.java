/*
 * Checks that an issued notice prints on each of four printer models. Issuing with no printer
 * chosen must show the "printer not configured" alert. Then print() sets each model and the bonded
 * MAC in Settings, opens IssueInfractionActivity again and presses print. The output each printer
 * library captures is compared with the ticket the stub makes for the last print request. Zebra
 * and Printek must receive the stub's CPCL text exactly, the Star output must contain the notice
 * number, and the Brother's printed file must equal the ticket byte for byte. Setup needs a login,
 * BLUETOOTH_CONNECT, an enabled adapter bonded to MAC, mounted external storage, and the saved
 * enforcement, all before any issuing screen is built.
 */
package com.seldavan.iparque.enforcer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.brother.ptouch.sdk.Printer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.seldavan.iparque.enforcer.activity.Enforcement;
import com.seldavan.iparque.enforcer.activity.EnforcementSharedPreferencesStorage;
import com.seldavan.iparque.enforcer.activity.IssueInfractionActivity;
import com.seldavan.iparque.enforcer.data.CarBrand;
import com.seldavan.iparque.enforcer.data.CarCategory;
import com.seldavan.iparque.enforcer.data.CarModel;
import com.seldavan.iparque.enforcer.data.CarType;
import com.seldavan.iparque.enforcer.data.Color;
import com.seldavan.iparque.enforcer.data.Country;
import com.seldavan.iparque.enforcer.data.Vehicle;
import com.seldavan.iparque.enforcer.datasources.InfractionsDataSource;
import com.starmicronics.stario.StarIOPort;
import com.zebra.android.comm.BluetoothPrinterConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A notice issued in the loop prints on the printer chosen in Settings, of each brand. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrintTicketFactoryTest.PrinterSocket.class)
public class PrintTicketFactoryTest {
	/**
	 * The only bonded device; print() stores this same address as the printer's, so the app
	 * connects to it.
	 */
	private static final String MAC = "00:11:22:AA:BB:CC";

	/** The Bluetooth socket of a printer in reach, kept once the app connects it. */
	@Implements(BluetoothSocket.class)
	public static class PrinterSocket extends ShadowBluetoothSocket {
		/**
		 * Sockets in the order they connected; the Printek check reads the first one.
		 */
		static final List<PrinterSocket> connected = new ArrayList<>();

		@Implementation
		@Override
		protected void connect() throws IOException {
			// The shadow's own connect runs first, so a socket whose connect throws is not
			// recorded.
			super.connect();
			connected.add(this);
		}
	}

	@Test
	public void anIssuedNoticePrintsOnEachBrandAndNotWithoutAPrinter() throws Exception {
		TestApp.login("PEDRO", "1234");
		Context context = TestApp.context();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		Shadows.shadowOf(adapter).setEnabled(true);
		Shadows.shadowOf(adapter).setBondedDevices(Set.of(adapter.getRemoteDevice(MAC)));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Stored before any IssueInfractionActivity is built here, both the first one and each one
		// print() launches.
		new EnforcementSharedPreferencesStorage(context).save(enforcement());

		// Issuing prints at once (the infraction asks for a copy): with no printer chosen, it says so.
		ActivityController<IssueInfractionActivity> issuing = Robolectric.buildActivity(IssueInfractionActivity.class).setup();
		issuing.get().findViewById(R.id.button_confirm).performClick();
		List<Map<String, Object>> notices = TestApp.stub().data().notices();
		// Counted before issuing, so the new notice is the row at index issued.
		int issued = notices.size();
		// Confirming the dialog issues the notice, and the stub records it in notices.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.await(() -> notices.size() > issued);
		assertEquals(context.getString(R.string.printer_not_configured), TestApp.awaitAlertMessage());
		issuing.pause();
		// The notice number; the Star output is checked only for containing it.
		String number = (String) notices.get(issued).get("numero");

		print("Zebra ZQ520");
		// The bytes are decoded as ISO-8859-1 so each byte maps to one char, the same way cpcl()
		// decodes the ticket.
		assertEquals(cpcl(), new String(BluetoothPrinterConnection.written.get(0), StandardCharsets.ISO_8859_1));

		print("Printek FieldPro RT43 Series");
		// Printek output goes through the plain Bluetooth socket; it is read back from the
		// shadow's output sink, all available bytes at once.
		InputStream printek = PrinterSocket.connected.get(0).getOutputStreamSink();
		assertEquals(cpcl(), new String(printek.readNBytes(printek.available()), StandardCharsets.ISO_8859_1));

		print("Star SM-T300");
		assertTrue(new String(StarIOPort.written.get(0), StandardCharsets.ISO_8859_1).contains(number));

		print("Brother RJ-4030");
		assertArrayEquals(ticket(), Files.readAllBytes(Paths.get(Printer.printedFiles.get(0))));
	}

	/** Chooses the printer in Settings, then prints the issued notice from its screen. */
	private static void print(String printer) throws Exception {
		Settings settings = new Settings(TestApp.context());
		settings.setPrinter(printer);
		settings.setPrinterMacAddress(MAC);
		// Clearing the dialogs lets awaitAlertMessage see only this print's result, not the
		// previous printer's success alert.
		ShadowAlertDialog.reset();
		TestApp.launch(new Intent(TestApp.context(), IssueInfractionActivity.class)).findViewById(R.id.button_print).performClick();
		assertEquals(TestApp.context().getString(R.string.print_succefully), TestApp.awaitAlertMessage());
	}

	/** What the stub answers to the last print request it had. */
	private static byte[] ticket() throws IOException {
		List<Map<String, Object>> prints = TestApp.stub().data().prints();
		// Posts the last recorded print request back to the stub's print endpoint to get the
		// ticket the stub makes for it.
		HttpURLConnection connection = (HttpURLConnection) new URL(TestApp.stub().baseUrl() + "print").openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			// The last recorded request is prints.size() - 1; with none recorded, get fails with
			// an index exception.
			out.write(new Gson().toJson(prints.get(prints.size() - 1)).getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			return in.readAllBytes();
		}
	}

	/** The stub's CPCL ticket as a line printer receives it: a line each "<rn>", with CRLF. */
	private static String cpcl() throws IOException {
		// The stub answers with JSON whose "cpcl" field holds the ticket in Base64.
		String cpcl = new Gson().fromJson(new String(ticket(), StandardCharsets.UTF_8), JsonObject.class).get("cpcl").getAsString();
		// For example, a decoded "A<rn>B" becomes "A\r\nB\r\n": each <rn> turns into CRLF, and one
		// more CRLF ends the last line.
		return new String(Base64.getDecoder().decode(cpcl), StandardCharsets.ISO_8859_1).replace("<rn>", "\r\n") + "\r\n";
	}

	/** An enforcement at the notice step of a started street, as the street loop leaves it. */
	private static Enforcement enforcement() {
		Enforcement enforcement = TestApp.startedStreet();
		// Infraction "A" is read through a data source that is opened and closed around the query.
		enforcement.setInfraction(TestApp.read(new InfractionsDataSource(TestApp.context()), s -> s.getById("A")));
		Vehicle vehicle = new Vehicle("PR-14-NT", new Country(1, "Portugal", 1));
		vehicle.setBrand(new CarBrand(1, "Renault"));
		vehicle.setModel(new CarModel(1, "Clio", 1));
		vehicle.setColor(new Color(1, "Branco"));
		vehicle.setCategory(new CarCategory(1, "Ligeiro"));
		vehicle.setType(new CarType(1, "Passageiros"));
		enforcement.setVehicle(vehicle);
		return enforcement;
	}
}
