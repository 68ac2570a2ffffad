/*
 * Checks that a user whose login lands on TowedParksActivity can pick a tow park. Clicking the
 * Parque Norte row starts TowedVehiclesActivity, and the stub server's role history for supervisor
 * 4 of entity 7 then holds towedParkId 1.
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
public class TowedParksActivityTest {

	@Test
	public void aParkOperatorChoosesATowPark() throws Exception {
		Activity parks = TestApp.login("ANA", "4567");
		assertEquals(TowedParksActivity.class, parks.getClass());
		MainActivityTest.clickRow(parks, R.id.towparks, "Parque Norte");
		assertEquals(TowedVehiclesActivity.class.getName(), MainActivityTest.started(parks).getComponent().getClassName());

		// The stub logged ANA's role with the park assigned to her.
		assertTrue(MainActivityTest.get("/entities/7/supervisors/4/roles/history").contains("\"towedParkId\":1"));
	}
}
