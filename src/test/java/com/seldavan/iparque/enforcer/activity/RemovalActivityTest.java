package com.seldavan.iparque.enforcer.activity;

import static com.seldavan.iparque.enforcer.activity.BlockedVehiclesActivityTest.api;
import static com.seldavan.iparque.enforcer.activity.BlockedVehiclesActivityTest.item;
import static com.seldavan.iparque.enforcer.activity.BlockedVehiclesActivityTest.landing;
import static com.seldavan.iparque.enforcer.activity.BlockedVehiclesActivityTest.next;
import static com.seldavan.iparque.enforcer.activity.BlockedVehiclesActivityTest.pendingCard;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.TestApp;
import com.seldavan.iparque.enforcer.fragments.tabs.RemovalVehiclesCompletedTab;
import com.seldavan.iparque.enforcer.helpers.NotificationIntentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Removals (REMOVAL role): the removal lists and cancelling a pending removal. */
@RunWith(RobolectricTestRunner.class)
public class RemovalActivityTest {

	@Test
	public void theCompletedRemovalsAreListedAndAPendingOneIsCancelled() throws Exception {
		FragmentActivity landing = (FragmentActivity) landing("MARIA", "3456");
		((TabLayout) landing.findViewById(R.id.tabLayout)).getTabAt(2).select();
		TestApp.await(() -> plates(landing).contains("LL-10-LL"));

		View card = pendingCard(push(landing, 12), R.id.cancel_button);
		card.findViewById(R.id.cancel_button).performClick();
		Activity cancel = next(card);
		((EditText) cancel.findViewById(R.id.observations_container)).setText("Veiculo ja desbloqueado");
		cancel.findViewById(R.id.observations_button).performClick();
		TestApp.await(() -> shadowOf(cancel).peekNextStartedActivity() != null);

		assertEquals(6, api("vehicles/removals/12").get("vehicleRemovalStateId").getAsInt());
		assertEquals(3, api("blocked/vehicles/6").get("stateId").getAsInt());
	}

	static android.content.Intent push(Activity landing, int removalId) {
		return NotificationIntentHelper.INSTANCE.getRemovalPendingIntent(landing, RemovalActivity.class, removalId, "remove_vehicle");
	}

	/** The plates the completed tab lists. */
	private static String plates(FragmentActivity activity) {
		RecyclerView list = null;
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof RemovalVehiclesCompletedTab && fragment.getView() != null) {
				list = fragment.getView().findViewById(R.id.removed_vehicles);
			}
		}
		StringBuilder plates = new StringBuilder();
		for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
			plates.append(((TextView) item(list, i).findViewById(R.id.license_plate)).getText()).append(' ');
		}
		return plates.toString();
	}
}
