/*
 * Checks that pictures taken for an infraction reach the stub as uploads of the notice it issues.
 * camera() fakes a device with a camera app, the camera permission and mounted storage.
 * takePicture() waits for the screen's capture intent, writes an image to the path Settings holds
 * as current, and returns RESULT_OK as a camera would. The test takes two pictures, opens one
 * full-screen, passes the observations, and confirms the notice. It then waits for both files to
 * be uploaded under names starting with the notice's uuid. camera() and takePicture() are
 * package-visible for other tests.
 */
package com.seldavan.iparque.enforcer.activity;

import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.confirm;
import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.next;
import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.startStreet;
import static com.seldavan.iparque.enforcer.activity.StreetActivityTest.vehicleData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.Settings;
import com.seldavan.iparque.enforcer.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PicturesActivityTest {

	@Test
	public void thePicturesAnInfractionRequiresGoToTheUploaderWithItsNotice() throws Exception {
		camera();
		InfractionActivity hub = startStreet("Rota Centro", "Rua do Ouro", 0, "Operacional");
		InfractionAndVehicleDataActivity data = vehicleData(hub, "Estacionamento em lugar reservado", "34-EF-56");
		data.findViewById(R.id.btn_advance).performClick();
		PicturesActivity pictures = next(data, PicturesActivity.class);
		takePicture(pictures);
		// A second picture is requested through the options menu, which opens the camera again.
		pictures.onOptionsItemSelected(new RoboMenuItem(R.id.new_picture));
		takePicture(pictures);
		GridView grid = pictures.findViewById(R.id.gv_pictures);
		// Both captured pictures are on the grid.
		assertEquals(2, grid.getCount());

		// A picture opens on the whole screen; the grid waits for no result, so no discard is offered.
		grid.performItemClick(null, 1, 1);
		RoboMenu menu = new RoboMenu(pictures);
		// The full-screen activity's menu is built into a fresh RoboMenu so its items can be
		// checked.
		next(pictures, FullscreenPictureActivity.class).onCreateOptionsMenu(menu);
		assertNull(menu.findItem(R.id.discard_pictures));

		// Called directly, as the button's onClick would.
		pictures.onProceed(null);
		ObservationsActivity observing = next(pictures, ObservationsActivity.class);
		observing.proceed(null);
		// confirm issues the notice on the last screen, and the stub records it.
		confirm(next(observing, IssueInfractionActivity.class));
		List<Map<String, Object>> notices = TestApp.stub().data().notices();
		// The newest notice recorded is taken as the one just issued.
		Map<String, Object> notice = notices.get(notices.size() - 1);
		// Uploads run in the background, so the count is polled until both arrive.
		TestApp.await(() -> uploads(notice).size() == 2);
		// Each file name starts with the notice's uuid, which links every picture to the notice.
		assertTrue(uploads(notice).stream().allMatch(name -> name.startsWith((String) notice.get("uuid"))));
	}

	/** Names of the pictures the stub received for the notice. */
	private static List<String> uploads(Map<String, Object> notice) {
		// Locks the stub's uploads list while reading it, so an upload added meanwhile cannot
		// disturb the stream.
		synchronized (TestApp.stub().data().uploads()) {
			// Keeps uploads whose infractionId equals the notice's id and returns only their file
			// names, without directories.
			return TestApp.stub().data().uploads().stream().filter(upload -> upload.get("infractionId").equals(notice.get("id")))
					.map(upload -> new File((String) upload.get("fileName")).getName()).collect(Collectors.toList());
		}
	}

	/** The device has a camera app the supervisor lets the app use, and its storage. */
	static void camera() {
		// Registers an activity for ACTION_IMAGE_CAPTURE so the package manager resolves the
		// capture intent.
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "Camera";
		Shadows.shadowOf(TestApp.context().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		Shadows.shadowOf((Application) TestApp.context()).grantPermissions(Manifest.permission.CAMERA);
		// Mounted external storage, so the picture path can be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// WorkManager, which runs the uploader, works in the app's main process only; Robolectric's has no name.
		ShadowApplication.setProcessName(TestApp.context().getApplicationInfo().processName);
	}

	/** Answers the camera the screen opened with a picture in the file it asked for. */
	static void takePicture(Activity activity) throws Exception {
		// A one-element array lets the lambda keep the intent it polls.
		Intent[] opened = new Intent[1];
		// Each poll consumes a started intent; any intent that is not the capture intent is
		// dropped on the way.
		TestApp.await(() -> (opened[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(opened[0].getAction()));
		// A blank 64 by 48 RGB image is written where the app expects the capture, so a real file
		// exists when the result arrives.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(new Settings(activity).getCurrentPicturePath()));
		// RESULT_OK with no data, as a camera that wrote to the supplied file returns.
		Shadows.shadowOf(activity).receiveResult(opened[0], Activity.RESULT_OK, null);
	}
}
