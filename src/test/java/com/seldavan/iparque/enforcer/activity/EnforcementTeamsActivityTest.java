package com.seldavan.iparque.enforcer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnforcementTeamsActivityTest {

	@Before
	public void setUp() throws Exception {
		MainActivityTest.newProcess();
	}

	@Test
	public void aRemovalTeamOfTwoTakesItsMemberAndATowTruck() throws Exception {
		Activity teams = TestApp.login("MARIA", "3456");
		MainActivityTest.clickRow(teams, R.id.enforcement_teams, "Equipa Reboque Dupla");
		Activity supervisors = MainActivityTest.next(teams);
		MainActivityTest.clickRow(supervisors, R.id.supervisors, "Rui Matos");
		supervisors.findViewById(R.id.confirm_button).performClick();
		Activity towTrucks = MainActivityTest.next(supervisors);
		assertEquals(TowTruckActivity.class, towTrucks.getClass());

		RecyclerView list = towTrucks.findViewById(R.id.tow_trucks);
		TestApp.await(() -> list.getAdapter().getItemCount() > 0);
		list.measure(0, 0);
		list.layout(0, 0, 1000, 2000);
		String truck = ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(android.R.id.text1)).getText().toString();
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		assertEquals(RemovalActivity.class.getName(), MainActivityTest.started(towTrucks).getComponent().getClassName());

		// The stub logged MARIA's role with the team's new composition and the truck.
		String history = MainActivityTest.get("/entities/7/supervisors/3/roles/history");
		assertTrue(history, history.contains("Equipa Reboque Dupla") && history.contains("\"code\":\"" + truck.split(" - ")[0] + "\""));
	}

	@Test
	public void aTeamOfTwoNeedsItsSecondMember() throws Exception {
		Activity teams = TestApp.login("MARIA", "3456");
		MainActivityTest.clickRow(teams, R.id.enforcement_teams, "Equipa Reboque Dupla");
		Activity supervisors = MainActivityTest.next(teams);
		supervisors.findViewById(R.id.confirm_button).performClick();
		assertEquals(supervisors.getString(R.string.required_one_more_enforcement_team_supervisor), TestApp.awaitAlertMessage());
	}
}
