/*
 * Drives an improper unlocking from start to finish under Robolectric. JOAO's landing opens the
 * blocked vehicles list, then the details of KK-99-KK, and the floating menu's improper unlocking
 * entry starts the registration screen. The helpers come from BlockedVehiclesActivityTest. Once
 * that screen finishes, the test reads the vehicle back from the API and checks its state,
 * observations and stored photo.
 */
package com.seldavan.iparque.enforcer.activity;

import static com.seldavan.iparque.enforcer.activity.BlockedVehiclesActivityTest.api;
import static com.seldavan.iparque.enforcer.activity.BlockedVehiclesActivityTest.open;
import static com.seldavan.iparque.enforcer.activity.BlockedVehiclesActivityTest.fabEntry;
import static com.seldavan.iparque.enforcer.activity.BlockedVehiclesActivityTest.landing;
import static com.seldavan.iparque.enforcer.activity.BlockedVehiclesActivityTest.next;
import static com.seldavan.iparque.enforcer.activity.BlockedVehiclesActivityTest.picture;
import static com.seldavan.iparque.enforcer.activity.BlockedVehiclesActivityTest.takePicture;
import static com.seldavan.iparque.enforcer.activity.BlockedVehiclesActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An improper unlocking registered from the details of a blocked vehicle, its photo served. */
@RunWith(RobolectricTestRunner.class)
public class ImproperUnlockingActivityTest {

	@Test
	public void anImproperUnlockingIsRegisteredWithItsPhoto() throws Exception {
		Activity details = open(landing("JOAO", "2345", "Equipa Bloqueio").findViewById(R.id.blocked_vehicles), R.id.license_plate, "KK-99-KK");
		// The details load asynchronously, so the test waits for the plate to appear before
		// clicking the menu entry.
		TestApp.await(() -> "KK-99-KK".equals(text(details.findViewById(R.id.licence_plate))));
		fabEntry(details, R.string.fab_menu_improper_unlocking).performClick();
		Activity improper = next(details);

		takePicture(improper);
		((EditText) improper.findViewById(R.id.observations)).setText("Bloqueador retirado");
		improper.findViewById(R.id.confirm_button).performClick();
		// The screen finishing marks the end of the submission, and the API is read only after it.
		TestApp.await(improper::isFinishing);

		JsonObject blocked = api("blocked/vehicles/4?fillCollections=improperUnblock,photos");
		assertEquals(8, blocked.get("stateId").getAsInt());
		assertEquals("Bloqueador retirado", blocked.getAsJsonObject("improperUnblock").get("observations").getAsString());
		// The test expects the new picture in the second photo group, at index 1. Since one
		// picture was taken, that group must hold exactly one attachment.
		JsonArray photos = blocked.getAsJsonArray("photos").get(1).getAsJsonObject().getAsJsonArray("attachments");
		assertEquals(1, photos.size());
		JsonObject photo = photos.get(0).getAsJsonObject();
		// The served file is fetched by joining the attachment's path and name with a slash, and
		// it must decode to an image 64 pixels wide.
		assertEquals(64, picture(photo.get("path").getAsString() + "/" + photo.get("name").getAsString()).getWidth());
	}
}
