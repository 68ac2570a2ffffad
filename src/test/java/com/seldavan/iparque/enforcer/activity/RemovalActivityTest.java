/*
 * Robolectric tests that drive the removal screens against the stub server and then read back what
 * it stored. Each test logs a team member in through landing, walks the screens, and acts on them
 * with helpers shared from BlockedVehiclesActivityTest and MessagesActivityTest. It ends by
 * checking the stub through its REST API or RestOffences. The removal screen is entered through
 * push, which builds the intent for a given removal id, so every test names a seeded removal by
 * its id.
 */
package com.seldavan.iparque.enforcer.activity;

import static com.seldavan.iparque.enforcer.activity.BlockedVehiclesActivityTest.activity;
import static com.seldavan.iparque.enforcer.activity.BlockedVehiclesActivityTest.api;
import static com.seldavan.iparque.enforcer.activity.BlockedVehiclesActivityTest.inFragment;
import static com.seldavan.iparque.enforcer.activity.BlockedVehiclesActivityTest.landing;
import static com.seldavan.iparque.enforcer.activity.BlockedVehiclesActivityTest.next;
import static com.seldavan.iparque.enforcer.activity.BlockedVehiclesActivityTest.pending;
import static com.seldavan.iparque.enforcer.activity.BlockedVehiclesActivityTest.picture;
import static com.seldavan.iparque.enforcer.activity.BlockedVehiclesActivityTest.pictures;
import static com.seldavan.iparque.enforcer.activity.BlockedVehiclesActivityTest.row;
import static com.seldavan.iparque.enforcer.activity.BlockedVehiclesActivityTest.takePicture;
import static com.seldavan.iparque.enforcer.activity.BlockedVehiclesActivityTest.turn;
import static com.seldavan.iparque.enforcer.activity.MessagesActivityTest.fromDrawer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.TestApp;
import com.seldavan.iparque.enforcer.fragments.tabs.RemovalVehiclesCompletedTab;
import com.seldavan.iparque.enforcer.fragments.tabs.TowedVehiclePhotosTab;
import com.seldavan.iparque.enforcer.helpers.NotificationIntentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import stubserver.RestOffences;

/** Removals (REMOVAL role): the removal lists and cancelling a pending removal; an unblocking (BLOCK role). */
@RunWith(RobolectricTestRunner.class)
public class RemovalActivityTest {

	/**
	 * MARIA, of the removal team, sees the completed removals and then cancels removal 12 from its
	 * card.
	 */
	@Test
	public void theCompletedRemovalsAreListedAndAPendingOneIsCancelled() throws Exception {
		// The landing screen is cast to FragmentActivity so that inFragment can look inside its
		// fragments.
		FragmentActivity landing = (FragmentActivity) landing("MARIA", "3456", "Equipa Reboque");
		((TabLayout) landing.findViewById(R.id.tabLayout)).getTabAt(2).select();
		// Tab 2 is selected before the lookup, so the row searched for is the one in
		// RemovalVehiclesCompletedTab's list whose license_plate shows LL-10-LL.
		row(inFragment(landing, RemovalVehiclesCompletedTab.class, R.id.removed_vehicles), R.id.license_plate, "LL-10-LL");

		// Turned while the removal's card is shown, the re-created screen shows the card again.
		View cancelButton = inFragment(turn(activity(pending(push(landing, 12), R.id.cancel_button))), DialogFragment.class, R.id.cancel_button);
		// The cancel button is pressed on the card taken from the re-created screen, not on the
		// one shown before the turn.
		cancelButton.performClick();
		// The activity this click opens is the cancel screen that the observations are typed into.
		Activity cancel = next(cancelButton);
		((EditText) cancel.findViewById(R.id.observations_container)).setText("Veiculo ja desbloqueado");
		// Pressing observations_button sends the cancellation with the typed text.
		cancel.findViewById(R.id.observations_button).performClick();
		// The test waits for the cancel screen to start another activity before reading the stub;
		// peekNextStartedActivity leaves that intent queued.
		TestApp.await(() -> shadowOf(cancel).peekNextStartedActivity() != null);

		// The stub's state ids are compared as raw numbers, for the removal and for the blocked
		// vehicle it came from.
		assertEquals(6, api("vehicles/removals/12").get("vehicleRemovalStateId").getAsInt());
		assertEquals(3, api("blocked/vehicles/6").get("stateId").getAsInt());
	}

	/**
	 * Photos taken at the park entry for towed vehicle 21 stay attached to it and are listed in
	 * its details.
	 */
	@Test
	public void theParkEntryPhotosOfAnOngoingRemovalAreKeptUntilItsEntry() throws Exception {
		// The extra key must be spelled exactly as the activity reads it, or the photos carry no
		// towed vehicle.
		Activity photos = TestApp.launch(new Intent(landing("MARIA", "3456", "Equipa Reboque"), ParkEntryPhotosActivity.class)
				.putExtra("com.seldavan.iparque.enforcer.TOWED_VEHICLE_ID", 21));
		takePicture(photos);
		// The second photo is asked for through the new_picture menu item, as a user adding
		// another would.
		photos.onOptionsItemSelected(new RoboMenuItem(R.id.new_picture));
		takePicture(photos);
		// Work still queued on the main looper runs here, so both pictures are handled before
		// confirming.
		ShadowLooper.idleMainLooper();
		photos.findViewById(R.id.confirm_button).performClick();
		// The screen finishing is the sign that the confirm went through.
		TestApp.await(photos::isFinishing);
		// The towed vehicle's details list both, each served as a picture.
		Adapter listed = pictures((FragmentActivity) TestApp.launch(new Intent(photos, TowParkVehicleDetailsActivity.class)
				.putExtra("com.seldavan.iparque.enforcer.TOWED_VEHICLE_ID", 21)), TowedVehiclePhotosTab.class, 2);
		// getItem(1) exists only if both photos were kept, and the listed string is loaded back as
		// an image.
		assertEquals(48, picture(listed.getItem(1).toString()).getHeight());
	}

	/**
	 * JOAO, of the block team, takes seeded unblocking 15, photographs it, and pays the offence of
	 * notice AV-903.
	 */
	@Test
	public void aSeededUnblockingGoesOnToItsDefendantAndTheOffenceOfItsNotice() throws Exception {
		// JOAO takes the day's unblocking from the drawer's list (its card: the map doesn't render) and photographs it.
		Activity unblockings = fromDrawer(landing("JOAO", "2345", "Equipa Bloqueio"), R.id.removal);
		// The drawer's removal entry opens under the unblocking title for this role.
		assertEquals(unblockings.getString(R.string.unblocking), unblockings.getTitle());
		// push is given removal 15, and pending yields that card's remove_button.
		View take = pending(push(unblockings, 15), R.id.remove_button);
		take.performClick();
		// The unblocking screen is two activities past the click.
		Activity unblocking = next(next(take));
		// Passing FEATURE_OPTIONS_PANEL sends the pictures item down the activity's options-menu
		// path.
		unblocking.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.pictures));
		takePicture(unblocking);
		unblocking.findViewById(R.id.confirm_button).performClick();

		// The defendant and the payment: the offence of the seeded notice AV-903, then the unblocking.
		Activity flow = next(unblocking);
		// identifyAndPay, shared from IdentifyDefendantActivityTest, fills in the defendant and
		// the payment on the screen that follows.
		IdentifyDefendantActivityTest.identifyAndPay(flow);
		TestApp.await(() -> shadowOf(flow).peekNextStartedActivity() != null);
		// RestOffences reads the offences of notice 903 straight from the stub; the first one's
		// state name must read Pago.
		assertEquals("Pago", RestOffences.offencesOfNotice(903).get(0).getAsJsonObject("state").get("name").getAsString());
		assertEquals(5, api("vehicles/removals/15").get("vehicleRemovalStateId").getAsInt());
	}

	/**
	 * The returned intent opens RemovalActivity for the removal id, built by
	 * NotificationIntentHelper with the "remove_vehicle" string.
	 */
	static android.content.Intent push(Activity landing, int removalId) {
		return NotificationIntentHelper.INSTANCE.getRemovalPendingIntent(landing, RemovalActivity.class, removalId, "remove_vehicle");
	}
}
