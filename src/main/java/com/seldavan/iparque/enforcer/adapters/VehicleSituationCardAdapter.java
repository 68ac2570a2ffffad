/*
 * Builds one collapsible card per vehicle situation for a list view. Each card gets a colored
 * header with a title and icon, then name and value label pairs for its data, an optional message
 * line, and one button per action. Built cards are cached by position in situationCards, so each
 * position is inflated at most once and later getView calls return the same view, ignoring
 * convertView. Every action button carries its action object as its tag and shares the single
 * click listener given to the constructor, so that listener must read the tag to know which action
 * was pressed.
 */
package com.seldavan.iparque.enforcer.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.components.CollapsibleCard;
import com.seldavan.iparque.enforcer.data.CardData;
import com.seldavan.iparque.enforcer.data.VehicleSituationCard;
import com.seldavan.iparque.enforcer.data.VehicleSituationCardActionButton;

import java.util.ArrayList;
import java.util.List;

public class VehicleSituationCardAdapter extends BaseAdapter {
    private Context context;
    private List<VehicleSituationCard> vehicleSituations;
    private View.OnClickListener listener;
    /**
     * Cards built so far, indexed by position; positions not yet built hold null. getView returns
     * the stored card for any position that has one.
     */
    private ArrayList<CollapsibleCard> situationCards;

    /**
     * The listener is attached to every action button of every card. The cache is sized to the
     * list up front but starts empty and only grows inside getView.
     */
    public VehicleSituationCardAdapter(Context context, List<VehicleSituationCard> vehicleSituations,
                                       View.OnClickListener listener) {

        this.context = context;
        this.vehicleSituations = vehicleSituations;
        this.listener = listener;

        situationCards = new ArrayList<>(vehicleSituations.size());
    }

    @Override
    public int getCount() {
        return vehicleSituations.size();
    }

    @Override
    public VehicleSituationCard getItem(int position) {
        return vehicleSituations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's hash code, so distinct items can collide, and the id is only as
        // stable as that hash.
        return vehicleSituations.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Pads the cache with nulls up to and including position, so the set call at the end
        // cannot go out of bounds. For example, if position 3 is requested first on an empty
        // cache, four nulls are added.
        while (situationCards.size() <= position) {
            situationCards.add(null);
        }
        // A cached card is returned as it is, so changes made to the situation after the card was
        // first built are not shown.
        if (situationCards.get(position) != null) {
            return situationCards.get(position);
        }

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The card is inflated with no parent, so the XML root's layout params are not applied.
        // The cast requires the layout root to be a CollapsibleCard.
        CollapsibleCard vehicleSituationCard = (CollapsibleCard) layoutInflater.inflate(R.layout.vehicle_situation, null);

        VehicleSituationCard vehicleSituation = vehicleSituations.get(position);

        LinearLayout vehicleSituationHeaderLayout = (LinearLayout) vehicleSituationCard.findViewById(R.id.vehicle_situation_title_layout);
        TextView headerTextView = (TextView) vehicleSituationCard.findViewById(R.id.title);
        ImageView iconImageView = (ImageView) vehicleSituationCard.findViewById(R.id.icon);
        LinearLayout vehicleSituationLayout = (LinearLayout) vehicleSituationCard.findViewById(R.id.vehicle_situation_layout);

        // Color.parseColor throws on a string it cannot parse. Any exception, including one from a
        // null color, falls back to dark gray.
        try {
            vehicleSituationHeaderLayout.setBackgroundColor(Color.parseColor(vehicleSituation.getColor()));
        } catch (Exception e) {
            vehicleSituationHeaderLayout.setBackgroundColor(context.getResources().getColor(R.color.ip_dark_gray));
        }

        headerTextView.setText(vehicleSituation.getTitle());
        iconImageView.setImageResource(vehicleSituation.getIcon());

        // Card data section
        List<CardData> vehicleSituationData = vehicleSituation.getData();

        if (!vehicleSituationData.isEmpty()) {

            // One params object is shared by every value label in the loop, giving each label a
            // bottom margin of activity_vertical_margin that separates the pairs. Name labels keep
            // their inflated params.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin));

            for (CardData vehicleSituationDataPiece : vehicleSituationData) {
                TextView infoNameView = (TextView) layoutInflater.inflate(R.layout.card_name_label, null);
                TextView infoValueView = (TextView) layoutInflater.inflate(R.layout.card_value_label, null);

                infoNameView.setText(vehicleSituationDataPiece.getName());

                infoValueView.setText(vehicleSituationDataPiece.getValue());

                vehicleSituationLayout.addView(infoNameView);
                vehicleSituationLayout.addView(infoValueView);

                infoValueView.setLayoutParams(params);
            }
        }

        // Message section
        if (vehicleSituation.getMessage() != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin));

            // This view is created in code rather than inflated, so it has default TextView
            // styling.
            TextView fineAmountView = new TextView(context);
            fineAmountView.setText(vehicleSituation.getMessage());

            vehicleSituationLayout.addView(fineAmountView);

            fineAmountView.setLayoutParams(params);
        }

        // Action buttons section
        List<VehicleSituationCardActionButton> vehicleSituationActionButtons = vehicleSituation.getButtons();

        if (!vehicleSituationActionButtons.isEmpty()) {

            for (VehicleSituationCardActionButton vehicleSituationActionButton : vehicleSituationActionButtons) {
                Button actionButton = (Button) layoutInflater.inflate(R.layout.card_action_button, null);

                actionButton.setText(vehicleSituationActionButton.getName());
                // The tag lets the shared listener recover this button's action object through
                // getTag.
                actionButton.setTag(vehicleSituationActionButton);
                actionButton.setOnClickListener(listener);

                vehicleSituationLayout.addView(actionButton);
            }
        }

        // A single situation stays expanded. With two or more situations, every card starts
        // collapsed.
        if (vehicleSituations.size() > 1) {
            vehicleSituationCard.setCollapsed(true);
        }

        // Stores the card so that later calls for this position skip the whole build.
        situationCards.set(position, vehicleSituationCard);

        return vehicleSituationCard;
    }
}
