/*
 * Checks for a live network, then starts IssuedRecordsTask with this activity as its callback
 * while a loading view shows. processResponse hides that view, parses the XML reply, fills the
 * list and puts the record count in the toolbar title. A tap on a row passes the record's id to
 * WarningDetailsActivity. No network, a failed request, a parse error or an empty result each end
 * in one text shown through the content stub.
 */
package com.seldavan.iparque.enforcer.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.adapters.IssuedRecordAdapter;
import com.seldavan.iparque.enforcer.asynctasks.IssuedRecordsTask;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IIssuedRecordsTaskCallback;
import com.seldavan.iparque.enforcer.data.IssuedRecord;
import com.seldavan.iparque.enforcer.xml.parsers.IssuedRecordsXmlParser;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Lists the records the supervisor issued (registosEmitidosFiscal, no filter). A record opens
 * its details; the search action opens the search form for other records.
 */
public class IssuedRecordsActivity extends BaseActivity implements IIssuedRecordsTaskCallback {

    /**
     * Inflated in onCreate only when the task is started, so on the no-network path it stays an
     * uninflated stub.
     */
    private ViewStub loadingStub;
    /**
     * A ViewStub can be inflated only once, so showMessage, which inflates it, may run at most
     * once per screen; each path through onCreate and processResponse calls it no more than once.
     */
    private ViewStub contentStub;

    /**
     * Part of the activity layout itself, so it exists before any reply arrives and is only filled
     * on success.
     */
    private ListView issuedRecordsListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_issued_records);

        loadingStub = findViewById(R.id.loading_stub);
        issuedRecordsListView = findViewById(R.id.issued_records);
        contentStub = findViewById(R.id.content_stub);

        // The check uses the active network at creation time only; a network that appears later
        // does not restart the request.
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            loadingStub.setLayoutResource(R.layout.loading);
            loadingStub.inflate();
            // The task reports back through processResponse, the only place where the loading view
            // is hidden.
            new IssuedRecordsTask(this, this).execute();
        } else {
            showMessage(getResources().getString(R.string.network_connection_not_available_message));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.issued_records, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search_issued_records) {
            startActivity(new Intent(this, SearchIssuedRecordsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getSelfNavigationDrawerItem() {
        // Marks this screen's entry as selected in the navigation drawer.
        return R.id.issued_records;
    }

    @Override
    protected void goBack() {
        // Back opens the drawer instead of leaving, since this screen is reached from the drawer.
        openNavigationDrawer();
    }

    @Override
    public void processResponse(String response) {
        // After inflation, a ViewStub's visibility call acts on the view it inflated, so this
        // hides the loading layout.
        loadingStub.setVisibility(View.GONE);

        // An empty body or "0" counts as a failed request.
        if (response.equals("") || response.equals("0")) {
            showMessage(getResources().getString(R.string.request_error));
            return;
        }

        try {
            // The parser reads the reply as XML; malformed content throws and falls to the catch
            // below.
            final List<IssuedRecord> issuedRecords = new IssuedRecordsXmlParser().parse(new StringReader(response));

            // A well-formed reply with no records shows a message rather than an empty list.
            if (issuedRecords.size() == 0) {
                showMessage(getResources().getString(R.string.no_issued_records_message));
                return;
            }

            issuedRecordsListView.setAdapter(new IssuedRecordAdapter(this, issuedRecords));
            // The row's item is read back from the list view's adapter, so position maps to the
            // same IssuedRecord list passed in above.
            issuedRecordsListView.setOnItemClickListener((parent, view, position, id) -> {
                IssuedRecord issuedRecord = (IssuedRecord) issuedRecordsListView.getItemAtPosition(position);

                // No search extras, so the details screen comes back here.
                Intent intent = new Intent(IssuedRecordsActivity.this, WarningDetailsActivity.class);
                intent.putExtra("com.seldavan.iparque.enforcer.WARNING_NUMBER", issuedRecord.getId());
                startActivity(intent);
            });

            // For example, three records give the issued_records string followed by " (3)".
            getActionBarToolbar().setTitle(getResources().getString(R.string.issued_records) + " (" + issuedRecords.size() + ")");
        } catch (XmlPullParserException | IOException e) {
            showMessage(getResources().getString(R.string.request_error));
        }
    }

    /**
     * Uses R.layout.message, which supplies the TextView with id message that is looked up after
     * inflation.
     */
    private void showMessage(String text) {
        contentStub.setLayoutResource(R.layout.message);
        contentStub.inflate();

        TextView message = findViewById(R.id.message);
        message.setText(text);
    }
}
