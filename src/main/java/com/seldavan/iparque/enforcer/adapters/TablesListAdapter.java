/*
 * Shows Table entries in a two-line list, with each table's description and date, and tracks which
 * rows are selected for actions on several rows at once. ArrayAdapter inflates each row and fills
 * text1; getView then overwrites both lines and picks the row background from the selection state.
 * Selection changes and updateTables each trigger a full refresh.
 */
package com.seldavan.iparque.enforcer.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seldavan.iparque.enforcer.DateFormatter;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.data.Table;

import java.util.ArrayList;
import java.util.List;

public class TablesListAdapter extends ArrayAdapter<Table> {

    /**
     * Selected rows are keyed by position, and only selected positions are stored, so the array's
     * size equals the number of selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds;
    private List<Table> tables = new ArrayList<>();

    public TablesListAdapter(Context context, int resource, List<Table> tables) {

        // Passing android.R.id.text1 tells ArrayAdapter which view inside the given row layout to
        // fill.
        super(context, resource, android.R.id.text1, tables);

        this.tables = tables;
        mSelectedItemsIds = new SparseBooleanArray();
    }

    @Override
    public int getCount() {
        return tables.size();
    }

    @Override
    public Table getItem(int position) {
        return tables.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The row layout has to contain both text1 and text2, because the parent fills text1 and
        // this method then looks up both views.
        View view = super.getView(position, convertView, parent);

        TextView text1 = view.findViewById(android.R.id.text1);
        TextView text2 = view.findViewById(android.R.id.text2);

        Table item = tables.get(position);
        text1.setText(item.getDescription());
        text2.setText(DateFormatter.FORMAT_USER_FRIENDLY.format(item.getDate()));

        if (mSelectedItemsIds.get(position))
            view.setBackgroundResource(R.drawable.list_item_bg_selected);
        else
            view.setBackgroundResource(R.drawable.list_item_bg_normal);

        return view;
    }

    public void toggleSelection(int position) {
        // A position with no entry reads as false, so the first toggle on a row selects it and the
        // second deselects it.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        // A new array replaces the old one, so any array obtained earlier from getSelectedIds
        // keeps its old entries.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);

        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        // Returns the same array the adapter changes, not a copy.
        return mSelectedItemsIds;
    }

    public void updateTables(List<Table> tables){
        // Selection is kept by position and is not reset here, so the selection stays on the same
        // row positions after the list changes.
        this.tables = tables;
        notifyDataSetChanged();
    }
}
