/*
 * Robolectric test of the tow-park change for a park operator. ANA logs in, picks Parque Norte and
 * reaches the towed vehicles list. From its drawer she opens the change screen, picks Parque Sul
 * and is sent back to the towed vehicles list with park 2 in the session.
 */
package com.seldavan.iparque.enforcer.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.SessionManager;
import com.seldavan.iparque.enforcer.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangeTowedParkActivityTest {

	@Test
	public void aParkOperatorChangesTowParkFromTheDrawer() throws Exception {
		Activity parks = TestApp.login("ANA", "4567");
		MainActivityTest.clickRow(parks, R.id.towparks, "Parque Norte");
		Activity vehicles = MainActivityTest.next(parks);
		Activity change = MainActivityTest.drawer(vehicles, R.id.change_towed_park);
		assertEquals(ChangeTowedParkActivity.class, change.getClass());

		// The park in use is not offered again.
		MainActivityTest.clickRow(change, R.id.towparks, "Parque Sul");
		// The list is counted after the click, so the single row shows the park in use was left
		// out of the choices.
		assertEquals(1, ((RecyclerView) change.findViewById(R.id.towparks)).getAdapter().getItemCount());
		assertEquals(TowedVehiclesActivity.class, MainActivityTest.next(change).getClass());
		// The session now holds park id 2, the one the test expects for Parque Sul.
		assertEquals(2, new SessionManager(change).getTowParkId());
	}
}
