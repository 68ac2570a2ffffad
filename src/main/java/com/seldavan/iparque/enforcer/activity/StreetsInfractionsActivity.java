/*
 * Lists the streets that have issued records and lets the user open one of them. onCreate builds
 * the list and its adapter, every onResume runs a background task, and the task's callback turns
 * the string response into a message or parses it as XML into StreetInfractions items. A search
 * box filters the adapter as the text changes. Tapping a street opens StreetInfractionsActivity
 * for that street's id. The screen is a navigation drawer entry, so Up and goBack open the drawer
 * instead of leaving.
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
import androidx.core.view.MenuItemCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.adapters.StreetsInfractionsAdapter;
import com.seldavan.iparque.enforcer.asynctasks.StreetsInfractionsTask;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IStreetsInfractionsTaskCallback;
import com.seldavan.iparque.enforcer.components.DividerItemDecoration;
import com.seldavan.iparque.enforcer.data.StreetInfractions;
import com.seldavan.iparque.enforcer.xml.parsers.StreetsInfractionsXmlParser;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Activity to list streets with issued records.
 */
public class StreetsInfractionsActivity extends BaseActivity implements IStreetsInfractionsTaskCallback, StreetsInfractionsAdapter.OnStreetInfractionsClickListener {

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
     * The streets infractions list adapter.
     */
    private StreetsInfractionsAdapter mAdapter;

    /**
     * The {@link SearchView} listener to update the list when searching.
     */
    private SearchView.OnQueryTextListener mSearchViewOnQueryTextListener =
            new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false keeps the SearchView's default submit handling; filtering is
                    // done on every text change.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Filters on each keystroke. The adapter is assigned in onCreate, before the
                    // menu's SearchView exists.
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
        setContentView(R.layout.activity_streets_infractions);
        mProgressBar = (ProgressBar)findViewById(R.id.progressBar);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_streets_infractions);
        mNoResultsBox = (NestedScrollView) findViewById(R.id.streets_infractions_no_results);
        mNoResultsMessage = (TextView) findViewById(R.id.streets_infractions_no_results_message);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), LinearLayoutManager.VERTICAL));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter gets the application context and this activity as its click listener, so row
        // taps arrive in onItemClick.
        mAdapter = new StreetsInfractionsAdapter(getApplicationContext(), this);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getSelfNavigationDrawerItem() {
        // Tells BaseActivity which navigation drawer entry belongs to this screen.
        return R.id.streets_infractions;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the counts are fetched again after returning from a street's
        // records.
        loadStreetsInfractions();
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
        getMenuInflater().inflate(R.menu.street_activity_menu, menu);

        // Takes the SearchView from the street_search item; with iconified-by-default off, the
        // field is shown expanded.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.street_search));
        searchView.setIconifiedByDefault(false);

        searchView.setOnQueryTextListener(mSearchViewOnQueryTextListener);
        searchView.setQueryHint(getResources().getString(R.string.search_streets));
        // The internal text field is looked up by its appcompat id so that the typed text and the
        // hint are drawn in white.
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
        // Routes the home arrow to goBack, which opens the drawer here.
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
        // Unlike StreetInfractionsActivity, going back opens the navigation drawer instead of
        // navigating up to a parent screen.
        openNavigationDrawer();
    }

    /**
     * Load all streets infractions.
     */
    private void loadStreetsInfractions() {
        showLoading();

        // This task takes no street id; the activity is both the context and the callback for
        // onStreetsInfractionsResponse.
        StreetsInfractionsTask streetsInfractionsTask = new StreetsInfractionsTask(this, this);
        streetsInfractionsTask.execute();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStreetsInfractionsResponse(String response) {
        // Uses the same codes as the single-street screen. For example, "" or "0" shows the
        // request error, "1" shows the no-records message, and anything else is parsed as XML.
        if (response.equals("") || response.equals("0")) { // request error
            showMessage(R.string.request_error);
        }
        else if (response.equals("1")) { // No results
            showMessage(R.string.no_issued_records_message);
        }
        else { // parse xml and show it.
            try {
                StreetsInfractionsXmlParser xmlParser = new StreetsInfractionsXmlParser();
                // Each parsed StreetInfractions item carries a Street, whose id is used in
                // onItemClick.
                List<StreetInfractions> streetInfractions = xmlParser.parse(new StringReader(response));

                // Clearing first stops rows from being duplicated, since every resume adds the
                // full result again.
                mAdapter.clear();
                mAdapter.addAll(streetInfractions);
                showStreetsInfractions();
            } catch (XmlPullParserException | IOException e) {
                // Malformed or unreadable XML is shown as a request error.
                showMessage(R.string.request_error);
            }
        }
    }

    /**
     * Show loading progress bar.
     */
    private void showLoading() {
        // Only the progress bar stays visible while the task runs.
        mProgressBar.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mNoResultsBox.setVisibility(View.GONE);
    }

    /**
     * Show message in results box.
     * @param messageId The message to show.
     */
    private void showMessage(int messageId) {
        // Sets the text before switching visibility so the box never shows an old message.
        mNoResultsMessage.setText(messageId);
        mProgressBar.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mNoResultsBox.setVisibility(View.VISIBLE);
    }

    /**
     * Show infractions list.
     */
    private void showStreetsInfractions() {
        // Called only after the adapter has been refilled with the parsed results.
        mProgressBar.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mNoResultsBox.setVisibility(View.GONE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(StreetInfractions streetInfractions) {
        // Passes the street id under the STREET_ID key that StreetInfractionsActivity reads in
        // onCreate.
        Intent showStreetInfractionsActivity = new Intent(this, StreetInfractionsActivity.class);
        showStreetInfractionsActivity.putExtra("com.seldavan.iparque.enforcer.STREET_ID",
                streetInfractions.getStreet().getId());
        startActivity(showStreetInfractionsActivity);
    }

}
