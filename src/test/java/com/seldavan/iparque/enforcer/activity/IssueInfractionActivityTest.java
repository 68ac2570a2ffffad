package com.seldavan.iparque.enforcer.activity;

import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.issue;
import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.next;
import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.startStreet;
import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.text;
import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.yes;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IssueInfractionActivityTest {

	@Test
	public void twoNoticesAreIssuedOnConsecutiveSpotsThenTheStreetIsFinished() throws Exception {
		InfractionActivity hub = startStreet("Rota Centro", "Rua Augusta", 0, "Operacional");
		hub = issue(hub, "Estacionamento sem titulo", "12-ab-34", "Sem titulo visivel");
		hub = issue(hub, "Estacionamento sem titulo", "56-CD-78", "");
		assertEquals("3 \u2191", ((TextView) hub.findViewById(R.id.textView_street_numbering)).getText().toString());
		hub.completeStreet(null);
		yes();
		next(hub, StreetActivity.class);

		List<Map<String, Object>> notices = TestApp.stub().data().notices();
		List<Map<String, Object>> streets = TestApp.stub().data().streetEnforcements();
		Map<String, Object> street = streets.get(streets.size() - 1);
		String[] fields = {"matricula", "lugar", "id_rua", "id_situacao", "observacoes", "idMarca", "idModelo", "idCor", "id_inicio_rua"};
		assertEquals("12-AB-34/1/1/A/Sem titulo visivel/1/1/Branco/" + street.get("id"), String.join("/", text(notices.get(notices.size() - 2), fields)));
		assertEquals("56-CD-78/2/1/A//1/1/Branco/" + street.get("id"), String.join("/", text(notices.get(notices.size() - 1), fields)));
		assertEquals(3, street.get("stateId"));
	}
}
