/*
 * Lists enforced street sections and lets the user open one, or pause, resume or cancel its
 * enforcement straight from its row. onCreate sets up the RecyclerView with an
 * EnforcedStreetsAdapter that reports row actions back to this activity. It also subscribes to the
 * loading flag and street list of EnforcedStreetListViewModel, and the list is refetched in each
 * onResume. A row action stores the chosen street; its confirmation dialog then sends the new
 * state code through EnforcedStreetRepository directly, not the view model, under a blocking
 * progress dialog. On success the state goes to StreetSectionEnforcementHelper and the list is
 * reloaded; on failure an error alert is shown.
 */
package com.seldavan.iparque.enforcer.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.iparque.enforcer.AlertDialogManager;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.adapters.EnforcedStreetsAdapter;
import com.seldavan.iparque.enforcer.components.DividerItemDecoration;
import com.seldavan.iparque.enforcer.data.EnforcedStreet;
import com.seldavan.iparque.enforcer.helpers.StreetSectionEnforcementHelper;
import com.seldavan.iparque.enforcer.repository.EnforcedStreetRepository;
import com.seldavan.iparque.enforcer.repository.OnUpdateEnforcedStreetResponseCallback;
import com.seldavan.iparque.enforcer.viewmodel.EnforcedStreetListViewModel;

import java.util.List;

public class EnforcedStreetsActivity extends BaseActivity implements EnforcedStreetsAdapter.OnEnforcedStreetClickListener {

    /**
     * Created in onCreate with this activity as context and click listener; the list observer
     * replaces its data wholesale on every emission.
     */
    private EnforcedStreetsAdapter enforcedStreetsAdapter;

    /**
     * Covers one update request at a time; reassigned per request and dismissed by the repository
     * callbacks or in onDestroy.
     */
    private ProgressDialog progressDialog;

    private AlertDialog pauseStreetSectionEnforcementConfirmationDialog;
    private AlertDialog cancelStreetSectionEnforcementConfirmationDialog;
    private AlertDialog resumeStreetSectionEnforcementConfirmationDialog;

    private EnforcedStreetListViewModel enforcedStreetListViewModel;

    /**
     * Row chosen by the most recent pause, resume or cancel click; the Yes handlers read it when
     * clicked, so another row click before confirming changes the target.
     */
    private EnforcedStreet selectedEnforcedStreet;

    private ProgressBar loading;
    private View emptyStateContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enforced_streets);

        this.loading = findViewById(R.id.loading);
        this.emptyStateContainer = findViewById(R.id.empty_state);

        RecyclerView rvReadings = findViewById(R.id.rv_enforced_streets);
        rvReadings.addItemDecoration(new DividerItemDecoration(getApplicationContext(), 1));
        rvReadings.setItemAnimator(new DefaultItemAnimator());
        rvReadings.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Assigned to the field inline so the observer can reach it later; passing this twice
        // gives the adapter both its context and its OnEnforcedStreetClickListener.
        rvReadings.setAdapter(this.enforcedStreetsAdapter = new EnforcedStreetsAdapter(this, this));

        this.enforcedStreetListViewModel = ViewModelProviders.of(this).get(EnforcedStreetListViewModel.class);
        // The observer fields are declared further down, but as instance field initialisers they
        // are already assigned when onCreate runs, so they are not null here.
        this.enforcedStreetListViewModel.isLoading.observe(this, isLoadingObserver);
        this.enforcedStreetListViewModel.enforcedStreets.observe(this, enforcedStreetsObserver);

        this.preparePauseStreetSectionEnforcementConfirmationDialog();
        this.prepareCancelStreetSectionEnforcementConfirmationDialog();
        this.prepareResumeStreetSectionEnforcementConfirmationDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume, which also refreshes the list after coming back from the
        // details screen.
        this.enforcedStreetListViewModel.getEnforcedStreets();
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
        // Dismissed before super so a dialog still showing during an update is not left attached
        // to a destroyed activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button is routed through goBack, which this class overrides to open the
            // navigation drawer.
            case android.R.id.home:
                this.goBack();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void goBack() {
        openNavigationDrawer();
    }

    @Override
    public void onItemClick(EnforcedStreet enforcedStreet) {
        Intent intent = new Intent(EnforcedStreetsActivity.this, EnforcedStreetDetailsActivity.class);
        // The extra key must match the one EnforcedStreetDetailsActivity reads; only the id is
        // passed, so the details screen fetches the street itself.
        intent.putExtra("com.seldavan.iparque.enforcer.STREET_SECTION_ENFORCEMENT_ID", enforcedStreet.getId());
        startActivity(intent);
    }

    @Override
    public void onPauseClick(EnforcedStreet enforcedStreet) {
        // Each row action first records its street, then opens the shared dialog for that action;
        // the resume and cancel handlers below follow the same order.
        this.selectedEnforcedStreet = enforcedStreet;
        pauseStreetSectionEnforcementConfirmationDialog.show();
    }

    @Override
    public void onResumeClick(EnforcedStreet enforcedStreet) {
        this.selectedEnforcedStreet = enforcedStreet;
        resumeStreetSectionEnforcementConfirmationDialog.show();
    }

    @Override
    public void onCancelClick(EnforcedStreet enforcedStreet) {
        this.selectedEnforcedStreet = enforcedStreet;
        cancelStreetSectionEnforcementConfirmationDialog.show();
    }

    /**
     * Unlike the details screen, loading leaves the list in place and hides only the empty state.
     */
    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        hideEmptyState();
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    private void showEnforcedStreets(List<EnforcedStreet> enforcedStreets) {
        enforcedStreetsAdapter.replaceData(enforcedStreets);
    }

    private void hideEnforcedStreets() {
        enforcedStreetsAdapter.replaceData(null);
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
                // Confirming pause sends state 2 for the row selected last.
                updateStreetSectionEnforcementState(selectedEnforcedStreet, 2);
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
                // Confirming cancel sends state 4 for the row selected last.
                updateStreetSectionEnforcementState(selectedEnforcedStreet, 4);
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
                // Confirming resume sends state 1 for the row selected last.
                updateStreetSectionEnforcementState(selectedEnforcedStreet, 1);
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

    private void updateStreetSectionEnforcementState(
            EnforcedStreet enforcedStreet,
            int newStreetSectionEnforcementState) {
        // Indeterminate and not cancelable, so it stays up until one of the repository callbacks
        // dismisses it.
        progressDialog = ProgressDialog.show(
                EnforcedStreetsActivity.this,
                getResources().getString(R.string.street_section_enforcement),
                getResources().getString(R.string.wait_message), true,
                false);

        // A new repository is built for each request with this activity as context; the callback
        // captures the street and state passed in, so a later change to selectedEnforcedStreet
        // does not affect how this reply is handled.
        EnforcedStreetRepository repository = new EnforcedStreetRepository(EnforcedStreetsActivity.this);
        repository.updateById(
                enforcedStreet.getId(),
                newStreetSectionEnforcementState,
                new OnUpdateEnforcedStreetResponseCallback() {

                    @Override
                    public void onSuccess() {
                        progressDialog.dismiss();

                        // On success the helper receives the street and the requested state, then
                        // the whole list is fetched again so the rows show the change.
                        StreetSectionEnforcementHelper.update(
                                EnforcedStreetsActivity.this,
                                enforcedStreet,
                                newStreetSectionEnforcementState
                        );
                        enforcedStreetListViewModel.getEnforcedStreets();
                    }

                    @Override
                    public void onError() {
                        progressDialog.dismiss();

                        // On error the list is left as it is and only an alert is shown.
                        AlertDialogManager.showAlertDialog(
                                EnforcedStreetsActivity.this,
                                getResources().getString(R.string.street_section_enforcement),
                                getResources().getString(R.string.request_error),
                                getResources().getString(R.string.ok)
                        );
                    }
                }
        );
    }

    /**
     * Switches only the spinner and the empty state; the rows themselves are managed by
     * enforcedStreetsObserver.
     */
    private Observer<Boolean> isLoadingObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean isLoading) {
            if (isLoading) {
                showLoading();
            } else {
                hideLoading();
            }
        }
    };

    private Observer<List<EnforcedStreet>> enforcedStreetsObserver = new Observer<List<EnforcedStreet>>() {
        @Override
        public void onChanged(List<EnforcedStreet> enforcedStreets) {
            // A null list and an empty list are handled alike: the empty state is shown and the
            // adapter is given null in place of a list.
            if (enforcedStreets == null || enforcedStreets.isEmpty()) {
                showEmptyState();
                hideEnforcedStreets();
            } else {
                hideEmptyState();
                showEnforcedStreets(enforcedStreets);
            }
        }
    };

    @Override
    protected int getSelfNavigationDrawerItem() {
        // Gives BaseActivity the drawer item id that stands for this screen.
        return R.id.enforced_streets;
    }

}
