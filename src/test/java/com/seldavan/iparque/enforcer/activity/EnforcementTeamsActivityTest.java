/*
 * Robolectric tests of a two-member removal team. MARIA picks the team, then her second member on
 * the supervisors screen, then a tow truck. This leads to the removal screen, and the stub's role
 * history for supervisor 3 must name the team and the truck. Without a second member, confirming
 * is refused with the app's message.
 */
package com.seldavan.iparque.enforcer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnforcementTeamsActivityTest {

	@Test
	public void aRemovalTeamOfTwoTakesItsMemberAndATowTruck() throws Exception {
		Activity teams = TestApp.login("MARIA", "3456");
		MainActivityTest.clickRow(teams, R.id.enforcement_teams, "Equipa Reboque Dupla");
		Activity supervisors = MainActivityTest.next(teams);
		MainActivityTest.clickRow(supervisors, R.id.supervisors, "Rui Matos");
		// Confirming with the second member chosen moves on to choosing a tow truck.
		supervisors.findViewById(R.id.confirm_button).performClick();
		Activity towTrucks = MainActivityTest.next(supervisors);
		assertEquals(TowTruckActivity.class, towTrucks.getClass());

		MainActivityTest.clickRow(towTrucks, R.id.tow_trucks, "GR-02");
		// started only reads the started intent, so the removal screen is not launched here.
		assertEquals(RemovalActivity.class.getName(), MainActivityTest.started(towTrucks).getComponent().getClassName());

		// The stub logged MARIA's role with the team's new composition and the truck.
		String history = MainActivityTest.get("/entities/7/supervisors/3/roles/history");
		assertTrue(history, history.contains("Equipa Reboque Dupla") && history.contains("GR-02"));
	}

	@Test
	public void aTeamOfTwoNeedsItsSecondMember() throws Exception {
		Activity teams = TestApp.login("MARIA", "3456");
		MainActivityTest.clickRow(teams, R.id.enforcement_teams, "Equipa Reboque Dupla");
		Activity supervisors = MainActivityTest.next(teams);
		// No second member is picked before confirming.
		supervisors.findViewById(R.id.confirm_button).performClick();
		assertEquals(supervisors.getString(R.string.required_one_more_enforcement_team_supervisor), TestApp.awaitAlertMessage());
	}
}
