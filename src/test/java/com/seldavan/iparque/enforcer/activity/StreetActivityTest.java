package com.seldavan.iparque.enforcer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldavan.iparque.enforcer.LogService;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.Settings;
import com.seldavan.iparque.enforcer.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubserver.StubData;

@RunWith(RobolectricTestRunner.class)
public class StreetActivityTest {

	@Test
	public void aWitnessStartsAStreetOfHisRouteAtItsFirstSpotInTheChosenNumbering() throws Exception {
		InfractionActivity hub = startStreet("Rota Centro", "Rua Augusta", 1, "Avariado");

		List<Map<String, Object>> started = TestApp.stub().data().streetEnforcements();
		Map<String, Object> street = started.get(started.size() - 1);
		assertEquals("1/1/DEM/T01/2/85%/2", fields(street, "idRota", "idRua", "sigla", "idTestemunha",
				"idEstadoParcometro", "bateria", "streetSectionEnforcementNumberingTypeId"));
		assertEquals("Rua Augusta", ((TextView) hub.findViewById(R.id.textView_street)).getText().toString());
		assertEquals("10 \u2193", ((TextView) hub.findViewById(R.id.textView_street_numbering)).getText().toString());
		assertEquals(LogService.class.getName(), Shadows.shadowOf(hub.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void theStreetsAbandonedVehiclesAreListedOneCancelledTheStreetStartedAndTheOtherValidated() throws Exception {
		Activity streets = toStreets("Rota Rio");
		// Started without a street, the list goes back to the streets and closes at once, so it is never resumed.
		Activity noStreet = Robolectric.buildActivity(AbandonedVehiclesActivity.class, new Intent(streets, AbandonedVehiclesActivity.class)).create().get();
		assertTrue(noStreet.isFinishing());
		assertEquals(StreetActivity.class.getName(), Shadows.shadowOf(noStreet).getNextStartedActivity().getComponent().getClassName());
		AbandonedVehiclesActivity abandoned = next(numbering(streets, "Avenida da Ribeira", 0), AbandonedVehiclesActivity.class);
		RecyclerView list = abandoned.findViewById(R.id.vehicles_rv);
		TestApp.await(() -> !rows(list).isEmpty());
		assertEquals("[DD-33-DD, EE-44-EE]", rows(list).toString());

		find(list, "DD-33-DD").findViewById(R.id.cancel_button).performClick();
		AbandonedVehicleCancelActivity cancel = next(abandoned, AbandonedVehicleCancelActivity.class);
		cancel.findViewById(R.id.confirm_button).performClick();
		assertEquals(cancel.getString(R.string.required_observations), TestApp.awaitAlertMessage());
		((TextView) cancel.findViewById(R.id.observations)).setText("Veiculo ja retirado");
		cancel.findViewById(R.id.confirm_button).performClick();
		TestApp.await(cancel::isFinishing);
		JsonObject cancelled = api("abandoned/vehicles?streetId=3&stateIds%5B%5D=5").getAsJsonArray("items").get(0).getAsJsonObject();
		assertEquals("DD-33-DD/Veiculo ja retirado", cancelled.getAsJsonObject("vehicle").get("licensePlate").getAsString() + "/"
				+ cancelled.getAsJsonArray("stateChanges").get(0).getAsJsonObject().get("observations").getAsString());

		InstrumentationRegistry.getInstrumentation().callActivityOnResume(abandoned);
		TestApp.await(() -> rows(list).size() == 1);
		abandoned.findViewById(R.id.continue_button).performClick();
		Activity meter = next(abandoned, ParkingMeterStateActivity.class);
		click(meter, R.id.parking_meter_states, "Operacional");
		InfractionActivity hub = next(meter, InfractionActivity.class);
		assertEquals("Avenida da Ribeira", ((TextView) hub.findViewById(R.id.textView_street)).getText().toString());

		// EE-44-EE, left on the street, is offered for validation, which is recorded on it.
		VehicleSituationActivity situation = situation(hub, "EE-44-EE");
		ListView cards = situation.findViewById(R.id.situations);
		tap(cards.getAdapter().getView(0, null, cards), "Validar");
		ObservationsActivity observing = next(situation, ObservationsActivity.class);
		observing.proceed(null);
		yes();
		hub = next(observing, InfractionActivity.class);
		assertNotEquals("2024-02-20 09:15:00", api("abandoned/vehicles?streetId=3&stateIds%5B%5D=2").getAsJsonArray("items").get(0)
				.getAsJsonObject().get("lastValidationDateTime").getAsString());

		// An official report that neither blocks nor removes the vehicle offers its offence once issued.
		IssueInfractionActivity issued = confirm(toIssue(hub, "Estacionamento em cima do passeio", "45-xy-67", "Sobre o passeio"));
		assertEquals(View.VISIBLE, issued.findViewById(R.id.button_issue_offence).getVisibility());
	}

	// ---- the street loop from PEDRO's login, shared by the loop's tests

	/** PEDRO's street of the route, started in the numbering (0 ascending) with the meter's state (null: none asked); its hub. */
	static InfractionActivity startStreet(String route, String street, int numbering, String meterState) throws Exception {
		Activity streets = toStreets(route);
		if (meterState == null) {
			// An entity that does not ask for the meter's state.
			new Settings(streets).setParkingMeterState(false);
			return next(numbering(streets, street, numbering), InfractionActivity.class);
		}
		Activity meter = next(numbering(streets, street, numbering), ParkingMeterStateActivity.class);
		click(meter, R.id.parking_meter_states, meterState);
		return next(meter, InfractionActivity.class);
	}

	/** Picks the infraction on the hub and types the plate of a white Renault Clio. */
	static InfractionAndVehicleDataActivity vehicleData(InfractionActivity hub, String infraction, String plate) throws Exception {
		click(hub, R.id.infractions, infraction);
		InfractionAndVehicleDataActivity data = next(hub, InfractionAndVehicleDataActivity.class);
		TextView plateView = data.findViewById(R.id.vehicle_license_plate_value);
		assertTrue(plateView.onCheckIsTextEditor());
		plateView.setText(plate);
		((TextView) data.findViewById(R.id.cars_brands)).setText("Renault");
		((TextView) data.findViewById(R.id.cars_models)).setText("Clio");
		Spinner colors = data.findViewById(R.id.colors);
		for (int i = 0; i < colors.getCount(); i++) {
			if ("Branco".equals(String.valueOf(colors.getItemAtPosition(i)))) {
				colors.setSelection(i);
			}
		}
		return data;
	}

	/** The situations the server reports for the plate, checked for a ticket of 10:00 to 11:00 exceeded. */
	static VehicleSituationActivity situation(InfractionActivity hub, String plate) throws Exception {
		InfractionAndVehicleDataActivity data = vehicleData(hub, "Excedeu o tempo do titulo", plate);
		((TextView) data.findViewById(R.id.ticket)).setText("10:00");
		((TextView) data.findViewById(R.id.ticket_end_time)).setText("11:00");
		data.findViewById(R.id.btn_advance).performClick();
		return next(data, VehicleSituationActivity.class);
	}

	/** The notice screen of the infraction (one with observations) on the plate. */
	static IssueInfractionActivity toIssue(InfractionActivity hub, String infraction, String plate, String observations) throws Exception {
		InfractionAndVehicleDataActivity data = vehicleData(hub, infraction, plate);
		data.findViewById(R.id.btn_advance).performClick();
		ObservationsActivity observing = next(data, ObservationsActivity.class);
		((TextView) observing.findViewById(R.id.observations)).setText(observations);
		observing.proceed(null);
		return next(observing, IssueInfractionActivity.class);
	}

	/** Issues the notice and proceeds; the hub of the next spot. */
	static InfractionActivity issue(InfractionActivity hub, String infraction, String plate, String observations) throws Exception {
		IssueInfractionActivity issued = confirm(toIssue(hub, infraction, plate, observations));
		issued.findViewById(R.id.button_proceed).performClick();
		return next(issued, InfractionActivity.class);
	}

	/** Confirms the notice on its screen, once the server answered it. */
	static IssueInfractionActivity confirm(IssueInfractionActivity issuing) {
		issuing.issueInfraction(null);
		yes();
		TestApp.await(() -> issuing.findViewById(R.id.button_proceed).getVisibility() == View.VISIBLE);
		return issuing;
	}

	/** From the drawer's fiscalization, with witness Carlos Sousa, to the streets of the route. */
	static Activity toStreets(String route) throws Exception {
		Activity witness = fromDrawer(R.id.fiscalization);
		// The device's battery, which a street start reports.
		TestApp.context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 85).putExtra(BatteryManager.EXTRA_SCALE, 100));
		click(witness, R.id.witnesses, "Carlos Sousa");
		Activity routes = next(witness, RouteActivity.class);
		click(routes, R.id.routes, route);
		return next(routes, StreetActivity.class);
	}

	/** Confirms the street and picks its numbering; returns the streets screen. */
	static Activity numbering(Activity streets, String street, int numbering) {
		click(streets, R.id.streets, street);
		yes();
		FragmentActivity activity = (FragmentActivity) streets;
		TestApp.await(() -> activity.getSupportFragmentManager().findFragmentByTag("numbering") != null);
		ListView types = ((AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("numbering")).getDialog()).getListView();
		types.performItemClick(types.getChildAt(numbering), numbering, numbering);
		return streets;
	}

	/** PEDRO logs in, picks his single-member team and opens the drawer item on the landing screen. */
	static Activity fromDrawer(int item) throws Exception {
		Activity teams = TestApp.login("PEDRO", "1234");
		RecyclerView list = teams.findViewById(R.id.enforcement_teams);
		find(list, "Equipa Apeada 1").performClick();
		Activity landing = next(teams, IssuedRecordsActivity.class);
		NavigationView drawer = landing.findViewById(R.id.navigation_view);
		assertTrue(drawer.getMenu().findItem(item).isVisible());
		drawer.getMenu().performIdentifierAction(item, 0);
		return next(landing, null);
	}

	/** Taps the row of the list that shows the text. */
	static void click(Activity activity, int listId, String text) {
		ListView list = activity.findViewById(listId);
		for (int i = 0; i < list.getCount(); i++) {
			if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(text + " not listed");
	}

	/** Presses the positive button of the dialog shown last. */
	static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * As the system does once the screen starts one of the type (null: any): the screen pauses
	 * (storing the enforcement), then the new one opens.
	 */
	static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		Intent[] started = new Intent[1];
		TestApp.await(() -> {
			for (Intent intent; started[0] == null && (intent = Shadows.shadowOf(from).getNextStartedActivity()) != null; ) {
				if (intent.getComponent() != null && (type == null || intent.getComponent().getClassName().equals(type.getName()))) {
					started[0] = intent;
				}
			}
			return started[0] != null;
		});
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(from);
		@SuppressWarnings("unchecked")
		T next = (T) TestApp.launch(started[0]);
		return next;
	}

	/** The row of the recycler view that holds the text, once laid out. */
	static View find(RecyclerView list, String text) {
		TestApp.await(() -> rows(list).contains(text));
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(text);
	}

	private static List<String> rows(RecyclerView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(texts(list.getChildAt(i)).get(0));
		}
		return rows;
	}

	/** Clicks the view under root that shows the text. */
	static void tap(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			root.performClick();
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				tap(((ViewGroup) root).getChildAt(i), text);
			}
		}
	}

	/** The texts of a view and its children, in order. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** What the stub's REST API answers (the data of the envelope). */
	static JsonObject api(String path) throws Exception {
		try (Reader reader = new InputStreamReader(new URL(TestApp.stub().baseUrl() + "api/entities/7/" + path).openStream())) {
			return JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("data");
		}
	}

	/** The row's values of the keys, as text joined by "/". */
	static String fields(Map<String, Object> row, String... keys) {
		return Arrays.stream(keys).map(key -> StubData.text(row.get(key))).collect(Collectors.joining("/"));
	}
}
