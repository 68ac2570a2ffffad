/*
 * Shows the current enforcement's street, infraction and optional formatted license plate, and
 * lets the agent capture, view and discard photos for it before moving to the next screen.
 * takePicture checks the picture cap and the camera permission, creates the target file, keeps its
 * path both in mCurrentPhotoPath and in settings, and launches the camera. The result callback
 * then either records the file through handleCameraPicture or deletes it. picturesPaths, loaded
 * from PicturesDataSource by enforcement UUID, backs the grid adapter, the new_picture menu
 * visibility, the cap checks and the choice of next screen. A long press opens a contextual action
 * mode for deleting several pictures at once.
 */
package com.seldavan.iparque.enforcer.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.view.ActionMode;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.seldavan.iparque.enforcer.AlertDialogManager;
import com.seldavan.iparque.enforcer.EnforcementFlow;
import com.seldavan.iparque.enforcer.EnforcementStep;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.SessionManager;
import com.seldavan.iparque.enforcer.adapters.ImageGridViewAdapter;
import com.seldavan.iparque.enforcer.data.Infraction;
import com.seldavan.iparque.enforcer.data.Picture;
import com.seldavan.iparque.enforcer.data.PictureState;
import com.seldavan.iparque.enforcer.datasources.PicturesDataSource;
import com.seldavan.iparque.enforcer.layout.IParqueGridViewLayout;
import com.seldavan.iparque.enforcer.licenseplateutils.ILicensePlateFormatter;
import com.seldavan.iparque.enforcer.licenseplateutils.LicensePlateFormatterFactory;
import com.seldavan.iparque.enforcer.listeners.RequestPermissionsMessageListener;
import com.seldavan.iparque.enforcer.pictures.PicturesManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PicturesActivity extends EnforcementActivity {

    /**
     * Kept from onCreateOptionsMenu so handleCameraPicture and the discard action can toggle the
     * new_picture item; it is null until the menu is created, hence the null checks.
     */
    private Menu menu;
    /**
     * Path of the file handed to the camera. It is mirrored in settings so the result callback can
     * restore it if this field is null, and it is cleared in both places once the capture is saved
     * or canceled.
     */
    private String mCurrentPhotoPath;
    private ImageGridViewAdapter mAdapter;
    private Infraction infraction;
    /**
     * Non-null only while the selection action mode is open; onDestroyActionMode resets it, which
     * lets the next long press start a fresh mode.
     */
    private ActionMode mActionMode;
    private PicturesDataSource warningsPicturesDataSource;
    /**
     * Reloaded from the data source in onResume; handleCameraPicture and the discard action change
     * it in place.
     */
    private List<String> picturesPaths;

    /**
     * Request code that onRequestPermissionsResult matches before acting on the grant results.
     */
    private static final int REQUEST_PICTURES_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pictures);
        enforcement.setStep(EnforcementStep.PICTURES);
        // The step is set first, but with an invalid enforcement the activity recovers and returns
        // before any view or listener is set up, leaving infraction and mAdapter null; the null
        // checks in onResume and onCreateOptionsMenu cover this case.
        if(!enforcement.isValid()) {
            recoverEnforcement();
            return;
        }
        this.infraction = enforcement.getInfraction();

        // set street
        TextView textView = findViewById(R.id.textView_street);
        textView.setText(this.enforcement.getStreet().getName());
        // set street numbering
        textView = findViewById(R.id.textView_street_numbering);
        textView.setText(enforcement.getStreetNumberingLabel());

        // SET INFRACTION NAME
        textView = findViewById(R.id.textView_infraction);
        textView.setText(infraction.getName());

        // PLATE NUMBER DATA
        if(infraction.getBooleanLicensePlate() == 1 && enforcement.getVehicle() != null) {
            // The plate is shown only when the infraction flags a plate (value 1) and a vehicle
            // exists; the formatter is chosen by the vehicle's country id, and otherwise the whole
            // plate block is hidden.
            ILicensePlateFormatter formatter = LicensePlateFormatterFactory.buildFormatter(enforcement.getVehicle().getCountry().getId());
            textView = findViewById(R.id.textView_license_plate);
            textView.setText(formatter.format(enforcement.getVehicle().getLicensePlate()));
        }
        else {
            View aux = findViewById(R.id.license_plate);
            aux.setVisibility(View.GONE);
        }

        // PROCEED BUTTON
        Button proceedButton = findViewById(R.id.proceed_button);
        // When pictures are not required the proceed button is hidden.
        if(!infraction.getPicturesRequired()) {
            proceedButton.setVisibility(View.GONE);
        }

        // Data Source
        warningsPicturesDataSource = new PicturesDataSource(getApplicationContext());
        picturesPaths = warningsPicturesDataSource.getAllPicturesPaths(enforcement.getUUID());

        mAdapter = new ImageGridViewAdapter(getApplicationContext(), picturesPaths);
        IParqueGridViewLayout piparqueGridViewLayout = findViewById(R.id.pictures);
        piparqueGridViewLayout.setAdapter(mAdapter);
        // Each long press toggles one item. The first selection starts the action mode, and
        // dropping back to zero finishes it; the title then reads, for example, "3 " followed by
        // the pictures string. Returning true consumes the long press.
        piparqueGridViewLayout.setItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                mAdapter.toggleSelection(position);
                int checkedCount = mAdapter.getSelectedCount();
                if(checkedCount > 0 && mActionMode == null) {
                    mActionMode = startSupportActionMode(new ActionModeCallback());
                }
                else if(checkedCount == 0 && mActionMode != null) {
                    mActionMode.finish();
                }
                if (mActionMode != null) {
                    mActionMode.setTitle(checkedCount + " " + getResources().getString(R.string.pictures));
                }
                return true;
            }
        });
        // While the action mode is open a tap only changes the selection; otherwise it opens the
        // fullscreen viewer with that position's path.
        piparqueGridViewLayout.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mActionMode != null) {
                    mAdapter.toggleSelection(position);
                    int checkedCount = mAdapter.getSelectedCount();
                    if(checkedCount == 0) {
                        mActionMode.finish();
                    }
                    else {
                        mActionMode.setTitle(checkedCount + " " + getResources().getString(R.string.pictures));
                    }
                }
                else {
                    Intent intent = new Intent(PicturesActivity.this, FullscreenPictureActivity.class);
                    intent.putExtra("com.seldavan.iparque.enforcer.PICTURE_PATH", picturesPaths.get(position));
                    startActivity(intent);
                }
            }
        });

        String previousPhotoPath = settings.getCurrentPicturePath();
        // The camera opens automatically only when nothing is stored yet and no capture is pending
        // in settings. A stored path means a capture was started and its result not yet handled,
        // so launching again would replace that path.
        if(picturesPaths.size() == 0 && (previousPhotoPath == null || previousPhotoPath.equals(""))) { // first picture
            takePicture();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mAdapter is null after the early return in onCreate. Otherwise the list is re-read so
        // the grid matches the database, and invalidateOptionsMenu re-runs onCreateOptionsMenu so
        // new_picture reflects the reloaded count.
        if(this.mAdapter != null) {
            picturesPaths = warningsPicturesDataSource.getAllPicturesPaths(enforcement.getUUID());
            this.mAdapter.replaceData(picturesPaths);
        }
        invalidateOptionsMenu();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    protected int getSelfNavigationDrawerItem() {
        return R.id.fiscalization;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pictures, menu);
        // new_picture is hidden only when a fixed count is required and already reached, for
        // example 3 stored paths with getNumberPictures() of 3.
        if(infraction != null && picturesPaths != null
                && infraction.getNumberPicturesRequired() && picturesPaths.size() == infraction.getNumberPictures()) {
            menu.findItem(R.id.new_picture).setVisible(false);
        }
        else {
            menu.findItem(R.id.new_picture).setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.new_picture:
                takePicture();
                return true;
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void goBack() {
        // Leaving is blocked only when pictures are not required but a fixed count is and has not
        // been met, for example 1 taken of 2. The later flow checks below override earlier ones,
        // so the last matching branch picks the previous screen, and OccupationDataActivity is the
        // default.
        if(!infraction.getPicturesRequired() && infraction.getNumberPicturesRequired()
                && picturesPaths.size() != infraction.getNumberPictures()) {
            AlertDialogManager.showAlertDialog(this, getResources().getString(R.string.pictures), getResources().getString(R.string.number_pictures_required) + " (" + infraction.getNumberPictures() + ")", getResources().getString(R.string.ok));
        }
        else {
            settings.setCurrentPicturePath(null);

            Intent intent = new Intent(this, OccupationDataActivity.class);

            if(this.enforcement.isFlowEqual(EnforcementFlow.ISSUE_INFRACTION)) {
                intent = new Intent(this, InfractionAndVehicleDataActivity.class);
            }

            if(this.enforcement.isFlowEqual(EnforcementFlow.VALIDATE_ABANDONED_VEHICLE) && infraction.getPicturesRequired()) {
                intent = new Intent(this, VehicleSituationActivity.class);
            }

            if(this.enforcement.isFlowEqual(EnforcementFlow.VALIDATE_ABANDONED_VEHICLE) && !infraction.getPicturesRequired()) {
                intent = new Intent(this, ObservationsActivity.class);
            }

            if(this.enforcement.isFlowEqual(EnforcementFlow.REGISTER_OCCUPATION) && infraction.getPicturesRequired()) {
                intent = new Intent(this, InfractionActivity.class);
            }

            startActivity(intent);
            finish();
        }
    }

    /**
     * Registered as a field initializer, so the launcher exists before the activity starts, as the
     * Activity Result API requires. Both branches fall back to the path in settings when the field
     * is null. On success the picture is recorded; on cancel the file created for the camera is
     * deleted and the path cleared. Any other result code leaves the path untouched.
     */
    ActivityResultLauncher<Intent> startCameraActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult activityResult) {
                    if (activityResult.getResultCode() == RESULT_OK) {
                        if (mCurrentPhotoPath == null) {
                            mCurrentPhotoPath = settings.getCurrentPicturePath();
                        }
                        handleCameraPicture();
                    }
                    if (activityResult.getResultCode() == RESULT_CANCELED) {
                        if (mCurrentPhotoPath == null) {
                            mCurrentPhotoPath = settings.getCurrentPicturePath();
                        }
                        PicturesManager.deletePicture(mCurrentPhotoPath);
                        mCurrentPhotoPath = null;
                        settings.setCurrentPicturePath(null);
                    }
                }
            }
    );

    /**
     * Stops with a dialog when the fixed count is already reached, for example 2 of 2. Without the
     * camera permission it only requests it, and onRequestPermissionsResult calls this method
     * again once the permission is granted.
     */
    private void takePicture() {
        // if the maximum number of pictures has been taken, prompt a dialog
        if(infraction.getNumberPicturesRequired() && picturesPaths.size() == infraction.getNumberPictures()) {
            AlertDialogManager.showAlertDialog(this,
                    getResources().getString(R.string.pictures),
                    getResources().getString(R.string.number_pictures_required_captured) + " (" + infraction.getNumberPictures() + ")",
                    getResources().getString(R.string.ok));
            return;
        }

        ArrayList<String> dynamicPermissions = new ArrayList<>();

        if(!hasCameraPermission()) {
            dynamicPermissions.add(Manifest.permission.CAMERA);
        }

        if(!dynamicPermissions.isEmpty()) {
            requestPermissions(dynamicPermissions);
            return;
        }

        // Create an intent with action as capture image
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Create the File where the photo should go
        File photoFile = null;
        try {
            // The file is created by PicturesManager under the app's external Pictures directory
            // for this enforcement's UUID. It is shared through a FileProvider whose authority is
            // the package name, so the camera app writes straight into it, and the path is saved
            // to settings before launching.
            photoFile = PicturesManager.setUpPictureFile(getExternalFilesDir(Environment.DIRECTORY_PICTURES), enforcement.getUUID());
            mCurrentPhotoPath = photoFile.getAbsolutePath();
            Uri photoURI = FileProvider.getUriForFile(this, getPackageName(), photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            settings.setCurrentPicturePath(mCurrentPhotoPath);
        } catch (IOException e) {
            e.printStackTrace();
            mCurrentPhotoPath = null;
        }

        // Continue only if the File was successfully created
        if (mCurrentPhotoPath == null) {
            AlertDialogManager.showAlertDialog(this,
                    getResources().getString(R.string.pictures),
                    getResources().getString(R.string.request_error),
                    getResources().getString(R.string.ok));
            return;
        }

        startCameraActivityResultLauncher.launch(takePictureIntent);
    }

    /**
     * Returns silently when there is no pending path or the camera wrote no file.
     */
    private void handleCameraPicture() {
        if(mCurrentPhotoPath == null) {
            return;
        }
        File f = new File(mCurrentPhotoPath);
        if (!f.exists()) {
            return;
        }

        // Compress picture
        if(settings.isPicturesCompressionActive()) {
            // Compression is optional and uses the width, height and quality from settings. It
            // runs before the size is read, so the stored size is that of the compressed file.
            PicturesManager.compressPicture(mCurrentPhotoPath,
                    settings.getPicturesCompressionWidth(),
                    settings.getPicturesCompressionHeight(),
                    settings.getPicturesCompressionQuality());
        }

        String name = f.getName();
        long size = f.length();
        // Whole KiB by integer division: 1,536,000 bytes gives 1500, and a file under 1024 bytes
        // gives 0.
        long sizeKb = size / 1024;

        // Prepare for database insertion
        // create picture
        Picture p = new Picture.PictureBuilder()
                .state(PictureState.CAPTURED)
                .entity(new SessionManager(this).getEntity())
                .uuid(enforcement.getUUID())
                .path(mCurrentPhotoPath)
                .name(name)
                .size(sizeKb)
                .createPicture();
        // insert picture
        warningsPicturesDataSource.open();
        warningsPicturesDataSource.insert(p);
        warningsPicturesDataSource.close();

        // The new path is appended to the list the grid shows, and the pending path is cleared so
        // a later cancel cannot delete this saved file.
        picturesPaths.add(mCurrentPhotoPath);
        mAdapter.notifyDataSetChanged();
        mCurrentPhotoPath = null;
        settings.setCurrentPicturePath(null);

        // Hides new_picture as soon as this capture reaches the required count.
        if(menu != null && infraction.getNumberPicturesRequired()
                && picturesPaths.size() == infraction.getNumberPictures()) {
            menu.findItem(R.id.new_picture).setVisible(false);
        }
    }

    /**
     * Opens the camera again until a required fixed count is met, for example 1 taken of 3, and
     * also when no picture exists at all. Otherwise IssueInfractionActivity is the default next
     * screen. It becomes OccupationDataActivity when the infraction flag is 0, and
     * ObservationsActivity when observations are flagged 1 or the flow is abandoned-vehicle
     * validation.
     */
    public void onProceed(View view) {
        if(infraction.getNumberPicturesRequired() && picturesPaths.size() != infraction.getNumberPictures()) {
            // the required number of pictures is not reached
            takePicture();
        }
        else {
            // no fixed number of pictures is required, or it is reached
            if(picturesPaths.size() == 0) {
                takePicture();
            }
            else {
                Intent nextActivity = new Intent(this, IssueInfractionActivity.class);

                if(this.infraction.getBooleanInfraction() == 0) {
                    nextActivity = new Intent(PicturesActivity.this, OccupationDataActivity.class);
                }
                else {
                    if(this.infraction.getBooleanObservations() == 1 || this.enforcement.isFlowEqual(EnforcementFlow.VALIDATE_ABANDONED_VEHICLE)) {
                        nextActivity = new Intent(PicturesActivity.this, ObservationsActivity.class);
                    }
                }
                startActivity(nextActivity);
                finish();
            }
        }
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissions(ArrayList<String> dynamicPermissions) {
        ActivityCompat.requestPermissions(this, dynamicPermissions.toArray(new String[0]), REQUEST_PICTURES_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // An empty grantResults array does nothing. Any single denial shows the snackbar with a
        // shortcut to settings, and only a full grant resumes the capture.
        if(requestCode == REQUEST_PICTURES_PERMISSIONS) {
            if (grantResults.length > 0) {
                boolean hasPermissions = true;
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        hasPermissions = false;
                    }
                }
                if (hasPermissions) {
                    takePicture();
                    return;
                }

                showRequestPermissionsMessage();
            }
        }

    }

    private void showRequestPermissionsMessage() {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinatorLayout),
                R.string.request_pictues_permissions_message,
                Snackbar.LENGTH_LONG);

        snackbar.setAction(R.string.settings, new RequestPermissionsMessageListener());
        snackbar.show();
    }

    /**
     * Drives the multi-select mode started by a long press; it inflates the discard menu and
     * deletes the chosen pictures.
     */
    private class ActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.picture_activity_context_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu was not changed on prepare.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.discard_pictures) {
                SparseBooleanArray selected = mAdapter.getSelectedIds();
                // Keys are visited from highest to lowest, so if getItem reads the same list that
                // picturesPaths.remove shrinks, positions not yet visited still point at the right
                // paths. Each selected picture loses its database row, its file and its list
                // entry.
                for (int i = (selected.size() - 1); i >= 0; i--) {
                    if (selected.valueAt(i)) {
                        String path = mAdapter.getItem(selected.keyAt(i));
                        warningsPicturesDataSource.deleteByPath(path);
                        PicturesManager.deletePicture(path);
                        picturesPaths.remove(path);
                        Uri uri = Uri.parse("file:" + path);
                        // Evicts the file URI from Fresco's cache so an image that is no longer on
                        // disk is not shown from the cache.
                        Fresco.getImagePipeline().evictFromCache(uri);
                    }
                }

                // After a deletion the count is below any cap, so new_picture is shown again.
                if(menu != null && !menu.findItem(R.id.new_picture).isVisible()) {
                    menu.findItem(R.id.new_picture).setVisible(true);
                }

                //Close CAB
                mActionMode.finish();
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mActionMode = null;
            // Clears the adapter's selection so the next action mode starts with nothing selected.
            mAdapter.removeSelection();
        }
    }
}
