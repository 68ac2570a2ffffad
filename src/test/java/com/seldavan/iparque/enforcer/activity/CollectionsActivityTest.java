/*
 * Robolectric tests of parking-meter collections, reached from PEDRO's landing drawer. One test
 * feeds a barcode result into the list screen, fills and saves the form, then opens, edits and
 * deletes that collection, checking each step against the stub server's stored maps. The other
 * test checks that an incomplete collection and one for an unknown meter are refused and that
 * nothing is stored. The static helpers log in, open drawer items, lay out RecyclerViews to read
 * or tap rows, and launch the screen an activity started last. The other test classes reuse these
 * helpers.
 */
package com.seldavan.iparque.enforcer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CollectionsActivityTest {

	/**
	 * The barcode scanner's intent action; the test registers an app for it so the scan request
	 * resolves under Robolectric's package manager.
	 */
	private static final String SCAN = "com.google.zxing.client.android.SCAN";

	@Test
	public void aScannedMeterIsCollectedListedEditedAndDeleted() throws Exception {
		CollectionsActivity collections = (CollectionsActivity) fromDrawer(R.id.collections);

		// The scanner app answers the integrator's intent with the meter's barcode.
		ResolveInfo scanner = new ResolveInfo();
		scanner.activityInfo = new ActivityInfo();
		scanner.activityInfo.packageName = "com.google.zxing.client.android";
		scanner.activityInfo.name = "CaptureActivity";
		// The registered intent carries CATEGORY_DEFAULT so that it matches the scan intent the
		// activity sends.
		Shadows.shadowOf(TestApp.context().getPackageManager()).addResolveInfoForIntent(new Intent(SCAN).addCategory(Intent.CATEGORY_DEFAULT), scanner);
		collections.onOptionsItemSelected(new RoboMenuItem(R.id.read_parking_meter_barcode));
		Intent scan = Shadows.shadowOf(collections).getNextStartedActivity();
		assertEquals(SCAN, scan.getAction());
		// Returning RESULT_OK with SCAN_RESULT "PM002" is what makes the list open the collection
		// form with the meter filled in.
		Shadows.shadowOf(collections).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "PM002"));

		CollectionActivity collection = (CollectionActivity) next(collections);
		assertEquals("PM002", ((EditText) collection.findViewById(R.id.parking_meter)).getText().toString());
		((EditText) collection.findViewById(R.id.collect)).setText("3");
		((EditText) collection.findViewById(R.id.amount)).setText("12.50");
		((EditText) collection.findViewById(R.id.total_tickets)).setText("40");
		// Calls the click handler directly, with no view.
		collection.save(null);
		assertEquals(collection.getString(R.string.save_collection_successful), TestApp.awaitAlertMessage());
		// The newest stored collection is the one just saved; its keys are the server's field
		// names, not the form's.
		Map<String, Object> saved = TestApp.stub().data().collections().get(TestApp.stub().data().collections().size() - 1);
		assertEquals("PM002", saved.get("parcometro"));
		assertEquals(12.5, (Double) saved.get("valor"), 0);
		assertEquals(40, saved.get("totalBilhetes"));
		// Kept to find the row in the list and to prove the deletion at the end.
		int id = (Integer) saved.get("id");

		// Back on the list, the collection opens its details.
		collection.onBackPressed();
		CollectionsActivity list = (CollectionsActivity) next(collection);
		ListView items = list.findViewById(R.id.collections);
		// The list fills asynchronously, so the test waits for its adapter before reading rows.
		TestApp.await(() -> items.getAdapter() != null);
		// Every row is checked and only the one with the saved id is clicked.
		for (int i = 0; i < items.getCount(); i++) {
			if (((com.seldavan.iparque.enforcer.data.Collection) items.getItemAtPosition(i)).getId() == id) {
				items.performItemClick(null, i, i);
			}
		}
		CollectionDetailsActivity details = (CollectionDetailsActivity) next(list);
		TestApp.await(() -> details.findViewById(R.id.parking_meter) != null);
		assertEquals("PM002", ((TextView) details.findViewById(R.id.parking_meter)).getText().toString());
		assertEquals("Rua do Ouro", ((TextView) details.findViewById(R.id.street)).getText().toString());

		// Edit: the form comes back filled from the server.
		details.onOptionsItemSelected(new RoboMenuItem(R.id.edit_collection));
		CollectionActivity edit = (CollectionActivity) next(details);
		TestApp.await(() -> edit.findViewById(R.id.amount) != null);
		// The form shows the server's double 12.5, not the "12.50" typed earlier, which proves it
		// was refilled from the server.
		assertEquals("12.5", ((EditText) edit.findViewById(R.id.amount)).getText().toString());
		((EditText) edit.findViewById(R.id.amount)).setText("15");
		edit.save(null);
		TestApp.await(() -> Shadows.shadowOf(edit).peekNextStartedActivity() != null);
		// saved is the map the stub keeps, so the edit shows up in it as 15.0.
		assertEquals(15.0, (Double) saved.get("valor"), 0);

		// Delete, once confirmed.
		CollectionDetailsActivity edited = (CollectionDetailsActivity) next(edit);
		edited.onOptionsItemSelected(new RoboMenuItem(R.id.delete_collection));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.await(() -> Shadows.shadowOf(edited).peekNextStartedActivity() != null);
		// After the delete is confirmed, the app returns to the collections list.
		assertEquals(CollectionsActivity.class.getName(), Shadows.shadowOf(edited).getNextStartedActivity().getComponent().getClassName());
		assertTrue(TestApp.stub().data().collections().stream().noneMatch(c -> c.get("id").equals(id)));
	}

	@Test
	public void aCollectionMissingARequiredFieldOrOfAnUnknownMeterIsRefused() throws Exception {
		CollectionsActivity collections = (CollectionsActivity) fromDrawer(R.id.collections);
		collections.onOptionsItemSelected(new RoboMenuItem(R.id.new_collection));
		CollectionActivity collection = (CollectionActivity) next(collections);
		// The stored count before both attempts; it must stay the same after them.
		int kept = TestApp.stub().data().collections().size();

		((EditText) collection.findViewById(R.id.parking_meter)).setText("PM001");
		((EditText) collection.findViewById(R.id.collect)).setText("2");
		collection.save(null);
		// Meter and collect alone are refused because the amount is still empty.
		assertEquals(collection.getString(R.string.save_collection_fields_required), TestApp.awaitAlertMessage());
		// The first alert is dismissed before the second attempt.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		((EditText) collection.findViewById(R.id.parking_meter)).setText("PM999");
		((EditText) collection.findViewById(R.id.amount)).setText("8");
		collection.save(null);
		// The form is now complete, but meter PM999 is unknown to the stub, so the save is
		// refused.
		assertEquals(collection.getString(R.string.save_collection_invalid_parking_meter), TestApp.awaitAlertMessage());
		assertEquals(kept, TestApp.stub().data().collections().size());
		// A refused save opens no other screen.
		assertNull(Shadows.shadowOf(collection).getNextStartedActivity());
	}

	/**
	 * Logs PEDRO in, picks his single-member team and opens the drawer item on the landing screen;
	 * returns the screen the item opens.
	 */
	static Activity fromDrawer(int item) throws Exception {
		Activity teams = TestApp.login("PEDRO", "1234");
		click(teams.findViewById(R.id.enforcement_teams), android.R.id.text1, "Equipa Apeada 1");
		TestApp.await(() -> Shadows.shadowOf(teams).peekNextStartedActivity() != null);
		Activity landing = next(teams);
		NavigationView drawer = landing.findViewById(R.id.navigation_view);
		// Fails early if this user's drawer hides the item.
		assertTrue(drawer.getMenu().findItem(item).isVisible());
		// Runs the item's handler as a tap would, with no drawer animation.
		drawer.getMenu().performIdentifierAction(item, 0);
		return next(landing);
	}

	/** The text of the view textId in each row the list shows (laid out first). */
	static List<String> rows(RecyclerView list, int textId) {
		// A RecyclerView only creates child views once it is laid out, so it is measured and laid
		// out at 1080 by 1920 first. Only rows that fit in that height are read.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
		}
		return rows;
	}

	/** Clicks the row of the list whose view textId shows the text, once the list shows it. */
	static void click(RecyclerView list, int textId, String text) {
		TestApp.await(() -> rows(list, textId).contains(text));
		// The rows are read from the children in order, so the index of the text is the index of
		// the child to click.
		list.getChildAt(rows(list, textId).indexOf(text)).performClick();
	}

	/** Launches the screen the activity started last. */
	static Activity next(Activity activity) throws Exception {
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// screen is launched once.
		return TestApp.launch(Shadows.shadowOf(activity).getNextStartedActivity());
	}
}
