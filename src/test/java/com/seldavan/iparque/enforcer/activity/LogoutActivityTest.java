/*
 * Tests the logout from the landing screen, reached through MessagesActivityTest's helpers. A
 * logout with reasons sends the chosen reason, the battery level and the supervisor to the stub
 * server and ends the session. An unfinished street refuses the logout without sending anything.
 * When reasons are turned off, a confirmation sends reason 0. The loggedOut helper waits for the
 * screen to finish, checks that the session is over and opens the screen it started.
 */
package com.seldavan.iparque.enforcer.activity;

import static com.seldavan.iparque.enforcer.activity.MessagesActivityTest.fromDrawer;
import static com.seldavan.iparque.enforcer.activity.MessagesActivityTest.landing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.SessionManager;
import com.seldavan.iparque.enforcer.Settings;
import com.seldavan.iparque.enforcer.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LogoutActivityTest {

	@Before
	public void setUp() {
		// The device's battery, which a logout reports.
		TestApp.context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 64).putExtra(BatteryManager.EXTRA_SCALE, 100));
	}

	@Test
	public void theSupervisorLogsOutGivingTheReason() throws Exception {
		Activity landing = landing();
		// The login left PEDRO's two unread messages for the drawer's badge.
		TestApp.await(() -> new SessionManager(landing).getNumberUnreadMessages() == 2);
		LogoutActivity logout = (LogoutActivity) fromDrawer(landing, R.id.logout);
		ListView reasons = logout.findViewById(R.id.logout_reasons);
		for (int i = 0; i < reasons.getCount(); i++) {
			if ("Avaria do equipamento".equals(String.valueOf(reasons.getItemAtPosition(i)))) {
				// The reason is clicked by its label, and no confirmation follows before the
				// logged-out screen is expected.
				reasons.performItemClick(null, i, i);
			}
		}
		assertEquals(MainActivity.class, loggedOut(logout).getClass());
		Map<String, Object> sent = last(TestApp.stub().data().logoutReasons());
		// The chosen reason goes out as id 2, the battery as a percentage and the supervisor by
		// name.
		assertEquals("2", sent.get("idMotivoFimSessao"));
		assertEquals("64%", sent.get("bateria"));
		assertEquals("PEDRO", sent.get("fiscal"));

		// JOAO logs in next: the login leaves his one unread message, not PEDRO's.
		TestApp.login("JOAO", "2345");
		TestApp.await(() -> new SessionManager(TestApp.context()).getNumberUnreadMessages() == 1);
	}

	@Test
	public void aPendingEnforcementRefusesTheLogoutAndWithoutReasonsItIsConfirmed() throws Exception {
		Activity landing = landing();
		// A street the server started and the supervisor has not finished.
		EnforcementSharedPreferencesStorage storage = new EnforcementSharedPreferencesStorage(landing);
		Enforcement enforcement = storage.load();
		// Saving a start street id of 41 in the stored enforcement marks a street as started.
		enforcement.setStartStreetId(41);
		storage.save(enforcement);
		int sent = TestApp.stub().data().logoutReasons().size();
		NavigationView drawer = landing.findViewById(R.id.navigation_view);
		drawer.getMenu().performIdentifierAction(R.id.logout, 0);
		assertEquals(landing.getString(R.string.enforcement_logout_message), TestApp.awaitAlertMessage());
		// The refusal starts no screen and sends no reason, which the unchanged count confirms.
		assertNull(Shadows.shadowOf(landing).getNextStartedActivity());
		assertEquals(sent, TestApp.stub().data().logoutReasons().size());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// The street finished, and an entity that asks no reason: a confirmation sends reason 0.
		storage.reset();
		// Resetting the storage clears the started street. Turning the reason off replaces the
		// list of reasons with a plain confirmation.
		new Settings(landing).setLogoutReason(false);
		drawer.getMenu().performIdentifierAction(R.id.logout, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(landing.getString(R.string.logout_message), Shadows.shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(MainActivity.class, loggedOut(landing).getClass());
		assertEquals("0", last(TestApp.stub().data().logoutReasons()).get("idMotivoFimSessao"));
	}

	/** The screen the logout leads to, once the session is over. */
	private static Activity loggedOut(Activity screen) throws Exception {
		// The session is checked only after the screen finishes, since the logout completes
		// asynchronously.
		TestApp.await(screen::isFinishing);
		assertFalse(new SessionManager(screen).isLoggedIn());
		return MessagesActivityTest.next(screen);
	}

	/**
	 * Assumes a non-empty list, because an empty one throws IndexOutOfBoundsException.
	 */
	private static Map<String, Object> last(List<Map<String, Object>> list) {
		return list.get(list.size() - 1);
	}
}
