/*
 * Robolectric tests of the defendant identification flow that a notice opens. openFromNotice
 * stores a notice in the stub and sets the offence cache the way IssueInfractionActivity does,
 * before the flow is launched. One test identifies Rui Costa with a driving licence, pays in cash,
 * checks the offence the stub stored, then prints the offence and invoice PDFs and reads their
 * text with PDFBox. The other picks Spain with no tax number and expects the tax number field's
 * error, with the flow still on the defendant data step.
 */
package com.seldavan.iparque.enforcer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.SessionManager;
import com.seldavan.iparque.enforcer.TestApp;
import com.seldavan.iparque.enforcer.data.OffenceData;
import com.seldavan.iparque.enforcer.layout.IParqueTextFieldLayout;
import com.seldavan.iparque.enforcer.viewmodel.OffencePrintDocumentsViewModel;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.RestOffences;
import stubserver.StubData;

@RunWith(RobolectricTestRunner.class)
public class IdentifyDefendantActivityTest {

	@Test
	public void aNoticeGoesOnToADefendantWithADocumentAnOffencePaidInCashAndItsPdfs() throws Exception {
		// The notice id is kept to look up the offences the stub creates for it.
		int notice = openFromNotice("ZZ-10-AA");
		Activity flow = TestApp.launch(new Intent(TestApp.context(), IdentifyDefendantActivity.class));

		identifyAndPay(flow);
		// The flow finishes once payment is confirmed and starts the offence actions screen.
		TestApp.await(flow::isFinishing);

		Intent next = Shadows.shadowOf(flow).getNextStartedActivity();
		// The started screen gets the new offence's id as an extra; it is 0 if the extra is
		// missing.
		int offenceId = next.getIntExtra("com.seldavan.iparque.enforcer.OFFENCE_ID", 0);
		// The first offence the stub holds for the notice must be the one handed to the next
		// screen.
		JsonObject offence = RestOffences.offencesOfNotice(notice).get(0);
		assertEquals(offence.get("id").getAsInt(), offenceId);
		assertEquals("Pago", offence.getAsJsonObject("state").get("name").getAsString());
		JsonObject payment = offence.getAsJsonArray("payments").get(0).getAsJsonObject().getAsJsonObject("payment");
		assertEquals("Numerario", payment.getAsJsonObject("paymentForm").get("description").getAsString());
		assertEquals("Rui Costa", payment.getAsJsonObject("client").get("name").getAsString());

		Activity actions = TestApp.launch(next);
		// The ViewModel is scoped to the activity, so the test reads the same instance the buttons
		// fill.
		OffencePrintDocumentsViewModel documents = new ViewModelProvider((androidx.fragment.app.FragmentActivity) actions).get(OffencePrintDocumentsViewModel.class);
		// The invoice button appears once the offence has loaded, so the test waits for it before
		// printing.
		TestApp.await(() -> actions.findViewById(R.id.invoice_button).getVisibility() == View.VISIBLE);
		actions.findViewById(R.id.offence_button).performClick();
		TestApp.await(() -> documents.getFileToPrint().getValue() != null);
		// The first file path the ViewModel offers for printing is read as PDF text.
		String offenceDocument = text(new FileInputStream(documents.getFileToPrint().getValue().get(0)));
		assertTrue(offenceDocument, offenceDocument.contains("Arguido: Rui Costa, NIF 234567891") && offenceDocument.contains("Carta de conducao L-556677"));
		actions.findViewById(R.id.invoice_button).performClick();
		// The value is already set by the offence print, so the test waits until it names the
		// invoice file.
		TestApp.await(() -> documents.getFileToPrint().getValue().get(0).contains("invoice"));
		assertTrue(text(new FileInputStream(documents.getFileToPrint().getValue().get(0))).contains("Forma de pagamento: Numerario"));
	}

	@Test
	public void aForeignClientWithoutTaxNumberIsRefusedWithTheAppsMessage() throws Exception {
		openFromNotice("ZZ-11-AA");
		Activity flow = TestApp.launch(new Intent(TestApp.context(), IdentifyDefendantActivity.class));

		// Spain: the form asks no tax number, the server requires it.
		fillDefendant(flow, 1, "Juan Garcia", "", "28001", "");
		flow.findViewById(R.id.confirm_button).performClick();
		IParqueTextFieldLayout taxNumber = flow.findViewById(R.id.nif_container);
		// The error text is a child of the field's own layout.
		TextView error = (TextView) ((android.view.ViewGroup) taxNumber).findViewById(R.id.error_text);
		TestApp.await(() -> error.getVisibility() == View.VISIBLE);
		assertEquals(flow.getString(R.string.error_empty_field), error.getText().toString());
		// The refused form keeps the flow on the defendant data step.
		assertEquals(R.id.nav_defendant_data_fragment, navDestination(flow));
	}

	/** Logs PEDRO in and leaves what IssueInfractionActivity leaves when it opens the flow: a notice and the offence cache. */
	private static int openFromNotice(String licensePlate) throws Exception {
		TestApp.login("PEDRO", "1234");
		int id = issueNotice(licensePlate);
		SessionManager session = new SessionManager(TestApp.context());
		OffenceData offence = session.getOffenceCache();
		// These cache values mark the offence as coming from notice id, with creation type 1 and
		// user type 2.
		offence.setOffenceFromNotice(true);
		offence.setNoticeId(id);
		offence.setOffenceCreationTypeId(1);
		offence.setUserTypeId(2);
		// The cache is written back, so the flow reads these values when it starts.
		session.setOffenceCache(offence);
		return id;
	}

	/** A notice of infraction A as SOAP formalizarAviso keeps it in the stub. */
	static int issueNotice(String licensePlate) {
		StubData data = TestApp.stub().data();
		Map<String, Object> notice = new LinkedHashMap<>();
		// Ids come from the stub's "notice" counter, so each test gets a fresh notice.
		int id = data.nextId("notice", 1001);
		notice.put("id", id);
		notice.put("numero", "AV-" + id);
		notice.put("matricula", licensePlate);
		notice.put("id_situacao", "A");
		notice.put("estado", "Emitido");
		// The notice is dated with the stub's current time.
		notice.put("data", StubData.now());
		notice.put("fiscal", "PEDRO");
		notice.put("valor", 12.0);
		data.notices().add(notice);
		return id;
	}

	/** Rui Costa with his driving licence, paying with the first payment type and form; confirmed. */
	static void identifyAndPay(Activity flow) {
		// Country index 0, with a tax number and a postal code with its extension.
		fillDefendant(flow, 0, "Rui Costa", "234567891", "1200", "150");
		flow.findViewById(R.id.confirm_button).performClick();
		// The first document: the driving licence the form preselects.
		TestApp.await(() -> flow.findViewById(R.id.save_button) != null && ((Spinner) flow.findViewById(R.id.document_type_container)).getCount() > 2
				&& ((Spinner) flow.findViewById(R.id.number_prefix_container)).getCount() > 0);
		((IParqueTextFieldLayout) flow.findViewById(R.id.number_container)).setText("556677");
		((IParqueTextFieldLayout) flow.findViewById(R.id.entity_container)).setText("IMT");
		// Saves the document; the defendant's documents list, with its fab, follows.
		flow.findViewById(R.id.save_button).performClick();
		TestApp.await(() -> flow.findViewById(R.id.fab) != null);
		// Saves the defendant through the activity's menu and moves on to payment.
		Shadows.shadowOf(flow).clickMenuItem(R.id.save);

		// Picks the first payment type, then the first payment form.
		clickFirst(flow, R.id.types);
		clickFirst(flow, R.id.forms);
		// Confirm is pressed only once the amount shows and the button is enabled.
		TestApp.await(() -> flow.findViewById(R.id.defendant_value) != null && flow.findViewById(R.id.confirm_button).isEnabled());
		flow.findViewById(R.id.confirm_button).performClick();
	}

	private static void fillDefendant(Activity flow, int country, String name, String taxNumber, String postalCode, String extension) {
		Spinner countries = flow.findViewById(R.id.country_container);
		// The country spinner fills asynchronously; fields are filled only after its entries
		// arrive.
		TestApp.await(() -> countries.getCount() > 2);
		countries.setSelection(country);
		((IParqueTextFieldLayout) flow.findViewById(R.id.name_container)).setText(name);
		((IParqueTextFieldLayout) flow.findViewById(R.id.nif_container)).setText(taxNumber);
		((IParqueTextFieldLayout) flow.findViewById(R.id.postal_code_container)).setText(postalCode);
		((IParqueTextFieldLayout) flow.findViewById(R.id.postal_code_extension_container)).setText(extension);
		((IParqueTextFieldLayout) flow.findViewById(R.id.location_container)).setText("Lisboa");
		((IParqueTextFieldLayout) flow.findViewById(R.id.street_container)).setText("Avenida da Liberdade 1");
	}

	/** Taps the first row of the list once it shows. */
	private static void clickFirst(Activity flow, int listId) {
		TestApp.await(() -> flow.findViewById(listId) != null && ((RecyclerView) flow.findViewById(listId)).getAdapter().getItemCount() > 0);
		RecyclerView list = flow.findViewById(listId);
		// The list is laid out first because findViewHolderForAdapterPosition finds nothing for
		// rows that were never laid out.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
	}

	private static int navDestination(Activity flow) {
		// The id of the destination the flow's nav host shows now.
		return androidx.navigation.Navigation.findNavController(flow, R.id.identify_defendant_nav_host_fragment).getCurrentDestination().getId();
	}

	static String text(InputStream pdf) throws Exception {
		// Try-with-resources closes the PDF document and then the stream it was read from.
		try (pdf; PDDocument document = PDDocument.load(pdf)) {
			return new PDFTextStripper().getText(document);
		}
	}
}
