/*
 * Checks the activation screen's two refusals. Pressing validate with an empty code shows the
 * "code required" alert. Entering the code "123456", which the stub refuses, shows the "invalid
 * code" alert.
 */
package com.seldavan.iparque.enforcer.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivationActivityTest {

	@Test
	public void anEmptyCodeIsAskedFor() {
		ActivationActivity activity = Robolectric.setupActivity(ActivationActivity.class);
		activity.findViewById(R.id.validate_button).performClick();
		assertEquals(activity.getString(R.string.activation_code_required), TestApp.awaitAlertMessage());
	}

	@Test
	public void theServerRefusesTheCode() {
		// The refusal comes from the stub, so it must be running before validate is pressed.
		TestApp.stub();
		ActivationActivity activity = Robolectric.setupActivity(ActivationActivity.class);
		((EditText) activity.findViewById(R.id.activation_code)).setText("123456");
		activity.findViewById(R.id.validate_button).performClick();
		assertEquals(activity.getString(R.string.invalid_activation_code), TestApp.awaitAlertMessage());
	}
}
