package com.seldavan.iparque.enforcer.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.provider.MediaStore;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.Settings;
import com.seldavan.iparque.enforcer.TestApp;
import com.seldavan.iparque.enforcer.helpers.NotificationIntentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;

import javax.imageio.ImageIO;

/** Blocked vehicles (BLOCK role): block a pending vehicle, cancel a block, the details of a blocked one. */
@RunWith(RobolectricTestRunner.class)
public class BlockedVehiclesActivityTest {

	@Test
	public void aVehicleBlockedFromItsNoticeGoesFromPendingToBlocked() throws Exception {
		Activity landing = landing("JOAO", "2345");
		View card = pendingCard(push(landing, 1), R.id.block_button);
		card.findViewById(R.id.block_button).performClick();
		Activity block = next(card);
		for (int i = 0; i < 100; i++) { org.robolectric.shadows.ShadowLooper.idleMainLooper(); Thread.sleep(20); }
		System.out.println("DEBUG label=" + ((TextView) block.findViewById(R.id.label_number)).getText() + " started=" + shadowOf(block).peekNextStartedActivity()
				+ " perm=" + androidx.core.content.ContextCompat.checkSelfPermission(block, Manifest.permission.CAMERA) + " dialog=" + ShadowAlertDialog.getLatestAlertDialog()
				+ " err=" + ((TextView) block.findViewById(R.id.info_message)).getText() + " vis=" + block.findViewById(R.id.error_message_container).getVisibility()
				+ " ext=" + block.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES));
		try { androidx.core.content.FileProvider.getUriForFile(block, block.getPackageName(), new File(block.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "x.jpg")); System.out.println("DEBUG fp ok"); } catch (Exception e) { System.out.println("DEBUG fp " + e); }

		takePicture(block);
		block.findViewById(R.id.confirm_button).performClick();
		TestApp.await(() -> shadowOf(block).peekNextStartedActivity() != null);

		assertEquals(BlockedVehiclesActivity.class.getName(), shadowOf(block).getNextStartedActivity().getComponent().getClassName());
		JsonObject blocked = api("blocked/vehicles/1?fillCollections=state,photos");
		assertEquals("Bloqueado", blocked.getAsJsonObject("state").get("name").getAsString());
		assertEquals(1, blocked.getAsJsonArray("photos").get(0).getAsJsonObject().getAsJsonArray("attachments").size());
	}

	@Test
	public void aBlockIsCancelledOnlyWithObservations() throws Exception {
		View card = pendingCard(push(landing("JOAO", "2345"), 2), R.id.cancel_button);
		card.findViewById(R.id.cancel_button).performClick();
		Activity cancel = next(card);

		cancel.findViewById(R.id.confirm_button).performClick();
		assertEquals(cancel.getString(R.string.required_observations), TestApp.awaitAlertMessage());
		assertEquals(1, api("blocked/vehicles/2").get("stateId").getAsInt());

		((EditText) cancel.findViewById(R.id.observations)).setText("Condutor presente");
		cancel.findViewById(R.id.confirm_button).performClick();
		TestApp.await(cancel::isFinishing);
		JsonObject cancelled = api("blocked/vehicles/2?fillCollections=cancellation");
		assertEquals(4, cancelled.get("stateId").getAsInt());
		assertEquals("Condutor presente", cancelled.getAsJsonObject("cancellation").get("observations").getAsString());
	}

	@Test
	public void theDetailsOfABlockedVehicleRequestItsRemoval() throws Exception {
		Activity details = completed(landing("JOAO", "2345"), "FF-55-FF");
		TestApp.await(() -> "FF-55-FF".equals(text(details, R.id.licence_plate)));

		fabEntry(details, R.string.fab_menu_call_towtruck).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.await(() -> shadowOf(details).peekNextStartedActivity() != null);

		assertEquals(9, api("blocked/vehicles/3").get("stateId").getAsInt());
		JsonObject removal = api("vehicles/removals?statesIds%5B%5D=1&typeId=2&fillCollections=notice").getAsJsonArray("items")
				.asList().stream().map(JsonElement::getAsJsonObject).filter(r -> r.get("blockedVehicleId").getAsInt() == 3).findFirst().get();
		assertEquals("AV-903", removal.getAsJsonObject("notice").get("number").getAsString());
	}

	@Test
	public void anImproperUnlockingIsRegisteredWithItsPhoto() throws Exception {
		Activity details = completed(landing("JOAO", "2345"), "KK-99-KK");
		TestApp.await(() -> "KK-99-KK".equals(text(details, R.id.licence_plate)));
		fabEntry(details, R.string.fab_menu_improper_unlocking).performClick();
		Activity improper = next(details);

		takePicture(improper);
		((EditText) improper.findViewById(R.id.observations)).setText("Bloqueador retirado");
		improper.findViewById(R.id.confirm_button).performClick();
		TestApp.await(improper::isFinishing);

		JsonObject blocked = api("blocked/vehicles/4?fillCollections=improperUnblock,photos");
		assertEquals(8, blocked.get("stateId").getAsInt());
		assertEquals("Bloqueador retirado", blocked.getAsJsonObject("improperUnblock").get("observations").getAsString());
		assertEquals(1, blocked.getAsJsonArray("photos").get(1).getAsJsonObject().getAsJsonArray("attachments").size());
	}

	private static Intent push(Activity landing, int blockedVehicleId) {
		return NotificationIntentHelper.INSTANCE.getBlockedNotificationIntent(landing, BlockedVehiclesActivity.class, blockedVehicleId, "block_vehicle");
	}

	/** The details of a vehicle of the completed tab. */
	private static Activity completed(Activity landing, String plate) throws Exception {
		RecyclerView list = landing.findViewById(R.id.blocked_vehicles);
		TestApp.await(() -> list.getAdapter().getItemCount() > 0);
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			View row = item(list, i);
			if (plate.equals(((TextView) row.findViewById(R.id.license_plate)).getText().toString())) {
				row.performClick();
			}
		}
		return next(list);
	}

	/** The button of the screen's FAB menu entry with that label. */
	private static View fabEntry(Activity activity, int label) {
		ViewGroup entries = activity.findViewById(R.id.fab_menu_dynamic_content);
		View[] button = new View[1];
		TestApp.await(() -> {
			for (int i = 0; i < entries.getChildCount(); i++) {
				if (activity.getString(label).equals(text(entries.getChildAt(i), R.id.fab_text))) {
					button[0] = entries.getChildAt(i).findViewById(R.id.fab);
				}
			}
			return button[0] != null;
		});
		return button[0];
	}

	private static String text(Object parent, int id) {
		View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return view == null ? null : ((TextView) view).getText().toString();
	}

	/** Logs in and takes the role's team (unless the app kept it); the role's landing screen. */
	static Activity landing(String user, String password) throws Exception {
		shadowOf((android.app.Application) TestApp.context()).grantPermissions(Manifest.permission.CAMERA);
		Activity teams = TestApp.login(user, password);
		if (!(teams instanceof EnforcementTeamsActivity)) {
			return teams;
		}
		RecyclerView list = teams.findViewById(R.id.enforcement_teams);
		TestApp.await(() -> list.getAdapter().getItemCount() > 0);
		item(list, 0).performClick();
		TestApp.await(() -> shadowOf(teams).peekNextStartedActivity() != null);
		return TestApp.launch(shadowOf(teams).getNextStartedActivity());
	}

	/** The card of a pending vehicle, opened by the intent of its push message once the list is refreshed. */
	static View pendingCard(Intent push, int button) throws Exception {
		FragmentActivity pending = (FragmentActivity) TestApp.launch(push);
		pending.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
		View[] card = new View[1];
		TestApp.await(() -> {
			for (Fragment fragment : pending.getSupportFragmentManager().getFragments()) {
				if (fragment instanceof DialogFragment && fragment.getView() != null && fragment.getView().findViewById(button) != null) {
					card[0] = fragment.getView();
				}
			}
			return card[0] != null;
		});
		return card[0];
	}

	static View item(RecyclerView list, int position) {
		list.measure(0, 0);
		list.layout(0, 0, 1000, 4000);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** The screen the view's screen started. */
	static Activity next(View view) throws Exception {
		Context context = view.getContext();
		while (!(context instanceof Activity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return next((Activity) context);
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

	/** What the stub's REST API answers (the data of the envelope). */
	static JsonObject api(String path) throws Exception {
		try (InputStreamReader reader = new InputStreamReader(new URL(TestApp.stub().baseUrl() + "api/entities/7/" + path).openStream())) {
			return JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("data");
		}
	}
}
