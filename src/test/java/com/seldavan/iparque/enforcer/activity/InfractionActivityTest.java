/*
 * Checks the infraction hub of a freshly started street on Rua do Ouro. The type chooser pops up
 * at once, and choosing a type narrows the zone's situations. A logout is refused while the street
 * is open. Completing the street returns to the street screen and leaves the last recorded street
 * enforcement with stateId 3.
 */
package com.seldavan.iparque.enforcer.activity;

import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.next;
import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.startStreet;
import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.material.navigation.NavigationView;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InfractionActivityTest {

	@Test
	public void theHubOffersTheSituationsOfTheZoneByTypeUntilTheStreetIsFinished() throws Exception {
		InfractionActivity hub = startStreet("Rota Centro", "Rua do Ouro", 0, null);
		// A street just started asks for its first situation: the choice of type is open.
		assertTrue(Shadows.shadowOf(hub.getApplication()).getLatestPopupWindow().isShowing());
		ListView infractions = hub.findViewById(R.id.infractions);
		// Six situations are listed before any type is chosen, and selecting the presence type
		// leaves one.
		assertEquals(6, infractions.getCount());
		Spinner types = hub.findViewById(R.id.infraction_types);
		// The type is picked by its label, so the spinner's order does not matter. If no label
		// matches, the selection stays as it was.
		for (int i = 0; i < types.getCount(); i++) {
			if ("Registo de presenca".equals(String.valueOf(types.getItemAtPosition(i)))) {
				types.setSelection(i);
			}
		}
		TestApp.await(() -> infractions.getCount() == 1);
		assertEquals("Ocupado com titulo valido", String.valueOf(infractions.getItemAtPosition(0)));

		// A started street holds the supervisor until it is finished.
		((NavigationView) hub.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.logout, 0);
		assertEquals(hub.getString(R.string.enforcement_logout_message), TestApp.awaitAlertMessage());

		// completeStreet asks for confirmation, and yes() answers it before the street screen is
		// expected.
		hub.completeStreet(null);
		yes();
		next(hub, StreetActivity.class);
		List<Map<String, Object>> streets = TestApp.stub().data().streetEnforcements();
		assertEquals(3, streets.get(streets.size() - 1).get("stateId"));
	}
}
