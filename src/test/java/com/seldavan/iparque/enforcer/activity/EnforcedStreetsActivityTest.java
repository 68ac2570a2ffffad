/*
 * Robolectric test of a street enforcement's life after it is started. The street is started
 * directly through SOAPService, and the test follows it through the drawer's enforced streets list
 * into its details. There it is paused, the screen is re-created, and it is resumed back into
 * InfractionActivity and then cancelled from the list row. Each step is checked against the
 * stateId in the stub's stored map and against the enforcement kept in
 * EnforcementSharedPreferencesStorage. The list, row, menu and drawer helpers come from
 * IssuedRecordsActivityTest.
 */
package com.seldavan.iparque.enforcer.activity;

import static com.seldavan.iparque.enforcer.activity.IssuedRecordsActivityTest.drawer;
import static com.seldavan.iparque.enforcer.activity.IssuedRecordsActivityTest.landing;
import static com.seldavan.iparque.enforcer.activity.IssuedRecordsActivityTest.menu;
import static com.seldavan.iparque.enforcer.activity.IssuedRecordsActivityTest.next;
import static com.seldavan.iparque.enforcer.activity.IssuedRecordsActivityTest.row;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.SOAPService;
import com.seldavan.iparque.enforcer.TestApp;
import com.seldavan.iparque.enforcer.asynctasks.data.IStartStreetTaskData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Map;

/** The enforced streets, one's details, pause, resume (back into the loop) and cancel. */
@RunWith(RobolectricTestRunner.class)
public class EnforcedStreetsActivityTest {

	@Test
	public void aStreetEnforcementIsPausedResumedIntoTheLoopAndCancelled() throws Exception {
		Activity teams = TestApp.login("PEDRO", "1234");
		// The street is started here before the drawer is opened, so the enforced streets list has
		// one row.
		int id = startStreet();
		// This is the stub's stored map itself, so it shows each state change the screens cause.
		Map<String, Object> stored = TestApp.stub().data().streetEnforcement(id);

		// The drawer's enforced streets list it; its details offer to pause it.
		Activity streets = drawer(landing(teams), R.id.enforced_streets);
		RecyclerView list = streets.findViewById(R.id.rv_enforced_streets);
		TestApp.await(() -> list.getAdapter().getItemCount() == 1);
		row(list, 0).performClick();
		Activity details = next(streets);
		TestApp.await(() -> menu(details).findItem(R.id.pause_street_section_enforcement).isVisible());
		assertEquals(View.VISIBLE, details.findViewById(R.id.enforced_street_details).getVisibility());
		TestApp.await(() -> ((TextView) details.findViewById(R.id.street)).getText().toString().equals("Avenida da Ribeira"));

		details.onOptionsItemSelected(new RoboMenuItem(R.id.pause_street_section_enforcement));
		confirm();
		TestApp.await(() -> menu(details).findItem(R.id.resume_street_section_enforcement).isVisible());
		// A paused enforcement has stateId 2 in the stub.
		assertEquals(2, stored.get("stateId"));

		// Turned meanwhile: the re-created screen shows it again.
		details.recreate();
		// recreate() only takes effect once the main looper runs the queued work.
		ShadowLooper.idleMainLooper();
		// The re-created instance is held by the shadow's controller, read here by reflection,
		// since details is the old instance.
		Activity turned = ReflectionHelpers.<ActivityController<Activity>>getField(Shadows.shadowOf(details), "controller").get();
		TestApp.await(() -> ((TextView) turned.findViewById(R.id.street)).getText().toString().equals("Avenida da Ribeira"));

		// Resuming goes back into the loop on that street.
		turned.onOptionsItemSelected(new RoboMenuItem(R.id.resume_street_section_enforcement));
		confirm();
		TestApp.await(() -> Shadows.shadowOf(turned).peekNextStartedActivity() != null);
		assertEquals(InfractionActivity.class.getName(), Shadows.shadowOf(turned).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, stored.get("stateId"));
		// The storage keeps the resumed street's id, so the loop continues on that street.
		assertEquals(id, new EnforcementSharedPreferencesStorage(turned).load().getStartStreetId());

		// Cancelling it from the list's row ends the pending enforcement too.
		row(list, 0).findViewById(R.id.cancel_street_section_enforcement).performClick();
		confirm();
		// The stored value is an Object, so it is compared with a boxed 4; 4 is the cancelled
		// state.
		TestApp.await(() -> Integer.valueOf(4).equals(stored.get("stateId")));
		// The app clears it once the server's answer is back.
		TestApp.await(() -> !new EnforcementSharedPreferencesStorage(turned).load().hasPendingEnforcement());
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Starts enforcing Avenida da Ribeira (route 2) through the app's SOAPService, as the loop does; returns its id. */
	private static int startStreet() {
		// The values are keyed by getter name: city DEM, street 3, route 2, an empty witness,
		// numbering type 1 and battery 80.
		Map<String, Object> values = Map.of("getCity", "DEM", "getStreet", 3, "getRoute", 2, "getWitness", "",
				"getStreetSectionEnforcementNumberingType", 1, "getBatteryPercentage", 80);
		// The proxy answers each getter from the map, and any getter not listed gets 0.
		IStartStreetTaskData data = (IStartStreetTaskData) Proxy.newProxyInstance(IStartStreetTaskData.class.getClassLoader(),
				new Class<?>[]{IStartStreetTaskData.class}, (proxy, method, args) -> values.getOrDefault(method.getName(), 0));
		// startStreet returns the new enforcement's id as a string.
		return Integer.parseInt(SOAPService.getInstance(TestApp.context()).startStreet(data));
	}
}
