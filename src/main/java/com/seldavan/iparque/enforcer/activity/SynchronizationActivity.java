/*
 * Lets the user pick database tables and synchronize them. onCreate loads the tables from
 * SynchronizationDataSource into a multiple-choice list. Each tap toggles the row in the adapter
 * and starts, retitles or finishes a toolbar action mode. The mode's synchronize item collects the
 * selected table names and runs TablesSynchronizer, whose synchronizationDone callback finishes
 * the mode. Ending the mode clears the selection, sets mActionMode back to null and reloads the
 * tables, so mActionMode is non-null only while a mode is open.
 */
package com.seldavan.iparque.enforcer.activity;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;

import com.seldavan.iparque.enforcer.ITablesSynchronizerCallback;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.TablesSynchronizer;
import com.seldavan.iparque.enforcer.adapters.TablesListAdapter;
import com.seldavan.iparque.enforcer.data.Table;
import com.seldavan.iparque.enforcer.datasources.SynchronizationDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Main activity for data synchronization.
 */
public class SynchronizationActivity extends BaseActivity {

    /**
     * The synchronization data source to retrieve the tables to be synchronized.
     */
    private SynchronizationDataSource synchronizationDataSource;
    /**
     * The tables list.
     */
    private TablesListAdapter tablesListAdapter;
    /**
     * Toolbar action modes for the activity.
     */
    private ActionMode mActionMode;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_synchronization);

        // Kept in a field because onDestroyActionMode opens it again to reload the tables.
        synchronizationDataSource = new SynchronizationDataSource(getApplicationContext());
        synchronizationDataSource.open();
        List<Table> tables = synchronizationDataSource.getTables();
        synchronizationDataSource.close();

        tablesListAdapter = new TablesListAdapter(this, R.layout.simple_list_item_2, tables);
        ListView tablesListView = (ListView) findViewById(R.id.tables);
        // The adapter keeps its own selection record, which is what the synchronize action reads.
        tablesListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        tablesListView.setAdapter(tablesListAdapter);
        tablesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemSelect(position);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getSelfNavigationDrawerItem() {
        // Tells BaseActivity which navigation drawer entry belongs to this screen.
        return R.id.data_synchronization;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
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
    protected void goBack() {
        // Going back opens the navigation drawer instead of closing the screen.
        openNavigationDrawer();
    }

    /**
     * List item select or deselect.
     * @param position The given item.
     */
    private void onListItemSelect(int position) {
        // Toggles first and counts afterwards, so the count already includes this tap.
        tablesListAdapter.toggleSelection(position);
        int selectedCount = tablesListAdapter.getSelectedCount();

        // The first selected row starts the mode, and deselecting the last row finishes it. For
        // example, tapping one row gives a count of 1 with no mode, so a mode starts; tapping it
        // again gives 0 with a mode open, so the mode is finished.
        if (selectedCount > 0 && mActionMode == null) {
            mActionMode = startSupportActionMode(new ActionModeCallback());
        } else if (selectedCount == 0 && mActionMode != null) {
            mActionMode.finish();
        }

        if (mActionMode != null) {
            // For example, three selected rows give a title of "3 " followed by the tables string.
            mActionMode.setTitle(String.valueOf(selectedCount) + " " + getResources().getString(R.string.tables));
        }
    }

    /**
     * Toolbar action modes callbacks for synchronization activity.
     */
    private class ActionModeCallback implements ActionMode.Callback, ITablesSynchronizerCallback {

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.synchronization_activity_context_menu, menu);
            // Returning true lets the mode open with the context menu inflated.
            return true;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu was not changed.
            return false;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int itemId = item.getItemId();
            if (itemId == R.id.synchronize) {
                List<String> selectedTables = new ArrayList<>();
                SparseBooleanArray selected = tablesListAdapter.getSelectedIds();

                // Walks the sparse array from its last entry to its first. Keys are list
                // positions, and only entries whose value is true count, so the names are
                // collected in descending position order.
                for (int i = selected.size()-1; i >= 0; i--)
                {
                    if (selected.valueAt(i))
                    {
                        Table table = tablesListAdapter.getItem(selected.keyAt(i));
                        selectedTables.add(table.getName());
                    }
                }

                // When no true entries are found, nothing runs and the mode stays open.
                if (!selectedTables.isEmpty()) {
                    // The activity is the context, and this callback receives synchronizationDone.
                    TablesSynchronizer tablesSynchronizer = new TablesSynchronizer(SynchronizationActivity.this, this);
                    tablesSynchronizer.synchronize(selectedTables);
                }
            }

            // Returns true for every item, so each click is treated as handled.
            return true;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing the selection and nulling the field lets the next tap start a fresh mode.
            tablesListAdapter.removeSelection();
            mActionMode = null;

            // Reloads the tables from the data source so the list shows their state after
            // synchronization.
            synchronizationDataSource.open();
            List<Table> tables = synchronizationDataSource.getTables();
            synchronizationDataSource.close();
            tablesListAdapter.updateTables(tables);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void synchronizationDone() {
            // The mode may already have been closed by deselecting every row, so it is finished
            // only if still open.
            if (mActionMode != null) {
                mActionMode.finish();
            }
        }
    }
}
