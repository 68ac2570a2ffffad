/*
 * Follows notices from the infraction hub to the stub server. In the first test, two notices are
 * issued on consecutive spots of Rua Augusta, the second with ticket times and a photo of the
 * printed notice, and then the street is completed. In the second test, a vehicle the server
 * reports as holding a valid ticket is registered as an occupation instead of a notice.
 * StreetActivityTest's helpers move between screens, and results are read from the stub's notices,
 * occupations and street enforcements.
 */
package com.seldavan.iparque.enforcer.activity;

import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.confirm;
import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.issue;
import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.next;
import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.startStreet;
import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.tap;
import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.fields;
import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.toIssue;
import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.vehicleData;
import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.yes;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.ListView;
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
public class IssueInfractionActivityTest {

	@Test
	public void twoNoticesAreIssuedOnConsecutiveSpotsTheSecondWithItsTicketsPhotoThenTheStreetIsFinished() throws Exception {
		InfractionActivity hub = startStreet("Rota Centro", "Rua Augusta", 0, "Operacional");
		hub = issue(hub, "Estacionamento sem titulo", "34-kl-56", "Sem titulo visivel");
		// The second infraction asks for the ticket's times, then for a photo of the printed notice.
		PicturesActivityTest.camera();
		InfractionAndVehicleDataActivity data = vehicleData(hub, "Excedeu o tempo do titulo", "56-CD-78");
		((TextView) data.findViewById(R.id.ticket)).setText("08:00");
		((TextView) data.findViewById(R.id.ticket_end_time)).setText("09:00");
		data.findViewById(R.id.btn_advance).performClick();
		// confirm issues the notice and returns the issuing screen, whose proceed button then
		// opens the ticket photo screen.
		IssueInfractionActivity issued = confirm(next(data, IssueInfractionActivity.class));
		issued.findViewById(R.id.button_proceed).performClick();
		TicketPicturesActivity ticket = next(issued, TicketPicturesActivity.class);
		PicturesActivityTest.takePicture(ticket);
		ticket.findViewById(R.id.confirm_button).performClick();
		hub = next(ticket, InfractionActivity.class);
		// After spots 1 and 2 have been used, the street counter shows 3 followed by an up arrow.
		assertEquals("3 \u2191", ((TextView) hub.findViewById(R.id.textView_street_numbering)).getText().toString());
		hub.completeStreet(null);
		yes();
		next(hub, StreetActivity.class);

		List<Map<String, Object>> notices = TestApp.stub().data().notices();
		List<Map<String, Object>> streets = TestApp.stub().data().streetEnforcements();
		Map<String, Object> street = streets.get(streets.size() - 1);
		String[] keys = {"matricula", "lugar", "id_rua", "id_situacao", "observacoes", "idTalao", "idMarca", "idModelo", "idCor", "id_inicio_rua"};
		// The values are joined with slashes, and an empty value leaves two slashes side by side.
		// The first notice's empty idTalao and the second's empty observacoes show this.
		// id_inicio_rua must equal the street's id.
		assertEquals("34-KL-56/1/1/A/Sem titulo visivel//1/1/Branco/" + street.get("id"), fields(notices.get(notices.size() - 2), keys));
		assertEquals("56-CD-78/2/1/E//08:00/1/1/Branco/" + street.get("id"), fields(notices.get(notices.size() - 1), keys));
		assertEquals(1, ((List<?>) notices.get(notices.size() - 1).get("ticketPhotos")).size());
		assertEquals(3, street.get("stateId"));
	}

	@Test
	public void aVehicleWhoseValidTicketTheServerReportsIsRegisteredAsAnOccupationInstead() throws Exception {
		InfractionActivity hub = startStreet("Rota Centro", "Rua do Ouro", 0, "Operacional");
		IssueInfractionActivity issuing = toIssue(hub, "Estacionamento sem titulo", "AA-00-AA", "");
		// Counting the notices before issuing lets the test show later that the valid ticket
		// stopped any notice from being recorded.
		int issued = TestApp.stub().data().notices().size();
		issuing.issueInfraction(null);
		yes();
		assertEquals(issuing.getString(R.string.message_has_new_tickets), TestApp.awaitAlertMessage());
		// Declining the new tickets alert moves to the situation screen instead of issuing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		VehicleSituationActivity situation = next(issuing, VehicleSituationActivity.class);
		ListView cards = situation.findViewById(R.id.situations);
		tap(cards.getAdapter().getView(0, null, cards), "Registar ocupacao");
		yes();
		hub = next(situation, InfractionActivity.class);
		// Only the occupation on spot 1 was recorded, so the counter moves to 2.
		assertEquals("2 \u2191", ((TextView) hub.findViewById(R.id.textView_street_numbering)).getText().toString());
		assertEquals(issued, TestApp.stub().data().notices().size());
		List<Map<String, Object>> occupations = TestApp.stub().data().occupations();
		// The occupation carries the plate, spot 1 and situation C.
		assertEquals("AA-00-AA/1/C", fields(occupations.get(occupations.size() - 1), "matricula", "lugar", "situacao"));
	}
}
