/*
 * Shows one enforced street section, fetched by the id carried in the launching intent, and lets
 * the user pause, resume or cancel its enforcement from the toolbar menu. onCreate connects four
 * LiveData streams of EnforcedStreetViewModel to observers. These drive a spinner, an empty state,
 * a data-bound details panel, a blocking progress dialog and the outcome of an update. The fetch
 * starts in onResume, so the screen reloads each time it comes back to the foreground. A confirmed
 * dialog sends a new state code through the view model; a non-zero result goes to
 * StreetSectionEnforcementHelper and the street is fetched again. The last loaded street is kept
 * in a field, and the dialogs and the update observer read its id from there.
 */
package com.seldavan.iparque.enforcer.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.seldavan.iparque.enforcer.AlertDialogManager;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.data.EnforcedStreet;
import com.seldavan.iparque.enforcer.databinding.ActivityEnforcedStreetDetailsBinding;
import com.seldavan.iparque.enforcer.helpers.StreetSectionEnforcementHelper;
import com.seldavan.iparque.enforcer.viewmodel.EnforcedStreetViewModel;

public class EnforcedStreetDetailsActivity extends AppCompatActivity {

    /**
     * Data-binding handle for the layout; showEnforcedStreetDetails pushes each loaded street into
     * it so the details panel renders from the bound object.
     */
    private ActivityEnforcedStreetDetailsBinding binding;
    private ProgressBar loading;
    private View emptyStateContainer;
    private View detailsContainer;

    /**
     * Captured in onCreateOptionsMenu and null until the framework builds the menu, which may
     * happen after the first observer callbacks; that is why every use checks for null.
     */
    private Menu menu;

    /**
     * Reassigned each time an update request starts loading, so the observer and onDestroy can
     * dismiss the dialog currently shown.
     */
    private ProgressDialog progressDialog;

    private AlertDialog pauseStreetSectionEnforcementConfirmationDialog;
    private AlertDialog cancelStreetSectionEnforcementConfirmationDialog;
    private AlertDialog resumeStreetSectionEnforcementConfirmationDialog;

    private EnforcedStreetViewModel enforcedStreetViewModel;
    /**
     * Last non-null street delivered to the details observer. The confirmation dialogs and the
     * update observer read its id, so they depend on a street having been shown at least once.
     */
    private EnforcedStreet enforcedStreet;

    /**
     * Switches only the spinner; hiding it does not bring back the details or the empty state,
     * which enforcedStreetObserver decides.
     */
    private Observer<Boolean> isLoadingGetRequestObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean isLoadingGetRequest) {
            if (isLoadingGetRequest) {
                showLoading();
            } else {
                hideLoading();
            }
        }
    };

    private Observer<EnforcedStreet> enforcedStreetObserver = new Observer<EnforcedStreet>() {
        @Override
        public void onChanged(EnforcedStreet enforcedStreet) {
            // A null street means nothing is shown for the id, so the empty state appears and the
            // pause, resume and cancel actions leave the menu so they cannot act on a missing
            // street.
            if (enforcedStreet == null) {
                showEmptyState();
                hideActionButtons();
                hideEnforcedStreetDetails();
            } else {
                hideEmptyState();
                showEnforcedStreetDetails(enforcedStreet);
            }
        }
    };

    private Observer<Boolean> isLoadingUpdateRequestObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean isLoadingUpdateRequest) {
            if (isLoadingUpdateRequest) {
                // The trailing true, false make the dialog indeterminate and not cancelable, so
                // the user cannot close it; only a later false from isLoadingUpdateRequest
                // dismisses it.
                progressDialog = ProgressDialog.show(
                        EnforcedStreetDetailsActivity.this,
                        getResources().getString(R.string.street_section_enforcement),
                        getResources().getString(R.string.wait_message), true,
                        false);
            } else if (progressDialog != null) {
                // Reached only when a dialog was created earlier; if a false arrives first,
                // progressDialog is still null and nothing is dismissed.
                progressDialog.dismiss();
            }
        }
    };

    private Observer<Integer> newEnforcedStreetStateObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer newEnforcedStreetState) {
            // 0 signals a failed update request
            if (newEnforcedStreetState.intValue() == 0) {
                AlertDialogManager.showAlertDialog(
                        EnforcedStreetDetailsActivity.this,
                        getResources().getString(R.string.street_section_enforcement),
                        getResources().getString(R.string.request_error),
                        getResources().getString(R.string.ok));
            } else {
                // Any non-zero value is forwarded to the helper as the new state together with the
                // street on screen, then that street's id is requested again so the panel and menu
                // are rebuilt from fresh data.
                StreetSectionEnforcementHelper.update(
                        EnforcedStreetDetailsActivity.this,
                        enforcedStreet,
                        newEnforcedStreetState
                );
                enforcedStreetViewModel.getEnforcedStreet(enforcedStreet.getId());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the layout and sets it as the content view; the findViewById lookups below only
        // work because this runs first.
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_enforced_street_details);

        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because a toolbar was just installed with
        // setSupportActionBar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.loading = findViewById(R.id.loading);
        this.emptyStateContainer = findViewById(R.id.empty_state);
        this.detailsContainer = findViewById(R.id.enforced_street_details);

        // Scoped to this activity, so a recreated activity gets the same view model instance and
        // its current values, and the observers below attach to it again.
        this.enforcedStreetViewModel = ViewModelProviders.of(this).get(EnforcedStreetViewModel.class);

        // Lifecycle-bound observers receive values only while the activity is at least started and
        // are removed automatically on destroy.
        this.enforcedStreetViewModel.isLoadingGetRequest.observe(this, isLoadingGetRequestObserver);
        this.enforcedStreetViewModel.enforcedStreet.observe(this, enforcedStreetObserver);
        this.enforcedStreetViewModel.isLoadingUpdateRequest.observe(this, isLoadingUpdateRequestObserver);
        this.enforcedStreetViewModel.newEnforcedStreetState.observe(this, newEnforcedStreetStateObserver);

        // Built once and reused; each Yes handler reads enforcedStreet at click time, not at build
        // time.
        this.preparePauseStreetSectionEnforcementConfirmationDialog();
        this.prepareCancelStreetSectionEnforcementConfirmationDialog();
        this.prepareResumeStreetSectionEnforcementConfirmationDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();

        // The key must match the one EnforcedStreetsActivity puts in the intent; if the extra is
        // absent the id falls back to 0 and the request is made with 0.
        int enforcedStreetId = intent.getIntExtra("com.seldavan.iparque.enforcer.STREET_SECTION_ENFORCEMENT_ID", 0);

        // Runs on every resume, so returning to this screen always refetches the street.
        this.enforcedStreetViewModel.getEnforcedStreet(enforcedStreetId);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super so the dialog's window is not left attached to an activity that
        // is being destroyed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.enforced_street_details, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // All three actions start hidden on each menu preparation; only showEnforcedStreetDetails
        // turns them on, according to the helper checks.
        menu.findItem(R.id.pause_street_section_enforcement).setVisible(false);
        menu.findItem(R.id.resume_street_section_enforcement).setVisible(false);
        menu.findItem(R.id.cancel_street_section_enforcement).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each action only opens its confirmation dialog; the state change is sent from that
        // dialog's Yes button.
        switch (item.getItemId()) {
            case R.id.pause_street_section_enforcement:
                this.pauseStreetSectionEnforcementConfirmationDialog.show();
                return true;

            case R.id.cancel_street_section_enforcement:
                this.cancelStreetSectionEnforcementConfirmationDialog.show();
                return true;

            case R.id.resume_street_section_enforcement:
                this.resumeStreetSectionEnforcementConfirmationDialog.show();
                return true;

            default:
                // Anything else, including the home arrow enabled in onCreate, goes to the
                // inherited handling.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * While loading, only the spinner stays visible; details, empty state and actions are hidden
     * so stale data cannot be acted on.
     */
    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        hideEmptyState();
        hideActionButtons();
        hideEnforcedStreetDetails();
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    /**
     * Returns quietly when the menu does not exist yet; onPrepareOptionsMenu hides the same items
     * once it is created.
     */
    private void hideActionButtons() {
        if (this.menu == null) {
            return;
        }

        this.menu.findItem(R.id.pause_street_section_enforcement).setVisible(false);
        this.menu.findItem(R.id.resume_street_section_enforcement).setVisible(false);
        this.menu.findItem(R.id.cancel_street_section_enforcement).setVisible(false);
    }

    /**
     * The street is stored before the menu check so the dialogs and update observer have its id
     * even when the method returns early.
     */
    private void showEnforcedStreetDetails(EnforcedStreet enforcedStreet) {
        this.enforcedStreet = enforcedStreet;

        detailsContainer.setVisibility(View.VISIBLE);
        binding.setEnforcedStreet(enforcedStreet);

        if (this.menu == null) {
            return;
        }

        // The three checks are independent, so any combination of actions can appear; this method
        // never hides an item and relies on hideActionButtons or menu preparation to clear earlier
        // ones.
        if (StreetSectionEnforcementHelper.canPause(enforcedStreet)) {
            this.menu.findItem(R.id.pause_street_section_enforcement).setVisible(true);
        }

        if (StreetSectionEnforcementHelper.canResume(this, enforcedStreet)) {
            this.menu.findItem(R.id.resume_street_section_enforcement).setVisible(true);
        }

        if (StreetSectionEnforcementHelper.canCancel(enforcedStreet)) {
            this.menu.findItem(R.id.cancel_street_section_enforcement).setVisible(true);
        }
    }

    private void hideEnforcedStreetDetails() {
        detailsContainer.setVisibility(View.GONE);
    }

    private void showEmptyState() {
        emptyStateContainer.setVisibility(View.VISIBLE);
    }

    private void hideEmptyState() {
        emptyStateContainer.setVisibility(View.GONE);
    }

    private void preparePauseStreetSectionEnforcementConfirmationDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.pause_street_section_enforcement_message)
                .setTitle(R.string.street_section_enforcement);

        // Add the buttons
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // User confirmed
                dialog.dismiss();
                // Confirming pause requests state 2 for the street on screen; the result comes
                // back through newEnforcedStreetStateObserver.
                enforcedStreetViewModel.updateEnforcedStreet(enforcedStreet.getId(), 2);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
                dialog.dismiss();
            }
        });

        pauseStreetSectionEnforcementConfirmationDialog = builder.create();
    }

    private void prepareCancelStreetSectionEnforcementConfirmationDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.cancel_street_section_enforcement_message)
                .setTitle(R.string.street_section_enforcement);

        // Add the buttons
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // User confirmed
                dialog.dismiss();
                // Confirming cancel requests state 4 by the same route as pause.
                enforcedStreetViewModel.updateEnforcedStreet(enforcedStreet.getId(), 4);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
                dialog.dismiss();
            }
        });

        cancelStreetSectionEnforcementConfirmationDialog = builder.create();
    }

    private void prepareResumeStreetSectionEnforcementConfirmationDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.resume_street_section_enforcement_message)
                .setTitle(R.string.street_section_enforcement);

        // Add the buttons
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // User confirmed
                dialog.dismiss();
                // Confirming resume requests state 1; like the other dialogs it needs
                // enforcedStreet to be set, which happens only after the details have loaded once.
                enforcedStreetViewModel.updateEnforcedStreet(enforcedStreet.getId(), 1);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
                dialog.dismiss();
            }
        });

        resumeStreetSectionEnforcementConfirmationDialog = builder.create();
    }

}
