/*
 * Creates an occurrence through the six-step wizard and checks it on the occurrences list. Each
 * step is a fragment tagged with its number. step() waits until that fragment has a view and
 * returns it, so taps never land on a step not yet shown. The flow picks a category, an asset type
 * and a parking meter, fills the description, passes two more steps, and confirms in a dialog. It
 * then opens a fresh list screen and finds the new row in state Aberta. Helpers come from
 * CollectionsActivityTest.
 */
package com.seldavan.iparque.enforcer.activity;

import static com.seldavan.iparque.enforcer.activity.CollectionsActivityTest.click;
import static com.seldavan.iparque.enforcer.activity.CollectionsActivityTest.fromDrawer;
import static com.seldavan.iparque.enforcer.activity.CollectionsActivityTest.next;
import static com.seldavan.iparque.enforcer.activity.CollectionsActivityTest.rows;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OccurrencesActivityTest {

	@Test
	public void anOccurrenceOnAMeterCreatedInTheWizardIsListed() throws Exception {
		OccurrencesActivity occurrences = (OccurrencesActivity) fromDrawer(R.id.occurrences);
		occurrences.findViewById(R.id.fab_action_new).performClick();
		OccurrenceCreateActivity create = (OccurrenceCreateActivity) next(occurrences);

		click(step(create, 1).findViewById(R.id.categories_rv), R.id.text, "Avaria");
		// The asset type and the meter are both chosen on step 2.
		click(step(create, 2).findViewById(R.id.categories_asset_rv), R.id.text, "Parcómetro");
		click(step(create, 2).findViewById(R.id.parking_meters_rv), R.id.parking_meter, "PM001");
		View occurrence = step(create, 3);
		((EditText) occurrence.findViewById(R.id.description)).setText("Ecrã do parcómetro partido");
		((EditText) occurrence.findViewById(R.id.observations)).setText("Não aceita moedas");
		// Leaves step 3 once its text fields are filled.
		occurrence.findViewById(R.id.proceed_button).performClick();
		// The meter's coordinates are the location, so the map needs no tap.
		step(create, 4).findViewById(R.id.proceed_button).performClick();
		step(create, 5).findViewById(R.id.proceed_button).performClick();
		View confirmation = step(create, 6);
		// The button takes a tap a second after the last one.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Tapped only after the one-second idle, so the tap is accepted.
		confirmation.findViewById(R.id.confirm_button).performClick();
		// The confirm tap asks first; the positive button below goes ahead.
		assertEquals(create.getString(R.string.dialog_message_create_occurrence), TestApp.awaitAlertMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The wizard finishes itself after confirming; waiting for that orders the list check
		// after the creation.
		TestApp.await(create::isFinishing);

		// Back on the list, the new occurrence is there, open.
		OccurrencesActivity list = (OccurrencesActivity) TestApp.launch(new Intent(TestApp.context(), OccurrencesActivity.class));
		RecyclerView items = list.findViewById(R.id.occurrences_rv);
		// Polls until the description appears among the rows' occurrence texts.
		TestApp.await(() -> rows(items, R.id.occurrence).contains("Ecrã do parcómetro partido"));
		// The state is read at the same index as the description, which ties it to the new row.
		assertEquals("Aberta", rows(items, R.id.state).get(rows(items, R.id.occurrence).indexOf("Ecrã do parcómetro partido")));
	}

	/** The view of the wizard step shown, once it is the given one. */
	private static View step(OccurrenceCreateActivity create, int number) {
		// Both the fragment and its view must exist, since a fragment that is added but not yet
		// created has no view.
		TestApp.await(() -> create.getSupportFragmentManager().findFragmentByTag(String.valueOf(number)) != null
				&& create.getSupportFragmentManager().findFragmentByTag(String.valueOf(number)).getView() != null);
		// requireView cannot fail here because the await already saw the view.
		return create.getSupportFragmentManager().findFragmentByTag(String.valueOf(number)).requireView();
	}
}
