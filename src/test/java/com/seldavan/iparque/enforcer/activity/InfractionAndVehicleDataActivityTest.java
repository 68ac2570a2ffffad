/*
 * Exercises the vehicle-data screen reached from the infraction hub, using StreetActivityTest's
 * helpers to start a street on Rua Augusta and move between screens. One test walks through the
 * checks on ticket times and the ratification of an earlier notice before a new one is issued.
 * Another checks the plate rules for each country. Two more follow situation cards that either
 * only warn or carry an expired ticket's times forward. Results are read from the stub server's
 * recorded notices and checked plates.
 */
package com.seldavan.iparque.enforcer.activity;

import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.confirm;
import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.issue;
import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.next;
import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.situation;
import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.startStreet;
import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.tap;
import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.fields;
import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.texts;
import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.vehicleData;
import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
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
public class InfractionAndVehicleDataActivityTest {

	@Test
	public void aTicketInfractionChecksTheVehicleWhoseEarlierNoticeIsRatifiedBeforeTheNewOne() throws Exception {
		InfractionActivity hub = startStreet("Rota Centro", "Rua Augusta", 0, "Operacional");
		// A first notice for 12-AB-34 is issued on spot 1. This gives the same vehicle an earlier
		// notice to ratify later, and the next notice takes spot 2.
		hub = issue(hub, "Estacionamento sem titulo", "12-AB-34", "");
		List<Map<String, Object>> notices = TestApp.stub().data().notices();
		Map<String, Object> earlier = notices.get(notices.size() - 1);

		// The ticket's start time is required: without it nothing is sent.
		InfractionAndVehicleDataActivity data = vehicleData(hub, "Excedeu o tempo do titulo", "12-ab-34");
		((TextView) data.findViewById(R.id.ticket_end_time)).setText("09:00");
		// Counting the checked plates before the click shows that a missing start time stops the
		// screen before any plate check reaches the server.
		int checked = TestApp.stub().data().checkedPlates().size();
		data.findViewById(R.id.btn_advance).performClick();
		assertEquals(data.getString(R.string.mandatory_fields_missing), TestApp.awaitAlertMessage());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		assertEquals(checked, TestApp.stub().data().checkedPlates().size());

		// The server refuses a ticket that ends before it starts.
		((TextView) data.findViewById(R.id.ticket)).setText("10:00");
		// With a start of 10:00 and an end of 09:00 the request is sent, and the server's refusal
		// comes back as the invalid ticket time alert.
		data.findViewById(R.id.btn_advance).performClick();
		assertEquals(data.getString(R.string.invalid_ticket_time), TestApp.awaitAlertMessage());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		((TextView) data.findViewById(R.id.ticket)).setText("08:00");
		data.findViewById(R.id.btn_advance).performClick();
		// A start of 08:00 passes. Because the plate has an earlier notice, the situation screen
		// opens instead of the issuing screen.
		VehicleSituationActivity situation = next(data, VehicleSituationActivity.class);
		ListView cards = situation.findViewById(R.id.situations);
		// The adapter builds the first card directly, so its texts can be read without laying out
		// the list.
		View card = cards.getAdapter().getView(0, null, cards);
		assertTrue(texts(card).contains("Aviso " + earlier.get("numero")));
		tap(card, "Ratificar e emitir");
		yes();
		data = next(situation, InfractionAndVehicleDataActivity.class);
		// The map taken from the stub is the live record, so its estado shows the ratification
		// without a second fetch.
		assertEquals("Ratificado", earlier.get("estado"));

		// Checked again, the vehicle has nothing left to ratify: the notice is issued.
		assertEquals("08:00", ((TextView) data.findViewById(R.id.ticket)).getText().toString());
		data.findViewById(R.id.btn_advance).performClick();
		IssueInfractionActivity issuing = next(data, IssueInfractionActivity.class);
		assertEquals("1", ((TextView) issuing.findViewById(R.id.number_infractions)).getText().toString());
		confirm(issuing);
		// The values are joined with slashes. The plate typed as 12-ab-34 is stored upper-case,
		// spot 2 follows the first notice, and idTalao holds the start time 08:00 next to the end
		// time 09:00.
		assertEquals("12-AB-34/2/E/08:00/09:00", fields(notices.get(notices.size() - 1), "matricula", "lugar", "id_situacao", "idTalao", "horaFimTalao"));
	}

	@Test
	public void aPortuguesePlateFollowsItsPatternAndIsShownWithDashesOtherCountriesTakeAnyPlate() throws Exception {
		InfractionActivity hub = startStreet("Rota Centro", "Rua Augusta", 0, "Operacional");
		// 1234-BCD is typed while Portugal is the default country, so advancing rejects it as an
		// invalid plate.
		InfractionAndVehicleDataActivity data = vehicleData(hub, "Estacionamento sem titulo", "1234-BCD");
		Spinner countries = data.findViewById(R.id.countries);
		assertEquals("Portugal", String.valueOf(countries.getSelectedItem()));
		data.findViewById(R.id.btn_advance).performClick();
		assertEquals(data.getString(R.string.invalid_license_plate), TestApp.awaitAlertMessage());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// Accepted as a Spanish plate and shown as typed; a Portuguese one typed without dashes is shown with them.
		String[][] accepted = {{"Espanha", "1234-BCD", "1234-BCD"}, {"Portugal", "45xy67", "45-XY-67"}};
		// Each pass reuses the same data screen: the country is picked by label and the plate
		// typed there. Each advance starts a new observations screen, which next() launches.
		for (String[] plate : accepted) {
			for (int i = 0; i < countries.getCount(); i++) {
				if (plate[0].equals(String.valueOf(countries.getItemAtPosition(i)))) {
					countries.setSelection(i);
				}
			}
			((TextView) data.findViewById(R.id.vehicle_license_plate_value)).setText(plate[1]);
			data.findViewById(R.id.btn_advance).performClick();
			ObservationsActivity observing = next(data, ObservationsActivity.class);
			assertEquals(plate[2], ((TextView) observing.findViewById(R.id.textView_license_plate)).getText().toString());
		}
	}

	@Test
	public void aCardThatOnlyWarnsLetsTheSupervisorGoOnToTheNotice() throws Exception {
		VehicleSituationActivity situation = situation(startStreet("Rota Centro", "Rua Augusta", 0, "Operacional"), "MM-12-MM");
		// MM-12-MM yields a card that only warns. Its proceed button returns to the data screen,
		// and advancing from there reaches the issuing screen directly.
		situation.findViewById(R.id.proceed_button).performClick();
		InfractionAndVehicleDataActivity data = next(situation, InfractionAndVehicleDataActivity.class);
		data.findViewById(R.id.btn_advance).performClick();
		next(data, IssueInfractionActivity.class);
	}

	@Test
	public void anExpiredTicketsCardHandsItsTimesOnAndIsNotShownForThemAgain() throws Exception {
		VehicleSituationActivity situation = situation(startStreet("Rota Centro", "Rua Augusta", 0, "Operacional"), "BB-11-BB");
		ListView cards = situation.findViewById(R.id.situations);
		// Issuing from the BB-11-BB card carries its ticket start, 08:00, into the data screen.
		// Advancing then goes straight to the issuing screen, so the card is not offered again.
		tap(cards.getAdapter().getView(0, null, cards), "Emitir aviso");
		InfractionAndVehicleDataActivity data = next(situation, InfractionAndVehicleDataActivity.class);
		assertEquals("08:00", ((TextView) data.findViewById(R.id.ticket)).getText().toString());
		data.findViewById(R.id.btn_advance).performClick();
		next(data, IssueInfractionActivity.class);
	}
}
