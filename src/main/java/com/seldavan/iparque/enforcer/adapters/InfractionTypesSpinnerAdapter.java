/*
 * A spinner adapter that shows each infraction type's name in upper case in the closed spinner.
 * getView inflates the simple spinner item layout only when no view is recycled, then writes into
 * its standard text1 TextView. It skips the text if that view is missing. Dropdown rows are left
 * to the superclass, which uses the resource ids given to the constructor.
 */
package com.seldavan.iparque.enforcer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.data.InfractionType;

import java.util.List;

public class InfractionTypesSpinnerAdapter extends ArrayAdapter<InfractionType> {

    private Context context;
    private List<InfractionType> infractionTypes;

    public InfractionTypesSpinnerAdapter(Context context, int resource, int textViewResourceId, List<InfractionType> infractionTypes) {
        super(context, resource, textViewResourceId, infractionTypes);
        this.context = context;
        this.infractionTypes = infractionTypes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.simple_spinner_item, null);
        }

        // Recycled views are looked up again each time, so a reused view gets the text of the row
        // now being shown.
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        if(textView != null) {
            textView.setText(infractionTypes.get(position).getName().toUpperCase());
        }

        return convertView;
    }
}
