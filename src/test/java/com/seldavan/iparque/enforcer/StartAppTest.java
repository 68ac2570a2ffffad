/*
 * Starts the app from its package's launch intent and checks which screen it settles on:
 * ActivationActivity on a device that isn't activated, MainActivity after TestApp.activate.
 * start() follows a single hand-off, when the launched screen is finishing and has started
 * another. It then writes the visible text views of the final screen to standard output, walking
 * the view tree depth first.
 */
package com.seldavan.iparque.enforcer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldavan.iparque.enforcer.activity.ActivationActivity;
import com.seldavan.iparque.enforcer.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as the launcher does and prints what its first screen shows (README: run the app). */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

	@Test
	public void anUnactivatedDeviceIsSentToActivation() throws Exception {
		assertEquals(ActivationActivity.class, start().getClass());
	}

	@Test
	public void anActivatedDeviceShowsTheLogin() throws Exception {
		TestApp.activate();
		assertEquals(MainActivity.class, start().getClass());
	}

	/** Launches the launcher activity, follows the screen it hands on to, and prints the screen shown. */
	static Activity start() throws Exception {
		// Starts the shared stub on its fixed port if no earlier test has.
		TestApp.stub();
		Intent intent = TestApp.context().getPackageManager().getLaunchIntentForPackage(TestApp.context().getPackageName());
		Activity activity = TestApp.launch(intent);
		Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
		// Only a screen that is finishing and has started another is followed, and only one hop.
		if (activity.isFinishing() && next != null) {
			activity = TestApp.launch(next);
		}
		StringBuilder screen = new StringBuilder("Screen " + activity.getClass().getSimpleName() + ":\n");
		print(activity.getWindow().getDecorView(), screen);
		System.out.println(screen);
		return activity;
	}

	private static void print(View view, StringBuilder screen) {
		// An invisible or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Empty text falls back to the hint in brackets, so an empty field with hint "User"
			// prints "[User]". With no hint the result is "[null]", which the next check drops.
			String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
			if (!shown.equals("[null]")) {
				screen.append("  ").append(view.getClass().getSimpleName()).append(": ").append(shown).append('\n');
			}
		}
		// TextView is not a ViewGroup, so only containers are recursed into.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), screen);
			}
		}
	}
}
