package com.seldavan.iparque.enforcer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.RxBus;
import com.seldavan.iparque.enforcer.Settings;
import com.seldavan.iparque.enforcer.TestApp;
import com.seldavan.iparque.enforcer.events.RefreshBlockedEvent;
import com.seldavan.iparque.enforcer.fragments.tabs.RemovalVehiclesCompletedTab;
import com.seldavan.iparque.enforcer.fragments.tabs.RemovedVehicleCompletedPhotosTab;
import com.seldavan.iparque.enforcer.fragments.tabs.TowedVehiclesOnTheWayTab;
import com.seldavan.iparque.enforcer.helpers.NotificationIntentHelper;
import com.seldavan.iparque.enforcer.utilities.Status;
import com.seldavan.iparque.enforcer.viewmodel.BlockedVehicleCompleteDetailsViewModel;
import com.seldavan.iparque.enforcer.viewmodel.BlockedVehiclesViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/** Blocked vehicles: one vehicle blocked, then removed and taken into the tow park, its photos served; cancelling a block. */
@RunWith(RobolectricTestRunner.class)
public class BlockedVehiclesActivityTest {

	@Test
	public void oneVehicleGoesFromItsBlockToTheTowPark() throws Exception {
		// JOAO blocks the vehicle of notice AV-901 and, from its details, calls the tow truck.
		View block = pending(push(landing("JOAO", "2345", "Equipa Bloqueio"), 1), R.id.block_button);
		block.performClick();
		Activity blocking = next(block);
		takePicture(blocking);
		blocking.findViewById(R.id.confirm_button).performClick();
		Activity details = open(next(blocking).findViewById(R.id.blocked_vehicles), R.id.license_plate, "DD-33-DD");
		TestApp.await(() -> "DD-33-DD".equals(text(details.findViewById(R.id.licence_plate))));
		fabEntry(details, R.string.fab_menu_call_towtruck).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		logout(next(details));
		int removalId = api("blocked/vehicles/1").get("vehicleRemovalId").getAsInt();

		// MARIA takes the removal from its card and tows the vehicle, with a photo, to the first park.
		View remove = pending(RemovalActivityTest.push(landing("MARIA", "3456", "Equipa Reboque"), removalId), R.id.remove_button);
		remove.performClick();
		Activity removal = next(next(remove));
		removal.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.pictures));
		takePicture(removal);
		removal.findViewById(R.id.confirm_button).performClick();
		TestApp.await(() -> removal.findViewById(R.id.towparks) != null);
		row(removal.findViewById(R.id.towparks), android.R.id.text1, "Parque Norte").performClick();
		TestApp.await(() -> removal.findViewById(R.id.park_value) != null);
		removal.findViewById(R.id.confirm_button).performClick();
		logout(next(removal));

		// ANA, at that park, registers the entry of the vehicle on its way, with a photo.
		Activity parks = TestApp.login("ANA", "4567");
		row(parks.findViewById(R.id.towparks), android.R.id.text1, "Parque Norte").performClick();
		FragmentActivity park = (FragmentActivity) next(parks);
		Activity register = open(inFragment(park, TowedVehiclesOnTheWayTab.class, R.id.vehicles_rv),
				R.id.licence_plate, "DD-33-DD");
		takePicture(register);
		((EditText) register.findViewById(R.id.observations_container)).setText("Risco na porta");
		register.findViewById(R.id.confirm_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.await(register::isFinishing);

		JsonObject towed = api("towed/vehicles/" + api("vehicles/removals/" + removalId).get("towedVehicleId") + "?fillCollections=towedVehicleEntry,photos");
		assertEquals(2, towed.get("stateId").getAsInt());
		assertEquals("Risco na porta", towed.getAsJsonObject("towedVehicleEntry").get("observations").getAsString());
		assertEquals(1, towed.getAsJsonArray("photos").get(0).getAsJsonObject().getAsJsonArray("attachments").size());
		assertEquals(7, api("blocked/vehicles/1").get("stateId").getAsInt());

		// MARIA opens the completed removal: its photos tab lists the removal's photo, served as the app sent it.
		logout(park);
		FragmentActivity removals = (FragmentActivity) landing("MARIA", "3456", "Equipa Reboque");
		((TabLayout) removals.findViewById(R.id.tabLayout)).getTabAt(2).select();
		Activity completed = open(inFragment(removals, RemovalVehiclesCompletedTab.class, R.id.removed_vehicles), R.id.license_plate, "DD-33-DD");
		BufferedImage photo = picture(pictures((FragmentActivity) completed, RemovedVehicleCompletedPhotosTab.class, 1).getItem(0).toString());
		assertEquals(64, photo.getWidth());
		assertEquals(48, photo.getHeight());
	}

	@Test
	public void aBlockIsCancelledOnlyWithObservations() throws Exception {
		// Turned while the vehicle's card is shown, the re-created screen shows the card again.
		FragmentActivity blocked = turn(activity(pending(push(landing("JOAO", "2345", "Equipa Bloqueio"), 2), R.id.cancel_button)));
		View cancelButton = inFragment(blocked, DialogFragment.class, R.id.cancel_button);
		AtomicInteger reloads = new AtomicInteger();
		new ViewModelProvider(blocked).get(BlockedVehiclesViewModel.class).getBlockedVehiclesPending()
				.observeForever(pending -> reloads.addAndGet(pending.status == Status.SUCCESS ? 1 : 0));
		int loaded = reloads.get();
		cancelButton.performClick();
		Activity cancel = next(cancelButton);

		cancel.findViewById(R.id.confirm_button).performClick();
		assertEquals(cancel.getString(R.string.required_observations), TestApp.awaitAlertMessage());
		assertEquals(1, api("blocked/vehicles/2").get("stateId").getAsInt());

		((EditText) cancel.findViewById(R.id.observations)).setText("Condutor presente");
		cancel.findViewById(R.id.confirm_button).performClick();
		TestApp.await(cancel::isFinishing);
		JsonObject cancelled = api("blocked/vehicles/2?fillCollections=cancellation");
		assertEquals(4, cancelled.get("stateId").getAsInt());
		assertEquals("Condutor presente", cancelled.getAsJsonObject("cancellation").get("observations").getAsString());

		// The list reloads on each refresh event while it is shown, this cancellation's and a later one.
		TestApp.await(() -> reloads.get() > loaded);
		int refreshed = reloads.get();
		RxBus.INSTANCE.publish(new RefreshBlockedEvent(true));
		TestApp.await(() -> reloads.get() > refreshed);
	}

	@Test
	public void aTowedVehiclesDetailsShowItsInfractionAndPrintItsBlockingAndRemovalDocument() throws Exception {
		Activity details = TestApp.launch(new Intent(landing("JOAO", "2345", "Equipa Bloqueio"), BlockedVehicleCompleteDetailsActivity.class)
				.putExtra("com.seldavan.iparque.enforcer.BLOCKED_VEHICLE_ID", 8));
		TestApp.await(() -> "49.o".equals(text(details.findViewById(R.id.article))));
		BlockedVehicleCompleteDetailsViewModel model = new ViewModelProvider((FragmentActivity) details).get(BlockedVehicleCompleteDetailsViewModel.class);
		AtomicInteger lookups = new AtomicInteger();
		model.getShowOffenceBlockedRemovalDocumentFab().observeForever(shown -> lookups.incrementAndGet());
		TestApp.await(() -> lookups.get() == 1);
		// Turned before printing: the re-created screen looks its document up again, and prints it once.
		details.recreate();
		ShadowLooper.idleMainLooper();
		Activity turned = ReflectionHelpers.<ActivityController<Activity>>getField(shadowOf(details), "controller").get();
		TestApp.await(() -> lookups.get() == 2);
		fabEntry(turned, R.string.fab_menu_entry_obr).performClick();
		TestApp.await(() -> model.getFilesToPrint().getValue() != null);
		assertEquals(1, model.getFilesToPrint().getValue().size());
		String document = IdentifyDefendantActivityTest.text(new FileInputStream(model.getFilesToPrint().getValue().get(0)));
		assertTrue(document, document.contains("LL-10-LL") && document.contains("Remocao: Removida"));
	}

	private static Intent push(Activity landing, int blockedVehicleId) {
		return NotificationIntentHelper.INSTANCE.getBlockedNotificationIntent(landing, BlockedVehiclesActivity.class, blockedVehicleId, "block_vehicle");
	}

	/** Logs out as the app's logout ends (the login screen it opens is left to the next login). */
	private static void logout(Activity screen) {
		((BaseActivity) screen).onLogout();
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/** Logs in and takes the team (unless the app kept one); the role's landing screen. */
	static Activity landing(String user, String password, String team) throws Exception {
		shadowOf((Application) TestApp.context()).grantPermissions(Manifest.permission.CAMERA);
		Activity teams = TestApp.login(user, password);
		if (!(teams instanceof EnforcementTeamsActivity)) {
			return teams;
		}
		row(teams.findViewById(R.id.enforcement_teams), android.R.id.text1, team).performClick();
		return next(teams);
	}

	/** A button of the card of a pending vehicle, opened by its push message's intent once the list is refreshed. */
	static View pending(Intent push, int button) throws Exception {
		FragmentActivity pending = (FragmentActivity) TestApp.launch(push);
		pending.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
		return inFragment(pending, DialogFragment.class, button);
	}

	/** The screen as the system re-creates it when the device is turned. */
	static FragmentActivity turn(FragmentActivity activity) {
		activity.recreate();
		ShadowLooper.idleMainLooper();
		return ReflectionHelpers.<ActivityController<FragmentActivity>>getField(shadowOf(activity), "controller").get();
	}

	/** The view of that id in a shown fragment of that type, once there is one. */
	static <T extends View> T inFragment(FragmentActivity activity, Class<?> type, int id) {
		View[] view = new View[1];
		TestApp.await(() -> {
			for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
				if (type.isInstance(fragment) && fragment.getView() != null && fragment.getView().findViewById(id) != null) {
					view[0] = fragment.getView().findViewById(id);
				}
			}
			return view[0] != null;
		});
		return (T) view[0];
	}

	/** The row of the list whose view textId shows the text, once it is listed. */
	static View row(RecyclerView list, int textId, String text) {
		View[] row = new View[1];
		TestApp.await(() -> {
			list.measure(0, 0);
			list.layout(0, 0, 1000, 4000);
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
				View item = list.findViewHolderForAdapterPosition(i).itemView;
				row[0] = text.equals(text(item.findViewById(textId))) ? item : row[0];
			}
			return row[0] != null;
		});
		return row[0];
	}

	static Activity open(RecyclerView list, int textId, String text) throws Exception {
		row(list, textId, text).performClick();
		return next(list);
	}

	/** The button of the screen's FAB menu entry with that label. */
	static View fabEntry(Activity activity, int label) {
		ViewGroup entries = activity.findViewById(R.id.fab_menu_dynamic_content);
		View[] button = new View[1];
		TestApp.await(() -> {
			for (int i = 0; i < entries.getChildCount(); i++) {
				button[0] = activity.getString(label).equals(text(entries.getChildAt(i).findViewById(R.id.fab_text)))
						? entries.getChildAt(i).findViewById(R.id.fab) : button[0];
			}
			return button[0] != null;
		});
		return button[0];
	}

	static String text(View view) {
		return view == null ? null : ((TextView) view).getText().toString();
	}

	/** The screen the view's screen started. */
	static Activity next(View view) throws Exception {
		return next(activity(view));
	}

	/** The screen that shows the view. */
	static FragmentActivity activity(View view) {
		Context context = view.getContext();
		while (!(context instanceof Activity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return (FragmentActivity) context;
	}

	static Activity next(Activity activity) throws Exception {
		TestApp.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return TestApp.launch(shadowOf(activity).getNextStartedActivity());
	}

	/** Answers the camera the screen opened with a picture in the file it asked for. */
	static void takePicture(Activity activity) throws Exception {
		TestApp.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent camera = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(new Settings(activity).getCurrentPicturePath()));
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** The adapter of the picture grid of a shown tab of that type, once it shows that many pictures. */
	static Adapter pictures(FragmentActivity activity, Class<?> tab, int count) {
		GridView grid = inFragment(activity, tab, R.id.pictures);
		TestApp.await(() -> {
			grid.measure(0, 0);
			grid.layout(0, 0, 1000, 2000);
			return grid.getChildCount() == count;
		});
		return grid.getAdapter();
	}

	/** The picture that the address serves as an image. */
	static BufferedImage picture(String url) throws Exception {
		URLConnection connection = new URL(url).openConnection();
		assertTrue(connection.getContentType(), connection.getContentType().startsWith("image/"));
		try (InputStream in = connection.getInputStream()) {
			return ImageIO.read(in);
		}
	}

	/** What the stub's REST API answers (the data of the envelope). */
	static JsonObject api(String path) throws Exception {
		try (InputStreamReader reader = new InputStreamReader(new URL(TestApp.stub().baseUrl() + "api/entities/7/" + path).openStream())) {
			return JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("data");
		}
	}
}
