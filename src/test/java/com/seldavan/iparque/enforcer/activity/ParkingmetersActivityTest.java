/*
 * Lists the parking meters of the session's routes and checks their order and the filter. PM001,
 * the fullest at 93.0 %, comes first. After filtering for meters requiring collection, sorted
 * ascending, only PM003 then PM001 remain. The screen is recreated while its filter is open, as on
 * a rotation, to show the filter survives and applies to the new activity.
 */
package com.seldavan.iparque.enforcer.activity;

import static com.seldavan.iparque.enforcer.activity.CollectionsActivityTest.fromDrawer;
import static com.seldavan.iparque.enforcer.activity.CollectionsActivityTest.rows;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParkingmetersActivityTest {

	@Test
	public void theMetersOfTheRoutesAreListedFullestFirstAndFilteredByCollectionNeed() throws Exception {
		ParkingmetersActivity meters = (ParkingmetersActivity) fromDrawer(R.id.parkingmeters);
		RecyclerView list = meters.findViewById(R.id.parkingmeters);
		// Three meters are shown before any filter.
		TestApp.await(() -> rows(list, R.id.meter_number).size() == 3);
		assertEquals("PM001", rows(list, R.id.meter_number).get(0));
		assertEquals("Rua Augusta", rows(list, R.id.meter_street).get(0));
		// The occupation is shown with one decimal and a space before the percent sign.
		assertEquals("93.0 %", rows(list, R.id.occupation_value).get(0));

		// Only the meters requiring collection, emptiest first.
		meters.findViewById(R.id.filter_button).performClick();
		// Runs the posted work so the filter fragment is added before recreation.
		ShadowLooper.idleMainLooper();
		// Turned meanwhile: the system re-creates the screen and its open filter.
		meters.recreate();
		ShadowLooper.idleMainLooper();
		// recreate() swaps in a new activity; the shadow's controller, read by reflection, returns
		// that new instance. From here the old meters reference no longer shows the screen.
		ParkingmetersActivity turned = ReflectionHelpers.<ActivityController<ParkingmetersActivity>>getField(Shadows.shadowOf(meters), "controller").get();
		RecyclerView shown = turned.findViewById(R.id.parkingmeters);
		TestApp.await(() -> rows(shown, R.id.meter_number).size() == 3);
		// The restored filter fragment is found by its tag; requireView throws if the recreation
		// did not bring it back.
		View filter = turned.getSupportFragmentManager().findFragmentByTag("").requireView();
		((CompoundButton) filter.findViewById(R.id.requires_collection)).setChecked(true);
		((CompoundButton) filter.findViewById(R.id.sort_asc)).setChecked(true);
		filter.findViewById(R.id.apply_button).performClick();
		// One of the three meters is dropped by the collection filter, and ascending order puts
		// PM003 before PM001.
		TestApp.await(() -> rows(shown, R.id.meter_number).equals(List.of("PM003", "PM001")));
	}
}
