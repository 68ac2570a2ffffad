/*
 * Records occupations through the infraction hub of a street started on Rota Centro. A first
 * occupation asking for 9 spots is refused; 2 spots are then accepted. A second occupation filling
 * the rest of the street ends the enforcement. At the end the stub's recorded occupations and
 * street enforcement state are checked. Navigation and form helpers come from StreetActivityTest.
 */
package com.seldavan.iparque.enforcer.activity;

import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.click;
import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.next;
import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.startStreet;
import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.fields;
import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.yes;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OccupationDataActivityTest {

	@Test
	public void occupationsTakeTheirSpotsAndTheOneReachingTheEndFinishesTheStreet() throws Exception {
		InfractionActivity hub = startStreet("Rota Centro", "Rua do Ouro", 0, "Operacional");
		click(hub, R.id.infractions, "Ocupado com titulo valido");
		OccupationDataActivity occupation = next(hub, OccupationDataActivity.class);
		((TextView) occupation.findViewById(R.id.license_plate)).setText("AA-00-AA");
		((TextView) occupation.findViewById(R.id.number_spots)).setText("9");
		// Called directly, as the button's onClick would; 9 spots is refused with the
		// invalid-number message.
		occupation.registerOccupation(null);
		assertEquals(occupation.getString(R.string.number_spots_invalid), TestApp.awaitAlertMessage());
		// Dismissed so the form can be submitted again.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		((TextView) occupation.findViewById(R.id.number_spots)).setText("2");
		occupation.registerOccupation(null);
		// Accepts the confirmation the valid submission asks for.
		yes();
		hub = next(occupation, InfractionActivity.class);
		// With spots 1 and 2 taken, the hub's numbering moves on to spot 3, shown with an up
		// arrow.
		assertEquals("3 \u2191", ((TextView) hub.findViewById(R.id.textView_street_numbering)).getText().toString());

		click(hub, R.id.infractions, "Ocupado com titulo valido");
		OccupationDataActivity rest = next(hub, OccupationDataActivity.class);
		((TextView) rest.findViewById(R.id.license_plate)).setText("CC-22-CC");
		// Fills in the spots left to the street's end; here that is spots 3 through 8.
		rest.numberSpotsUntilEnd(null);
		rest.registerOccupation(null);
		yes();
		// An occupation reaching the end leads back to the street screen, not to the hub.
		next(rest, StreetActivity.class);

		List<Map<String, Object>> occupations = TestApp.stub().data().occupations();
		// fields joins the named values with slashes: plate, first spot, last spot, state; the
		// first occupation took spots 1 to 2.
		assertEquals("AA-00-AA/1/2/C", fields(occupations.get(occupations.size() - 2), "matricula", "lugar", "lugarF", "situacao"));
		assertEquals("CC-22-CC/3/8/C", fields(occupations.get(occupations.size() - 1), "matricula", "lugar", "lugarF", "situacao"));
		List<Map<String, Object>> streets = TestApp.stub().data().streetEnforcements();
		// The newest street enforcement recorded has state id 3 once the street is finished.
		assertEquals(3, streets.get(streets.size() - 1).get("stateId"));
	}
}
