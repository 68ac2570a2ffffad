/*
 * Binds enforced street sections to RecyclerView rows. Each row shows the section name, enforced
 * and total spot counts, start and end times, an optional duration target with a progress bar, and
 * pause, resume and cancel buttons. The host passes a listener at construction and supplies data
 * through replaceData, which swaps the list and redraws every row. Each bind asks helper checks
 * which controls the item allows and reattaches click handlers that pass the bound item to the
 * listener. A recycled row therefore always reports the item it currently shows.
 */
package com.seldavan.iparque.enforcer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.components.StreetSectionEnforcementProgressBar;
import com.seldavan.iparque.enforcer.data.EnforcedStreet;
import com.seldavan.iparque.enforcer.helpers.EnforcedStreetViewHelper;
import com.seldavan.iparque.enforcer.helpers.StreetSectionEnforcementHelper;

import java.util.ArrayList;
import java.util.List;

public class EnforcedStreetsAdapter extends RecyclerView.Adapter<EnforcedStreetsAdapter.EnforcedStreetsViewHolder> {

    /**
     * The host implements these callbacks. Each one receives the EnforcedStreet of the row that
     * was clicked, with one method per clickable area.
     */
    public interface OnEnforcedStreetClickListener {
        void onItemClick(EnforcedStreet enforcedStreet);

        void onPauseClick(EnforcedStreet enforcedStreet);

        void onResumeClick(EnforcedStreet enforcedStreet);

        void onCancelClick(EnforcedStreet enforcedStreet);
    }

    private Context context;
    private List<EnforcedStreet> enforcedStreets;
    private OnEnforcedStreetClickListener listener;

    public EnforcedStreetsAdapter(Context context, OnEnforcedStreetClickListener listener) {
        this.context = context;
        this.listener = listener;

        // The list starts empty so the view can bind before the first replaceData call.
        enforcedStreets = new ArrayList<>();
    }

    @Override
    public EnforcedStreetsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent for its layout params but not attached, because
        // RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.enforced_street_item, parent, false);
        return new EnforcedStreetsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(EnforcedStreetsViewHolder holder, int position) {
        EnforcedStreet enforcedStreet = enforcedStreets.get(position);

        holder.streetSectionName.setText(enforcedStreet.getStreetSection().getName());
        holder.numberSpotsEnforced.setText(String.valueOf(enforcedStreet.getNumberSpotsEnforced()));
        holder.numberSpots.setText(String.valueOf(enforcedStreet.getNumberSpots()));
        holder.startTime.setText(EnforcedStreetViewHelper.getStartingTime(enforcedStreet));
        holder.endTime.setText(EnforcedStreetViewHelper.getEndingTime(enforcedStreet));

        // The target and progress bar show only when both the expected and the actual duration are
        // positive; for example, expected 60 with actual 0 hides both. Setting VISIBLE in the
        // other branch undoes a GONE left on a recycled holder by an earlier item.
        if (enforcedStreet.getExpectedEnforcementDuration() <= 0 || enforcedStreet.getEnforcementDuration() <= 0) {
            holder.enforcementDurationTarget.setVisibility(View.GONE);
            holder.enforcementDurationProgressBar.setVisibility(View.GONE);
        } else {
            holder.enforcementDurationTarget.setText(EnforcedStreetViewHelper.getEnforcementDurationTarget(context, enforcedStreet));

            holder.enforcementDurationProgressBar.setEnforcementDurationTarget(enforcedStreet.getExpectedEnforcementDuration(), enforcedStreet.getEnforcementDuration());

            holder.enforcementDurationTarget.setVisibility(View.VISIBLE);
            holder.enforcementDurationProgressBar.setVisibility(View.VISIBLE);
        }

        // Each button's visibility is set in both branches because holders are reused across
        // items. The resume check also needs the context.
        if (StreetSectionEnforcementHelper.canPause(enforcedStreet))
            holder.pauseButton.setVisibility(View.VISIBLE);
        else
            holder.pauseButton.setVisibility(View.GONE);

        if (StreetSectionEnforcementHelper.canResume(context, enforcedStreet))
            holder.resumeButton.setVisibility(View.VISIBLE);
        else
            holder.resumeButton.setVisibility(View.GONE);

        if (StreetSectionEnforcementHelper.canCancel(enforcedStreet))
            holder.cancelButton.setVisibility(View.VISIBLE);
        else
            holder.cancelButton.setVisibility(View.GONE);

        // Listeners are rebound on every bind because each anonymous handler captures the item. A
        // handler left over on a recycled holder would otherwise report the earlier item.
        holder.bindItem(enforcedStreet, listener);
        holder.bindPauseButton(enforcedStreet, listener);
        holder.bindResumeButton(enforcedStreet, listener);
        holder.bindCancelButton(enforcedStreet, listener);
    }

    @Override
    public int getItemCount() {
        int count = 0;

        // replaceData can store null, which counts as zero rows here instead of throwing.
        if (enforcedStreets != null)
            count = enforcedStreets.size();

        return count;
    }

    /**
     * Keeps the caller's list reference itself, so changes the caller makes to it later appear
     * only after another notify. notifyDataSetChanged rebinds every visible row.
     */
    public void replaceData(List<EnforcedStreet> enforcedStreets) {
        this.enforcedStreets = enforcedStreets;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once when the holder is created, so a bind only sets text,
     * visibility and listeners.
     */
    static class EnforcedStreetsViewHolder extends RecyclerView.ViewHolder {

        private TextView streetSectionName;
        private TextView numberSpotsEnforced;
        private TextView numberSpots;
        private TextView startTime;
        private TextView endTime;
        private TextView enforcementDurationTarget;
        private StreetSectionEnforcementProgressBar enforcementDurationProgressBar;
        private ImageButton pauseButton;
        private ImageButton resumeButton;
        private ImageButton cancelButton;

        private EnforcedStreetsViewHolder(View itemView) {
            super(itemView);

            streetSectionName = (TextView) itemView.findViewById(R.id.street_section_name);
            numberSpotsEnforced = (TextView) itemView.findViewById(R.id.number_spots_enforced);
            numberSpots = (TextView) itemView.findViewById(R.id.number_spots);

            startTime = (TextView) itemView.findViewById(R.id.starting_time);
            endTime = (TextView) itemView.findViewById(R.id.ending_time);
            enforcementDurationTarget = (TextView) itemView.findViewById(R.id.enforcement_duration_target);
            enforcementDurationProgressBar = (StreetSectionEnforcementProgressBar) itemView.findViewById(R.id.enforcement_duration_progress_bar);
            pauseButton = (ImageButton) itemView.findViewById(R.id.pause_street_section_enforcement);
            resumeButton = (ImageButton) itemView.findViewById(R.id.resume_street_section_enforcement);
            cancelButton = (ImageButton) itemView.findViewById(R.id.cancel_street_section_enforcement);
        }

        /**
         * A click anywhere on the row reports the item through onItemClick.
         */
        private void bindItem(final EnforcedStreet item, final OnEnforcedStreetClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(item);
                }
            });
        }

        /**
         * Pause, resume and cancel handlers are attached even while a button is GONE. A GONE view
         * receives no clicks, so only visible buttons reach the listener.
         */
        private void bindPauseButton(final EnforcedStreet item, final OnEnforcedStreetClickListener listener) {
            pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onPauseClick(item);
                }
            });
        }

        private void bindResumeButton(final EnforcedStreet item, final OnEnforcedStreetClickListener listener) {
            resumeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onResumeClick(item);
                }
            });
        }

        private void bindCancelButton(final EnforcedStreet item, final OnEnforcedStreetClickListener listener) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCancelClick(item);
                }
            });
        }
    }
}
