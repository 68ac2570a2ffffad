/*
 * Checks that a batch of fused locations delivered to LocationUpdatesBroadcastReceiver ends up as
 * one row in the stub server's location log. The login runs with the stub setting
 * logSupervisorGeographicLocation at 1, which is reset in a finally block. The test then looks up
 * the PendingIntent left registered after the login and sends it a LocationResult of two points,
 * as the fused provider would. It waits for a new log row for JOAO holding both points in order.
 */
package com.seldavan.iparque.enforcer.services.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.LocationResult;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.seldavan.iparque.enforcer.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LocationUpdatesBroadcastReceiverTest {

	@Test
	public void theSupervisorsBatchedLocationsReachTheServerLog() throws Exception {
		Map<String, Object> settings = TestApp.stub().data().settings();
		List<Map<String, Object>> logged = TestApp.stub().data().locations();
		// Rows already present are counted, so the new row is read at index before regardless of
		// them.
		int before = logged.size();
		settings.put("logSupervisorGeographicLocation", 1);
		Activity teams;
		try {
			teams = TestApp.login("JOAO", "2345");
		} finally {
			// Reset in finally so the shared stub settings are restored even if the login throws.
			settings.put("logSupervisorGeographicLocation", 0);
		}
		// The fused provider answers the login's request through its PendingIntent, with a batch.
		PendingIntent updates = updates(teams);
		assertNotNull(updates);
		updates.send(teams, 0, new Intent().putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT",
				LocationResult.create(List.of(location(38.7139, -9.1394), location(38.7141, -9.1390)))));
		TestApp.await(() -> logged.size() > before);

		Map<String, Object> row = logged.get(before);
		assertEquals("JOAO", row.get("fiscal"));
		JsonArray locations = new Gson().fromJson(row.get("locations").toString(), JsonArray.class);
		assertEquals(2, locations.size());
		// Index 1 is the second point sent, 38.7141, so the batch keeps its order; delta 0 demands
		// an exact value.
		assertEquals(38.7141, locations.get(1).getAsJsonObject().get("latitude").getAsDouble(), 0);
	}

	private static PendingIntent updates(Context context) {
		// FLAG_NO_CREATE only looks up a PendingIntent matching this request code, component and
		// action, and gives null when none exists; FLAG_MUTABLE lets send fill in the location
		// extra.
		return PendingIntent.getBroadcast(context, 0, new Intent(context, LocationUpdatesBroadcastReceiver.class)
				.setAction(LocationUpdatesBroadcastReceiver.ACTION_PROCESS_UPDATES), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
	}

	private static Location location(double latitude, double longitude) {
		Location location = new Location("fused");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		return location;
	}
}
