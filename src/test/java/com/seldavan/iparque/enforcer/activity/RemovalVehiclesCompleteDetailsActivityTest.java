/*
 * Robolectric tests that seed the stub server over HTTP, open
 * RemovalVehiclesCompleteDetailsActivity by a removal or offence id, and edit data through one of
 * its FAB entries. post creates each record through the stub's REST API for entity 7 and returns
 * the new id, so each seed step feeds the ids it gets into the next. change opens the details,
 * waits for the FAB entry with a given tag (found by fabEntry's recursive search), clicks it and
 * launches the screen it starts. After confirming, each test reads the result back from the stub,
 * either as the offence's PDF text or as its JSON.
 */
package com.seldavan.iparque.enforcer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonParser;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.TestApp;
import com.seldavan.iparque.enforcer.layout.IParqueFabLayout;
import com.seldavan.iparque.enforcer.layout.IParqueTextFieldLayout;
import com.seldavan.iparque.enforcer.viewmodel.RemovedVehicleCompleteDetailsViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class RemovalVehiclesCompleteDetailsActivityTest {

	/**
	 * The defendant seeded on an offence is renamed through the details' ChangeDefendantDataFab
	 * entry.
	 */
	@Test
	public void theDefendantOfTheRemovalsOffenceIsChangedFromItsDetails() throws Exception {
		// MARIA is logged in before anything is seeded or opened.
		TestApp.login("MARIA", "3456");
		// What the identify-defendant flow leaves for a removal's notice: a client, the offence and its defendant.
		int notice = IdentifyDefendantActivityTest.issueNotice("ZZ-12-AA");
		// The JSON is written with single quotes and post turns them into double quotes, so no
		// value may contain an apostrophe.
		int client = post("clients", "{'partyTypeId':1,'taxpayerIdentificationNumber':'345678912','countryId':3,'name':'Rui Costa',"
				+ "'address':'Avenida da Liberdade 1','complementaryAddress':'','zipCode':'1200-150','locality':'Lisboa','birthdate':'','scenario':'offence_defendant'}");
		int offence = post("offences", "{'offenceCreationTypeId':1,'noticeId':" + notice + ",'userId':3,'userTypeId':2}");
		// This links the new client to the offence as its defendant, which is what the change
		// screen then loads.
		post("offences/" + offence + "/defendants", "{'userId':3,'userTypeId':2,'partyId':" + client + ",'isDefendant':true,'isVehicleOwner':true,'isEmpoweredDriver':true}");

		// The extra name becomes com.seldavan.iparque.enforcer.OFFENCE_ID, so the details are
		// opened by the offence alone.
		Activity change = change("OFFENCE_ID", offence, "ChangeDefendantDataFab");
		IParqueTextFieldLayout name = change.findViewById(R.id.name_container);
		// The name is edited only after the form shows the seeded name, so the edit is made on the
		// loaded data.
		TestApp.await(() -> name.getText().equals("Rui Costa"));
		name.setText("Rui Manuel Costa");
		change.findViewById(R.id.confirm_button).performClick();
		// The screen finishing after confirm marks the change as sent.
		TestApp.await(change::isFinishing);

		// The offence's PDF is fetched from the stub and turned into text by the helper from
		// IdentifyDefendantActivityTest.
		String document = IdentifyDefendantActivityTest.text(new URL(TestApp.stub().baseUrl() + "documents/offences/" + offence + ".pdf").openStream());
		// The whole document is the failure message, so a mismatch shows what was printed.
		assertTrue(document, document.contains("Arguido: Rui Manuel Costa, NIF 345678912"));
	}

	/**
	 * The vehicle plate of a removal's offence is changed from the details, which can then print
	 * that offence.
	 */
	@Test
	public void theVehicleOfTheRemovalsOffenceIsChangedFromItsDetails() throws Exception {
		TestApp.login("MARIA", "3456");
		// A removal requested for a blocked vehicle whose notice has an offence.
		int notice = IdentifyDefendantActivityTest.issueNotice("ZZ-34-BB");
		int offence = post("offences", "{'offenceCreationTypeId':1,'noticeId':" + notice + ",'userId':3,'userTypeId':2}");
		// The team composition id returned here is the one the blocked vehicle is assigned to
		// next.
		int composition = post("enforcement/teams/3/members", "{'members':[2]}");
		int blocked = post("blocked/vehicles", "{'noticeId':" + notice + "}");
		post("blocked/vehicles/" + blocked + "/assign", "{'enforcementTeamCompositionId':" + composition + "}");
		post("blocked/vehicles/" + blocked + "/block", "{}");
		// The removal points at the blocked vehicle, so its details reach the notice's offence
		// through it.
		int removal = post("vehicles/removals", "{'blockedVehicleId':" + blocked + ",'typeId':2,'vehicleRemovalMotiveId':1}");

		// This time the details are opened by REMOVAL_ID, and the ChangeVehicleDataFab entry is
		// used.
		Activity change = change("REMOVAL_ID", removal, "ChangeVehicleDataFab");
		IParqueTextFieldLayout plate = change.findViewById(R.id.licence_plate_value);
		int[] spinners = {R.id.country_spinner, R.id.category_spinner, R.id.vehicle_type_spinner};
		// The confirm waits until the plate is loaded and each of the three spinners has a
		// selection.
		TestApp.await(() -> plate.getText().equals("ZZ-34-BB") && java.util.Arrays.stream(spinners)
				.allMatch(id -> ((Spinner) change.findViewById(id)).getSelectedItem() != null));
		// An emptied plate is refused, saying so.
		plate.setText("");
		change.findViewById(R.id.confirm_button).performClick();
		// The error is checked without waiting, so the refusal happens on the click itself and
		// nothing is sent.
		assertEquals(View.VISIBLE, plate.findViewById(R.id.error_text).getVisibility());
		plate.setText("ZZ-34-BC");
		change.findViewById(R.id.confirm_button).performClick();
		// After the corrected plate the screen finishes, which means the change was accepted.
		TestApp.await(change::isFinishing);

		try (InputStream in = new URL(TestApp.stub().baseUrl() + "api/entities/7/offences/" + offence).openStream()) {
			String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// The new plate is read from the offence's vehicle, not from the removal.
			assertTrue(reply, JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data")
					.getAsJsonObject("vehicle").get("licencePlate").getAsString().equals("ZZ-34-BC"));
		}

		// Opened by its removal alone, the details print the offence that the removal carries.
		FragmentActivity details = (FragmentActivity) TestApp.launch(new Intent(TestApp.context(), RemovalVehiclesCompleteDetailsActivity.class)
				.putExtra("com.seldavan.iparque.enforcer.REMOVAL_ID", removal));
		// The Offence_FAB entry appears only once the details have loaded, hence the wait.
		TestApp.await(() -> fabEntry(details.findViewById(R.id.fab_menu), "Offence_FAB") != null);
		fabEntry(details.findViewById(R.id.fab_menu), "Offence_FAB").findViewById(R.id.fab).performClick();
		// ViewModelProvider on the same activity returns the activity's own view model, whose file
		// to print is set once the offence is ready.
		TestApp.await(() -> new ViewModelProvider(details).get(RemovedVehicleCompleteDetailsViewModel.class).getFileToPrint().getValue() != null);
	}

	/** Opens the details of the removal or offence (the extra's name and id), then the screen of the FAB entry with the tag. */
	private static Activity change(String extra, int id, String tag) throws Exception {
		// The extra name is prefixed here, so callers pass only OFFENCE_ID or REMOVAL_ID.
		Activity details = TestApp.launch(new Intent(TestApp.context(), RemovalVehiclesCompleteDetailsActivity.class)
				.putExtra("com.seldavan.iparque.enforcer." + extra, id));
		TestApp.await(() -> fabEntry(details.findViewById(R.id.fab_menu), tag) != null);
		// The click goes to the entry's inner fab view rather than to the entry layout.
		fabEntry(details.findViewById(R.id.fab_menu), tag).findViewById(R.id.fab).performClick();
		// getNextStartedActivity takes the queued intent, and launching it gives the change
		// screen.
		return TestApp.launch(Shadows.shadowOf(details).getNextStartedActivity());
	}

	/**
	 * A depth-first search under view for the first IParqueFabLayout whose tag equals the given
	 * one.
	 */
	private static IParqueFabLayout fabEntry(View view, String tag) {
		// tag.equals handles entries whose tag is null; an entry with another tag is still
		// searched inside.
		if (view instanceof IParqueFabLayout && tag.equals(((IParqueFabLayout) view).getTag())) {
			return (IParqueFabLayout) view;
		}
		// The loop checks instanceof on every pass, so a plain view skips it and yields null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			IParqueFabLayout entry = fabEntry(((ViewGroup) view).getChildAt(i), tag);
			if (entry != null) {
				return entry;
			}
		}
		// Callers wait on a non-null result, because null here means the entry is not laid out
		// yet.
		return null;
	}

	/** Posts to the stub's REST API for entity 7 as the app does; returns the saved id. */
	private static int post(String path, String json) throws Exception {
		// Every path is taken under api/entities/7/ on the stub's base URL.
		HttpURLConnection connection = (HttpURLConnection) new URL(TestApp.stub().baseUrl() + "api/entities/7/" + path).openConnection();
		connection.setRequestMethod("POST");
		// setDoOutput is needed before getOutputStream can send the body.
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			// Apostrophes become double quotes before the text is sent as UTF-8.
			out.write(json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
		}
		// Reading the response sends the request; an error status makes getInputStream throw, so a
		// failed seed stops the test.
		try (InputStream in = connection.getInputStream()) {
			// The new record's id is read from the data object of the reply.
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
					.getAsJsonObject().getAsJsonObject("data").get("id").getAsInt();
		}
	}
}
