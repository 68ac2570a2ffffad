/*
 * Lists issued records in a RecyclerView, showing each record's plate, infraction and time, and
 * lets the user narrow them with a text query. The adapter keeps two lists: a source list set by
 * addAll, and a filtered list that the RecyclerView actually shows, so the item count and binding
 * read only the filtered one. filter rebuilds the filtered list from the source list. Each bound
 * row forwards clicks to the listener given to the constructor.
 */
package com.seldavan.iparque.enforcer.adapters;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.iparque.enforcer.DateFormatter;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.data.IssuedRecord;

import java.util.ArrayList;
import java.util.List;

public class StreetInfractionsAdapter extends RecyclerView.Adapter<StreetInfractionsAdapter.StreetInfractionsViewHolder> {

    /**
     * Source list for filter; addAll replaces it with the caller's own list reference instead of
     * copying the items.
     */
    private List<IssuedRecord> mStreetsInfractions;
    /**
     * Rows currently displayed; every position the RecyclerView uses indexes into this list.
     */
    private List<IssuedRecord> mStreetsInfractionsFiltered;
    private OnStreetInfractionClickListener mListener;

    public StreetInfractionsAdapter(OnStreetInfractionClickListener listener){
        mListener = listener;
        mStreetsInfractions = new ArrayList<>();
        mStreetsInfractionsFiltered = new ArrayList<>();
    }

    @Override
    public StreetInfractionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.street_infraction_item, parent, false);
        return new StreetInfractionsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StreetInfractionsViewHolder holder, final int position) {

        IssuedRecord infractions = mStreetsInfractionsFiltered.get(position);

        holder.mIcon.setColorFilter(Color.BLACK);
        holder.mLicensePlate.setText(infractions.getLicensePlate());
        holder.mInfraction.setText(infractions.getInfraction());
        // Only the time part of the record's date is shown, using the shared time format.
        holder.mTime.setText(DateFormatter.FORMAT_TIME.format(infractions.getDate()));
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

    public void addAll(List<IssuedRecord> streetsInfractions){
        // The source list is replaced while the displayed list is appended to, so a later filter
        // call draws only from the list given in the most recent addAll call.
        mStreetsInfractions = streetsInfractions;
        int size = mStreetsInfractionsFiltered.size();
        mStreetsInfractionsFiltered.addAll(streetsInfractions);
        notifyItemRangeInserted(size, streetsInfractions.size());
    }

    public void clear(){
        // Only the displayed list is emptied; the source list stays, so a later filter call can
        // bring those rows back.
        int size = mStreetsInfractionsFiltered.size();
        mStreetsInfractionsFiltered.clear();
        notifyItemRangeRemoved(0, size);
    }

    public void filter(String query){
        mStreetsInfractionsFiltered.clear();

        // TextUtils.isEmpty is true for null as well as for an empty string, and in both cases the
        // full source list is shown again.
        if (TextUtils.isEmpty(query)) {
            mStreetsInfractionsFiltered.addAll(mStreetsInfractions);

        } else {

            for (IssuedRecord streetInfraction: mStreetsInfractions){
                // Matching is a case-insensitive substring test on either the plate or the
                // infraction, so the query ab matches the plate 12-AB-34.
                if (streetInfraction.getLicensePlate().toLowerCase().contains(query.toLowerCase())
                        || streetInfraction.getInfraction().toLowerCase().contains(query.toLowerCase())){
                    mStreetsInfractionsFiltered.add(streetInfraction);
                }
            }
        }
        // A full refresh is used because rows may have been removed or added at any position.
        notifyDataSetChanged();
    }

    public interface OnStreetInfractionClickListener {
        void onItemClick(IssuedRecord streetInfractions);
    }

    static class StreetInfractionsViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIcon;
        private TextView mLicensePlate;
        private TextView mInfraction;
        private TextView mTime;

        StreetInfractionsViewHolder(View itemView){
            super(itemView);

            mIcon = itemView.findViewById(R.id.icon);
            mLicensePlate = itemView.findViewById(R.id.license_plate);
            mInfraction = itemView.findViewById(R.id.infraction);
            mTime = itemView.findViewById(R.id.time);
        }

        void bind(final IssuedRecord item, final OnStreetInfractionClickListener listener) {

            // A new click listener is set on every bind, so a recycled row reports the record it
            // shows now rather than the one it showed before.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }
}
