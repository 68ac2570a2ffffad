/*
 * Lists streets with their infraction counts in a RecyclerView, colors each row by how many
 * infractions it has, and lets the user filter the list by street name. It holds a source list set
 * by addAll and a filtered list that the RecyclerView displays. filter rebuilds the filtered list
 * from the source list and then reports a full data change. A Context is kept to resolve the
 * colors and the plural count text at bind time, and each row passes its StreetInfractions to the
 * click listener.
 */
package com.seldavan.iparque.enforcer.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.data.StreetInfractions;

import java.util.ArrayList;
import java.util.List;

public class StreetsInfractionsAdapter
        extends RecyclerView.Adapter<StreetsInfractionsAdapter.StreetInfractionsViewHolder> {

    /**
     * Used at bind time to read the color and plural string resources.
     */
    private Context mContext;
    private List<StreetInfractions> mStreetsInfractions;
    /**
     * Rows currently displayed; both getItemCount and onBindViewHolder read only this list.
     */
    private List<StreetInfractions> mStreetsInfractionsFiltered;
    private OnStreetInfractionsClickListener mListener;

    public StreetsInfractionsAdapter(Context context, OnStreetInfractionsClickListener listener){

        mContext = context;
        mListener = listener;
        mStreetsInfractions = new ArrayList<>();
        mStreetsInfractionsFiltered = new ArrayList<>();
    }

    @Override
    public StreetInfractionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.street_infractions_item, parent, false);
        return new StreetInfractionsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StreetInfractionsViewHolder holder, final int position) {

        StreetInfractions infractions = mStreetsInfractionsFiltered.get(position);
        int numberInfractions = infractions.getNumberInfractions();

        int color;
        // The thresholds are inclusive: a count from 0 to 10 is green, 11 to 20 is orange, and 21
        // or more is red.
        if (numberInfractions <= 10)
            color = mContext.getResources().getColor(R.color.ip_green);
        else if (numberInfractions <= 20)
            color = mContext.getResources().getColor(R.color.ip_orange);
        else
            color = mContext.getResources().getColor(R.color.ip_red_light);

        // The same color tints both the icon and the street name, so the whole row shows one
        // severity.
        holder.mIcon.setColorFilter(color);
        holder.mStreetName.setText(infractions.getStreet().getName());
        holder.mStreetName.setTextColor(color);
        // The count is passed twice, once to choose the plural form and once as the format
        // argument, so a count of 1 and a count of 5 can use different wording.
        holder.mNumberInfractions.setText(
                mContext.getResources().getQuantityString(R.plurals.number_infractions,
                        numberInfractions, numberInfractions));
        holder.bind(infractions, mListener);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return mStreetsInfractionsFiltered.size();
    }

    public void addAll(List<StreetInfractions> streetsInfractions){
        // The caller's list becomes the filter source as it is, while its items are appended to
        // the displayed list after whatever that list already held.
        mStreetsInfractions = streetsInfractions;
        int size = mStreetsInfractionsFiltered.size();
        mStreetsInfractionsFiltered.addAll(streetsInfractions);
        notifyItemRangeInserted(size, streetsInfractions.size());
    }

    public void clear(){
        int size = mStreetsInfractionsFiltered.size();
        // Clearing leaves the source list untouched, so a later filter call with an empty query
        // shows those streets again.
        mStreetsInfractionsFiltered.clear();
        notifyItemRangeRemoved(0, size);
    }

    public void filter(String query){
        mStreetsInfractionsFiltered.clear();

        // A null or empty query shows every street in the source list.
        if (TextUtils.isEmpty(query)) {
            mStreetsInfractionsFiltered.addAll(mStreetsInfractions);

        } else {

            for (StreetInfractions streetInfraction: mStreetsInfractions){
                // This is a case-insensitive substring match on the street name only, so the query
                // main matches a street named Main Street.
                if (streetInfraction.getStreet().getName().toLowerCase().contains(query.toLowerCase())){
                    mStreetsInfractionsFiltered.add(streetInfraction);
                }
            }
        }
        notifyDataSetChanged();
    }

    public interface OnStreetInfractionsClickListener {
        void onItemClick(StreetInfractions streetInfractions);
    }

    public static class StreetInfractionsViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIcon;
        private TextView mStreetName;
        private TextView mNumberInfractions;

        public StreetInfractionsViewHolder(View itemView){
            super(itemView);

            mIcon = itemView.findViewById(R.id.icon);
            mStreetName = itemView.findViewById(R.id.street_name);
            mNumberInfractions = itemView.findViewById(R.id.number_infractions);
        }

        public void bind(final StreetInfractions item, final OnStreetInfractionsClickListener listener) {

            // Each bind replaces the click listener, so a reused row reports the street it shows
            // now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }
}
