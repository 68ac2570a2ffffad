/*
 * Lists every stored picture record from PicturesDataSource in a RecyclerView, or shows a
 * no-results box when there are none. The list is reloaded on each resume and whenever a local
 * broadcast with the uploader action arrives. The receiver is registered in onResume and
 * unregistered in onPause, so updates arrive only while the activity is in the foreground and the
 * two calls must stay paired. The synchronize menu item enqueues a one-time PicturesUploaderWorker
 * through WorkManager, and back navigation opens the navigation drawer.
 */
package com.seldavan.iparque.enforcer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.adapters.PicturesStateAdapter;
import com.seldavan.iparque.enforcer.components.DividerItemDecoration;
import com.seldavan.iparque.enforcer.data.Picture;
import com.seldavan.iparque.enforcer.datasources.PicturesDataSource;
import com.seldavan.iparque.enforcer.pictures.PicturesUploaderWorker;

import java.util.List;

public class PicturesStateActivity extends BaseActivity {

    private PicturesDataSource mPicturesDataSource;
    private RecyclerView mRecyclerView;
    private PicturesStateAdapter mAdapter;
    private NestedScrollView mNoResultsBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pictures_state);

        mRecyclerView = findViewById(R.id.rv_pictures);
        mNoResultsBox = findViewById(R.id.pictures_no_results);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), 1));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mPicturesDataSource = new PicturesDataSource(this.getApplicationContext());

        mAdapter = new PicturesStateAdapter(getApplicationContext());
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        loadPictures();
        IntentFilter filter = new IntentFilter("com.seldavan.iparque.enforcer.pictures.PicturesUploaderService");
        // Only local broadcasts with exactly this action string reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(picturesUploaderServiceReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(picturesUploaderServiceReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getSelfNavigationDrawerItem() {
        return R.id.pictures_state;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pictures_state, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == android.R.id.home) {
            goBack();
            return true;
        }
        else if(id == R.id.synchronize) {
            // A one-time request with no constraints; each tap enqueues a new, independent
            // request.
            WorkRequest worker = new OneTimeWorkRequest.Builder(PicturesUploaderWorker.class).build();
            WorkManager.getInstance(getApplicationContext()).enqueue(worker);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void goBack() {
        // Back opens the navigation drawer instead of closing this screen.
        openNavigationDrawer();
    }

    /**
     * The intent's contents are ignored, and every broadcast triggers a full reload.
     */
    private BroadcastReceiver picturesUploaderServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadPictures();
        }
    };

    private void loadPictures() {
        // Clearing first keeps repeated reloads from duplicating rows. Exactly one of the list and
        // the no-results box is left visible.
        mAdapter.clear();

        List<Picture> pictures = mPicturesDataSource.getAll();
        if(pictures.size() > 0) {
            mAdapter.addAll(pictures);
            showItems();
        }
        else {
            showNoPicturesToUpload();
        }
    }

    private void showNoPicturesToUpload() {
        mRecyclerView.setVisibility(View.GONE);
        mNoResultsBox.setVisibility(View.VISIBLE);
    }

    private void showItems() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mNoResultsBox.setVisibility(View.GONE);
    }
}
