/*
 * Checks that the three device logs switched on in the stub's settings are collected and sent. The
 * test enables the three settings and puts the device on a connected Wi-Fi network. It then walks
 * PEDRO to the landing screen, pauses that screen and reports a signal strength, starts
 * LogService, and waits for three new log rows on the stub. It checks each row's kind, fiscal and
 * device, the first row's json, and that no memory records remain stored locally. landing() is
 * also used by SOAPServiceTest.
 */
package com.seldavan.iparque.enforcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.seldavan.iparque.enforcer.activity.BaseActivity;
import com.seldavan.iparque.enforcer.datasources.MemoryInformationDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LogServiceTest {
	/**
	 * Setting keys that switch each log on; the test sets each to 1 and then back to 0.
	 */
	private static final String[] LOGS = {"bRegistarEstadoMemoriaDispositivosFiscalizacao",
			"bRegistarEstadoRedeDispositivosFiscalizacao", "bRegistarPedidosRedeDispositivosFiscalizacao"};

	@Test
	public void theDeviceLogsTheSettingsEnableAreSentAndLeaveTheDevice() throws Exception {
		Map<String, Object> settings = TestApp.stub().data().settings();
		List<Map<String, Object>> sent = TestApp.stub().data().deviceLogs();
		// The stub's list keeps rows from earlier tests in the JVM, so only rows from this index
		// on belong to this test.
		int before = sent.size();
		for (String log : LOGS) settings.put(log, 1);
		// The device is on a Wi-Fi network, named as a real one names it (Robolectric's has no name).
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		Shadows.shadowOf((ConnectivityManager) TestApp.context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		try {
			// The login's table loads are timed; leaving the landing screen notes the memory, and
			// the phone's signal report the network.
			BaseActivity landing = landing();
			InstrumentationRegistry.getInstrumentation().callActivityOnPause(landing);
			landing.onSignalStrengthChanged(3);

			// As a street start does.
			Robolectric.buildService(LogService.class, new Intent(landing, LogService.class)).create().startCommand(0, 1);
			// At least three rows are needed, one for each log; TestApp.await fails the test after
			// 15 seconds.
			TestApp.await(() -> sent.size() >= before + 3);
		} finally {
			// The stub and its settings outlive the test, so the settings are reset even when the
			// wait fails.
			for (String log : LOGS) settings.put(log, 0);
		}
		List<Map<String, Object>> rows = sent.subList(before, sent.size());
		// The kinds are compared as a sorted set, so arrival order doesn't matter, but each of the
		// three must appear and no other kind may.
		assertEquals("[logsMemoryInformation, logsNetworkInformation, logsNetworkRequestsInformation]",
				rows.stream().map(row -> row.get("log").toString()).collect(Collectors.toCollection(TreeSet::new)).toString());
		// The device id is the ANDROID_ID that TestApp.activate stores, and login calls activate
		// first.
		assertTrue(rows.stream().allMatch(row -> "PEDRO".equals(row.get("fiscal")) && "a1b2c3d4e5f60789".equals(row.get("device"))));
		assertTrue(rows.get(0).get("json").toString().contains("IssuedRecordsActivity"));
		// After sending, the memory records must no longer be kept in the device's database.
		assertTrue(new MemoryInformationDataSource(TestApp.context()).getAll().isEmpty());
	}

	/** PEDRO logs in and takes his team: the landing screen. */
	static BaseActivity landing() throws Exception {
		Activity teams = TestApp.login("PEDRO", "1234");
		RecyclerView list = teams.findViewById(R.id.enforcement_teams);
		TestApp.await(() -> list.getAdapter().getItemCount() > 0);
		// The list is measured and laid out by hand so that its view holders exist; without a
		// layout, findViewHolderForAdapterPosition finds none.
		list.measure(0, 0);
		list.layout(0, 0, 1000, 4000);
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		// The click starts the landing screen without blocking, so the test waits until it is
		// queued before taking it.
		TestApp.await(() -> Shadows.shadowOf(teams).peekNextStartedActivity() != null);
		return (BaseActivity) TestApp.launch(Shadows.shadowOf(teams).getNextStartedActivity());
	}
}
