package com.seldavan.iparque.enforcer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import android.widget.ListView;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.SessionManager;
import com.seldavan.iparque.enforcer.Settings;
import com.seldavan.iparque.enforcer.TestApp;
import com.seldavan.iparque.enforcer.data.Infraction;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import io.socket.client.Socket;


/**
 * An infraction chosen in the automatic reading mode opens the camera, whose frames go to
 * the plate reader; the plate it reads is checked with the server. CameraX gives no frames here,
 * so the reader's answer is handed to the screen's socket as the reader would send it.
 */
@RunWith(RobolectricTestRunner.class)
public class LicencePlateCameraReaderActivityTest {

	@Test
	public void aPlateReadByTheCameraIsCheckedWithTheServer() throws Exception {
		TestApp.login("PEDRO", "1234");
		Context context = TestApp.context();
		// The entity's login flag for plate reading, and the automatic mode chosen in Settings.
		new Settings(context).setIsALPRIntegrationActive(true);
		new SessionManager(context).setLicencePlateReadingModeAuto(true);
		new EnforcementSharedPreferencesStorage(context).save(TestApp.startedStreet());

		ActivityController<InfractionActivity> street = Robolectric.buildActivity(InfractionActivity.class).setup();
		Activity infractions = street.get();
		ListView list = infractions.findViewById(R.id.infractions);
		for (int i = 0; i < list.getCount(); i++) {
			if (((Infraction) list.getItemAtPosition(i)).getId().equals("A")) {
				list.performItemClick(null, i, i);
			}
		}
		street.pause();
		Activity info = TestApp.launch(Shadows.shadowOf(infractions).getNextStartedActivity());
		info.findViewById(R.id.btn_advance).performClick();
		Activity reader = TestApp.launch(Shadows.shadowOf(info).getNextStartedActivity());

		// CameraX comes up (finding no lens to bind); then the reader answers a frame.
		TestApp.await(() -> ReflectionHelpers.getField(reader, "imageAnalyzer") != null);
		Socket socket = ReflectionHelpers.getField(reader, "socket");
		socket.listeners("message").get(0).call(new JSONObject("{\"vehicles\":[{\"licence_plate\":{\"text\":\"BB-11-BB\"}}]}"));
		FragmentManager fragments = ((AppCompatActivity) reader).getSupportFragmentManager();
		TestApp.await(() -> !fragments.getFragments().isEmpty() && fragments.getFragments().get(0).getView() != null);
		View sheet = fragments.getFragments().get(0).getView();
		assertEquals("BB-11-BB", ((EditText) sheet.findViewById(R.id.licence_plate)).getText().toString());
		sheet.findViewById(R.id.insert_button).performClick();
		TestApp.await(reader::isFinishing);
		Intent next = Shadows.shadowOf(reader).getNextStartedActivity();
		assertEquals(VehicleSituationActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(TestApp.stub().data().checkedPlates().stream().anyMatch(p -> p.startsWith("BB11BB")));
	}
}
