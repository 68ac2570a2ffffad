/*
 * Shows the issued records of one street. onCreate looks up the street from the id in the
 * launching intent. Every onResume starts a background task for that street, and the task's string
 * response is either turned into a message or parsed as XML into the adapter. The three helpers
 * showLoading, showMessage and showStreetInfractions each make one of the progress bar, the list
 * or the message box visible and hide the other two. The search box filters the adapter as the
 * text changes, and tapping a record opens its details.
 */
package com.seldavan.iparque.enforcer.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.NavUtils;
import androidx.core.view.MenuItemCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.adapters.StreetInfractionsAdapter;
import com.seldavan.iparque.enforcer.asynctasks.StreetInfractionsTask;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IStreetInfractionsTaskCallback;
import com.seldavan.iparque.enforcer.components.DividerItemDecoration;
import com.seldavan.iparque.enforcer.data.IssuedRecord;
import com.seldavan.iparque.enforcer.data.Street;
import com.seldavan.iparque.enforcer.datasources.StreetsDataSource;
import com.seldavan.iparque.enforcer.xml.parsers.IssuedRecordsXmlParser;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Activity to list street's issued records.
 */
public class StreetInfractionsActivity extends BaseActivity implements IStreetInfractionsTaskCallback, StreetInfractionsAdapter.OnStreetInfractionClickListener {

    /**
     * The progress bar for the infractions loading.
     */
    private ProgressBar mProgressBar;
    /**
     * The infractions list.
     */
    private RecyclerView mRecyclerView;
    /**
     * The no results message box.
     */
    private NestedScrollView mNoResultsBox;
    /**
     * The no results message.
     */
    private TextView mNoResultsMessage;
    /**
     * The infractions list adapter.
     */
    private StreetInfractionsAdapter mAdapter;
    /**
     * The current street.
     */
    private Street mStreet;

    /**
     * {@link SearchView} listener to update the list when searching.
     */
    private SearchView.OnQueryTextListener mSearchViewOnQueryTextListener =
            new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submission to the SearchView's default handling;
                    // filtering already happens on every text change.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Filters on each keystroke. mAdapter is assigned in onCreate, which runs
                    // before the options menu and its SearchView are built.
                    mAdapter.filter(newText);
                    return false;
                }
            };

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_street_infractions);
        mProgressBar = (ProgressBar)findViewById(R.id.progressBar);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_street_infractions);
        mNoResultsBox = (NestedScrollView) findViewById(R.id.street_infractions_no_results);
        mNoResultsMessage = (TextView) findViewById(R.id.street_infractions_no_results_message);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), LinearLayoutManager.VERTICAL));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new StreetInfractionsAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        // The extra falls back to 0 when the caller omits it. The id must name a stored street,
        // because mStreet is dereferenced below and in onResume and onItemClick without a null
        // check.
        int streetId = getIntent().getIntExtra("com.seldavan.iparque.enforcer.STREET_ID", 0);
        StreetsDataSource dataSource = new StreetsDataSource(this);
        // The data source is opened only for this single lookup and closed right after it.
        dataSource.open();
        mStreet = dataSource.getById(streetId);
        dataSource.close();

        // The action bar can be absent depending on the theme, so all title and Up setup is
        // guarded.
        if (getSupportActionBar() != null) {
            // Taps on this Up arrow arrive in onOptionsItemSelected as android.R.id.home.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(mStreet.getName());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so the list is fetched again after returning
        // from the details screen; each resume starts a new task.
        loadStreetInfractions(mStreet.getId());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.street_infractions_activity_menu, menu);

        // The menu item's action view is the SearchView; with iconified-by-default off, the field
        // is shown expanded instead of as an icon.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.infraction_search));
        searchView.setIconifiedByDefault(false);

        searchView.setOnQueryTextListener(mSearchViewOnQueryTextListener);
        searchView.setQueryHint(getResources().getString(R.string.search_streets));
        // The SearchView's internal text field is looked up by its appcompat id so that the typed
        // text and the hint can both be drawn in white.
        SearchView.SearchAutoComplete textView =
                (SearchView.SearchAutoComplete) searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        textView.setHintTextColor(Color.WHITE);
        textView.setTextColor(Color.WHITE);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow goes through goBack, so Up and goBack always lead to the same screen.
        if (id == android.R.id.home) {
            goBack();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void goBack() {
        // Returns to the parent activity declared in the manifest and finishes this one. The Up
        // button and goBack therefore lead to the same screen.
        NavUtils.navigateUpFromSameTask(this);
    }

    /**
     * Load street's issued records.
     * @param streetId The corresponding street id.
     */
    private void loadStreetInfractions(final int streetId) {
        showLoading();

        // The activity serves as both the context and the callback; the result comes back through
        // onStreetInfractionsResponse.
        StreetInfractionsTask streetInfractionsTask = new StreetInfractionsTask(this, streetId, this);
        streetInfractionsTask.execute();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStreetInfractionsResponse(String response) {
        // The response is a status code or XML. For example, "" and "0" both show the request
        // error, "1" shows the no-records message, and any other string, such as an XML document,
        // is handed to the parser.
        if (response.equals("") || response.equals("0")) { // request error
            showMessage(R.string.request_error);
        }
        else if (response.equals("1")) { // No results
            showMessage(R.string.no_issued_records_message);
        }
        else { // parse xml and show it.
            try {
                IssuedRecordsXmlParser xmlParser = new IssuedRecordsXmlParser();
                // The raw response string is wrapped in a StringReader so the pull parser can read
                // it as a stream.
                List<IssuedRecord> records = xmlParser.parse(new StringReader(response));

                // Clearing before adding keeps rows from piling up, since onResume reloads the
                // list each time the screen returns.
                mAdapter.clear();
                mAdapter.addAll(records);
                showStreetInfractions();
            } catch (XmlPullParserException | IOException e) {
                // A parse failure is reported with the same message as a failed request.
                showMessage(R.string.request_error);
            }
        }
    }

    /**
     * Show loading progress bar.
     */
    private void showLoading() {
        // Hides both the list and the message box so that only the progress bar shows while the
        // task runs.
        mProgressBar.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mNoResultsBox.setVisibility(View.GONE);
    }

    /**
     * Show message in results box.
     * @param messageId The message to show.
     */
    private void showMessage(int messageId) {
        mNoResultsMessage.setText(messageId);
        mProgressBar.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mNoResultsBox.setVisibility(View.VISIBLE);
    }

    /**
     * Show infractions list.
     */
    private void showStreetInfractions() {
        mProgressBar.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mNoResultsBox.setVisibility(View.GONE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(IssuedRecord issuedRecord) {
        // The record id is sent as the warning number, together with the street id under the same
        // STREET_ID key that onCreate reads.
        Intent showWarningActivity = new Intent(this, WarningDetailsActivity.class);
        showWarningActivity.putExtra("com.seldavan.iparque.enforcer.WARNING_NUMBER",
                issuedRecord.getId());
        showWarningActivity.putExtra("com.seldavan.iparque.enforcer.STREET_ID",
                mStreet.getId());
        startActivity(showWarningActivity);
    }

}
