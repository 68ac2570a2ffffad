/*
 * Robolectric test of the tow-truck change for a removal supervisor. MARIA logs in, picks the
 * towing team and opens the change screen from the removal screen's drawer. She picks GR-03 and is
 * sent back to the removal screen with truck 3 in the session. The MainActivityTest helpers click
 * rows, open drawer items and launch the screen started last.
 */
package com.seldavan.iparque.enforcer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.SessionManager;
import com.seldavan.iparque.enforcer.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangeTowTruckActivityTest {

	@Test
	public void aRemovalSupervisorChangesTowTruckFromTheDrawer() throws Exception {
		Activity teams = TestApp.login("MARIA", "3456");
		MainActivityTest.clickRow(teams, R.id.enforcement_teams, "Equipa Reboque");
		Activity removal = MainActivityTest.next(teams);
		Activity change = MainActivityTest.drawer(removal, R.id.change_tow_truck);
		assertEquals(ChangeTowTruckActivity.class, change.getClass());

		MainActivityTest.clickRow(change, R.id.tow_trucks, "GR-03");
		assertEquals(RemovalActivity.class, MainActivityTest.next(change).getClass());
		// Picking the GR-03 row must leave truck id 3 in the session the app keeps for the next
		// screens.
		assertEquals(3, new SessionManager(change).getTowTruck().getId());
		// The stub gave the truck to the team: it is no longer available.
		assertFalse(MainActivityTest.get("/entities/7/enforcement/tow/trucks?towTruckStateId=1&onlyAvailable=true").contains("GR-03"));
	}
}
