/*
 * Robolectric test that an infraction step left for another screen comes back intact. A notice is
 * started from the street loop through StreetActivityTest's helpers. The test then leaves it for
 * the issued records through the drawer and returns by the drawer's fiscalization item. The
 * resumed screen must still show the street, place, infraction, plate and vehicle, and confirming
 * it must store a notice with the plate, place and remark entered before.
 */
package com.seldavan.iparque.enforcer.activity;

import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.confirm;
import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.next;
import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.startStreet;
import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.fields;
import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.texts;
import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.toIssue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.material.navigation.NavigationView;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EnforcementActivityTest {

	@Test
	public void aStepLeftForAnotherScreenIsResumedFromTheDrawerWithWhatItStored() throws Exception {
		InfractionActivity hub = startStreet("Rota Centro", "Rua do Ouro", 1, "Operacional");
		IssueInfractionActivity issuing = toIssue(hub, "Estacionamento sem titulo", "90-IJ-12", "Em cima do passeio");

		// The supervisor looks at his issued records, then comes back through the drawer.
		drawer(issuing, R.id.issued_records);
		IssuedRecordsActivity records = next(issuing, IssuedRecordsActivity.class);
		drawer(records, R.id.fiscalization);
		IssueInfractionActivity resumed = next(records, IssueInfractionActivity.class);
		List<String> shown = texts(resumed.findViewById(R.id.drawer_layout));
		// The shown texts include place 8 followed by a down arrow, and the make, model and colour
		// filled in for plate 90-IJ-12.
		assertTrue(shown.toString(), shown.containsAll(List.of("Rua do Ouro", "8 \u2193", "Estacionamento sem titulo", "90-IJ-12", "Renault", "Clio", "Branco")));

		confirm(resumed);
		List<Map<String, Object>> notices = TestApp.stub().data().notices();
		// fields joins the named values with "/"; the newest stored notice must hold the plate,
		// place 8 and the remark.
		assertEquals("90-IJ-12/8/Em cima do passeio", fields(notices.get(notices.size() - 1), "matricula", "lugar", "observacoes"));
	}

	/**
	 * Runs the drawer item's handler without checking that the item is visible.
	 */
	private static void drawer(Activity activity, int item) {
		((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
	}
}
