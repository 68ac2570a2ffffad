/*
 * Lists collections as rows showing a parking meter number, an amount formatted for the device
 * locale with a euro sign, and a date, and can total their amounts. getView inflates the
 * collection row layout only when no view is recycled and caches its three TextViews in a holder
 * stored as the view's tag. For each row it looks up the parking meter through a data source
 * opened in the constructor. getAmount sums the whole list passed in, whatever is on screen.
 */
package com.seldavan.iparque.enforcer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seldavan.iparque.enforcer.DateFormatter;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.data.Collection;
import com.seldavan.iparque.enforcer.data.ParkingMeter;
import com.seldavan.iparque.enforcer.datasources.ParkingMeterDataSource;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class CollectionsAdapter extends ArrayAdapter<Collection> {

    private Context context;
    private List<Collection> collections;

    private ParkingMeterDataSource parkingMeterDS;

    private NumberFormat numberFormat;

    public CollectionsAdapter(Context context, List<Collection> collections) {
        super(context, R.layout.issued_record, collections);
        this.context = context;
        this.collections = collections;
        // The data source is created once here and queried on every bind in getView.
        this.parkingMeterDS = new ParkingMeterDataSource(context);
        this.numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
    }

    @Override
    public int getCount() {
        return collections.size();
    }

    @Override
    public Collection getItem(int position) {
        return collections.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the item's hashCode, so two items with equal hashes report the same id.
        return collections.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollectionHolder holder = new CollectionHolder();

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.collection, null);

            holder.parkingMeterView = (TextView) convertView.findViewById(R.id.parkingMeter);
            holder.amountView = (TextView) convertView.findViewById(R.id.amount);
            holder.dateView = (TextView) convertView.findViewById(R.id.date);
            convertView.setTag(holder);
        } else {
            holder = (CollectionHolder) convertView.getTag();
        }

        Collection collection = collections.get(position);
        // The meter is read again on every bind; if no meter matches the id, the number column is
        // left blank instead of failing.
        ParkingMeter parkingMeter = parkingMeterDS.getById(collection.getParkingMeterId());
        String parkingMeterText = "";
        if(parkingMeter != null)
            parkingMeterText = parkingMeter.getNumber();

        holder.parkingMeterView.setText(parkingMeterText);
        // NumberFormat follows the default locale, so an amount of 2.5 shows as "2,5 €" in a
        // locale that uses a decimal comma.
        holder.amountView.setText(numberFormat.format(collection.getAmount()) + " €");
        try {
            // Any exception thrown while formatting the date leaves the date field empty, so one
            // bad record cannot break the row.
            holder.dateView.setText(DateFormatter.FORMAT_USER_FRIENDLY.format(collection.getDate()));
        }catch (Exception e){
            holder.dateView.setText("");
        }

        return convertView;
    }

    /**
     * Adds up every collection in the backing list. For example, amounts 1.5 and 2.0 give 3.5, and
     * an empty list gives 0.
     */
    public double getAmount() {
        double amount = 0;
        for (Collection collection : collections) {
            amount += collection.getAmount();
        }

        return amount;
    }

    /**
     * Holds the row's views so that a recycled row skips the findViewById lookups.
     */
    private static class CollectionHolder {
        public TextView parkingMeterView;
        public TextView amountView;
        public TextView dateView;
    }
}
