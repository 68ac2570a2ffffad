/*
 * Backs a list of infractions that can be narrowed by a case-insensitive substring of the name.
 * The full list and a filtered list are kept apart. Count, items and ids all read from the
 * filtered list. filter, clear and updateInfractions rebuild the filtered list from the full one
 * and then redraw.
 */
package com.seldavan.iparque.enforcer.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.seldavan.iparque.enforcer.data.Infraction;

import java.util.ArrayList;
import java.util.List;

public class InfractionsAdapter extends ArrayAdapter<Infraction> {

    private List<Infraction> infractions;
    private List<Infraction> filteredInfractions;

    public InfractionsAdapter(Context context, int resource, List<Infraction> infractions) {
        super(context, resource, infractions);
        this.infractions = infractions;
        // A separate copy, so clearing and refilling it never changes the caller's list.
        this.filteredInfractions = new ArrayList<>(infractions);
    }

    @Override
    public int getCount() {
        return filteredInfractions.size();
    }

    @Override
    public Infraction getItem(int position) {
        return filteredInfractions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the filtered list, so the same infraction gets a new id whenever
        // the filter changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    public void updateInfractions(List<Infraction> infractions) {
        this.infractions = infractions;
        // Filtering with empty text shows the new list unfiltered.
        filter("");
    }

    @Override
    public void clear() {
        filteredInfractions.clear();
        filteredInfractions.addAll(infractions);
        notifyDataSetChanged();
    }

    public void filter(String charText) {
        filteredInfractions.clear();

        // Empty or null text restores every infraction. Otherwise both sides are lower-cased, so
        // "park" matches "Parking zone".
        if (TextUtils.isEmpty(charText)) {
            filteredInfractions.addAll(infractions);
        } else {
            for (Infraction infraction : infractions) {
                if (infraction.getName().toLowerCase().contains(charText.toLowerCase())) {
                    filteredInfractions.add(infraction);
                }
            }
        }

        notifyDataSetChanged();
    }
}
