/*
 * Lists issued records with number, euro amount, license plate, infraction, street and date, and
 * supports selecting several rows for totals. getView caches the six TextViews in a holder stored
 * as the view's tag and sets the row background from the row's selection state. Selection is a
 * SparseBooleanArray keyed by list position and changed through toggleSelection or selectView,
 * both of which redraw. getAmount totals every record, while getAmountSelected totals only the
 * selected ones. updateIssuedRecords swaps the list without touching the selection.
 */
package com.seldavan.iparque.enforcer.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seldavan.iparque.enforcer.DateFormatter;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.data.IssuedRecord;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class IssuedRecordAdapter extends ArrayAdapter<IssuedRecord> {

    private Context context;
    private List<IssuedRecord> issuedRecords;

    private SparseBooleanArray selectedIssuedRecords;

    private NumberFormat numberFormat;

    public IssuedRecordAdapter(Context context, List<IssuedRecord> issuedRecords) {
        super(context, R.layout.issued_record, issuedRecords);
        this.context = context;
        this.issuedRecords = issuedRecords;
        selectedIssuedRecords = new SparseBooleanArray();
        this.numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
    }

    @Override
    public int getCount() {
        return issuedRecords.size();
    }

    @Override
    public IssuedRecord getItem(int position) {
        return issuedRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the record's hashCode, so records with equal hashes share an id.
        return issuedRecords.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IssuedRecordHolder holder = new IssuedRecordHolder();

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.issued_record, null);

            holder.numberView = (TextView) convertView.findViewById(R.id.number);
            holder.amountView = (TextView) convertView.findViewById(R.id.amount);
            holder.licensePlateView = (TextView) convertView.findViewById(R.id.license_plate);
            holder.infractionView = (TextView) convertView.findViewById(R.id.infraction);
            holder.streetView = (TextView) convertView.findViewById(R.id.street);
            holder.dateView = (TextView) convertView.findViewById(R.id.date);
            convertView.setTag(holder);
        } else {
            holder = (IssuedRecordHolder) convertView.getTag();
        }

        IssuedRecord issuedRecord = issuedRecords.get(position);

        holder.numberView.setText(issuedRecord.getNumber());
        // Formatted for the default locale; for example, 12.5 shows as "12,5 €" where the decimal
        // separator is a comma.
        holder.amountView.setText(numberFormat.format(issuedRecord.getAmount()) + " €");
        holder.licensePlateView.setText(issuedRecord.getLicensePlate());
        holder.infractionView.setText(issuedRecord.getInfraction());
        holder.streetView.setText(issuedRecord.getStreet());
        holder.dateView.setText(DateFormatter.FORMAT_USER_FRIENDLY.format(issuedRecord.getDate()));

        // The background is set in both branches because a recycled row may still show the
        // previous position's selected background.
        if(selectedIssuedRecords.get(position)){
            convertView.setBackgroundResource(R.drawable.list_item_bg_selected);
        } else {
            convertView.setBackgroundResource(R.drawable.list_item_bg_normal);
        }

        return convertView;
    }

    public double getAmount() {
        double amount = 0;
        // Sums every record in the list, whether selected or not. An empty list gives 0.
        for (IssuedRecord issuedRecord : issuedRecords) {
            amount += issuedRecord.getAmount();
        }

        return amount;
    }

    public double getAmountSelected() {
        double amount = 0;
        // Walks the stored keys and reads each position from the current list. For example,
        // selected positions 0 and 2 with amounts 10 and 5.5 give 15.5. The valueAt check holds
        // for every entry that selectView adds.
        for (int i = 0; i < selectedIssuedRecords.size(); i++) {
            if(selectedIssuedRecords.valueAt(i))
                amount += issuedRecords.get(selectedIssuedRecords.keyAt(i)).getAmount();
        }

        return amount;
    }

    public void toggleSelection(int position){
        // Positions never stored read false, so the first toggle selects.
        selectView(position,!selectedIssuedRecords.get(position));
    }

    public void removeSelection(){
        // Replaces the array instead of clearing it, so an array the caller got earlier from
        // getSelectedIds keeps the old keys.
        selectedIssuedRecords = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value){
        // Only true is kept, and false removes the key, so getSelectedCount equals the number of
        // selected rows.
        if(value)
            selectedIssuedRecords.put(position,value);
        else
            selectedIssuedRecords.delete(position);

        notifyDataSetChanged();
    }

    public int getSelectedCount(){
        return selectedIssuedRecords.size();
    }

    public void updateIssuedRecords(List<IssuedRecord> issuedRecords) {
        // The selection is not reset here, so old position keys stay valid only if the new list is
        // at least as long. getAmountSelected reads them against this list.
        this.issuedRecords = issuedRecords;

        notifyDataSetChanged();
    }

    public SparseBooleanArray getSelectedIds(){
        // Returns the field itself, so the caller sees later changes and its own edits change the
        // adapter's selection.
        return selectedIssuedRecords;
    }

    private static class IssuedRecordHolder {
        public TextView numberView;
        public TextView amountView;
        public TextView licensePlateView;
        public TextView infractionView;
        public TextView streetView;
        public TextView dateView;
    }
}
