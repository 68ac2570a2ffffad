/*
 * Follows one notice's picture from the local queue to the stub and back to the notice's details.
 * issue() creates the notice. A file is then written where PicturesManager places that uuid's
 * picture, and a TO_UPLOAD row is stored. The pictures state screen lists it, a synchronize
 * uploads it and removes the file, and the issued record's details show the uploaded photo in
 * their fifth tab. A photo added there joins the grid. Navigation helpers come from
 * IssuedRecordsActivityTest.
 */
package com.seldavan.iparque.enforcer.activity;

import static com.seldavan.iparque.enforcer.activity.IssuedRecordsActivityTest.drawer;
import static com.seldavan.iparque.enforcer.activity.IssuedRecordsActivityTest.issue;
import static com.seldavan.iparque.enforcer.activity.IssuedRecordsActivityTest.landing;
import static com.seldavan.iparque.enforcer.activity.IssuedRecordsActivityTest.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.SessionManager;
import com.seldavan.iparque.enforcer.TestApp;
import com.seldavan.iparque.enforcer.data.IssuedRecord;
import com.seldavan.iparque.enforcer.data.Picture;
import com.seldavan.iparque.enforcer.data.PictureState;
import com.seldavan.iparque.enforcer.datasources.PicturesDataSource;
import com.seldavan.iparque.enforcer.pictures.PicturesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** The pictures waiting to be sent, their upload to the picture service, and then the notice's photos. */
@RunWith(RobolectricTestRunner.class)
public class PicturesStateActivityTest {

	@Test
	public void aNoticesPictureIsListedAndUploadedToItsNotice() throws Exception {
		// WorkManager runs work in the app's main process only; Robolectric's has no name.
		ShadowApplication.setProcessName(TestApp.context().getApplicationInfo().processName);
		// Logs in first, so the session holds the entity and the database that the picture row
		// goes into.
		Activity teams = TestApp.login("PEDRO", "1234");
		// The same uuid ties together the notice, the picture file and the picture row.
		String uuid = "u-pictures";
		// The returned notice id is compared below with the upload's infractionId.
		int notice = issue("PEDRO", "1234", "EE-51-FG", 2, uuid);
		// The picture PicturesActivity took during that notice's loop, marked for upload when it was issued.
		File file = PicturesManager.setUpPictureFile(teams.getExternalFilesDir(Environment.DIRECTORY_PICTURES), uuid);
		// Arbitrary bytes, compared byte for byte with what the stub receives.
		byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
		Files.write(file.toPath(), jpeg);
		PicturesDataSource pictures = new PicturesDataSource(teams);
		pictures.open();
		// Same uuid and path, plus the session's entity, so the screen lists the row and the
		// uploader finds the file.
		pictures.insert(new Picture.PictureBuilder().state(PictureState.TO_UPLOAD).entity(new SessionManager(teams).getEntity())
				.uuid(uuid).path(file.getPath()).createPicture());
		pictures.close();

		Activity records = landing(teams);
		Activity state = drawer(records, R.id.pictures_state);
		RecyclerView list = state.findViewById(R.id.rv_pictures);
		// Exactly the one queued picture.
		assertEquals(1, list.getAdapter().getItemCount());

		// Sending uploads it for its notice; the screen empties as the uploader reports.
		state.onOptionsItemSelected(new RoboMenuItem(R.id.synchronize));
		// The empty view shows once the uploader reports the picture sent; waiting on it orders
		// the checks below after the upload.
		TestApp.await(() -> state.findViewById(R.id.pictures_no_results).getVisibility() == View.VISIBLE);
		// The newest upload is the one just sent.
		Map<String, Object> upload = TestApp.stub().data().uploads().get(TestApp.stub().data().uploads().size() - 1);
		assertEquals(notice, upload.get("infractionId"));
		assertArrayEquals(jpeg, (byte[]) upload.get("bytes"));
		// The local file is removed after the upload.
		assertFalse(file.exists());

		// The notice's details show it in their photos tab (NoticeService).
		ListView notices = records.findViewById(R.id.issued_records);
		// The records list fills asynchronously; its adapter is null until then.
		TestApp.await(() -> notices.getAdapter() != null);
		// Clicks the row whose record id is the notice; if none matches, no activity starts and
		// next() keeps waiting.
		for (int i = 0; i < notices.getCount(); i++) {
			if (((IssuedRecord) notices.getItemAtPosition(i)).getId() == notice) {
				notices.performItemClick(null, i, i);
			}
		}
		AppCompatActivity details = (AppCompatActivity) next(records);
		// Five tabs must exist before the fifth, index 4, can be selected.
		TestApp.await(() -> details.getSupportActionBar().getTabCount() == 5);
		details.getSupportActionBar().setSelectedNavigationItem(4);
		// The photos grid exists only once the tab's content is shown, and fills once the notice's
		// pictures are fetched.
		TestApp.await(() -> details.findViewById(R.id.pictures) != null && ((GridView) details.findViewById(R.id.pictures)).getCount() == 1);
		// Each grid item is an upload URL on the stub, built from its base URL and the upload's
		// id.
		assertEquals(TestApp.stub().baseUrl() + "upload/" + upload.get("id"), ((GridView) details.findViewById(R.id.pictures)).getItemAtPosition(0));

		// A photo taken there is linked to the notice's situation and listed with it.
		Shadows.shadowOf((Application) TestApp.context()).grantPermissions(Manifest.permission.CAMERA);
		// The add-photo tap opens the camera, answered on the next line.
		details.findViewById(R.id.add_photo).performClick();
		// Answers the camera with BlockedVehiclesActivityTest's helper; the grid then grows to
		// two.
		BlockedVehiclesActivityTest.takePicture(details);
		TestApp.await(() -> ((GridView) details.findViewById(R.id.pictures)).getCount() == 2);
	}
}

