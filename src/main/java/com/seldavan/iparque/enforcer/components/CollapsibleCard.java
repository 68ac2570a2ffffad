/*
 * Inflates a layout named by XML attributes into this LinearLayout, then wires a header view so
 * each click flips the collapsed flag and animates a toggleable view closed or open. An optional
 * status view is rotated to show state: 180 degrees when expanded, 0 when collapsed. setCollapsed
 * changes visibility at once without animation, while header clicks go through the animation
 * helper; both keep the rotation in step.
 */
package com.seldavan.iparque.enforcer.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.helpers.ViewAnimationHelper;

/**
 * A collapsible area and a card-like display
 *
 * This class implements a card and its collapsing/expanding functionality.
 * Clicking the header view toggles the toggleable view.
 */
public class CollapsibleCard extends LinearLayout {

    private boolean isCollapsed;
    private View toggleable;
    private View rotatableStatusView;

    public CollapsibleCard(Context context) {
        super(context);
        isCollapsed = false;
    }

    public CollapsibleCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.isCollapsed = false;

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray styles = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CollapsibleCard,
                0, 0);

        int layout = 0;
        int header = 0;
        int toggleableId = 0;
        int rotatable = 0;

        try {
            // A result of 0 means that attribute was not given; recycling in finally releases the
            // TypedArray even if a read throws.
            layout = styles.getResourceId(0, 0);
            header = styles.getResourceId(2, 0);
            toggleableId = styles.getResourceId(3, 0);
            rotatable = styles.getResourceId(1, 0);
        } finally {
            styles.recycle();
        }

        // Without a layout, header or toggleable id nothing is inflated and the card stays an
        // empty LinearLayout; the rotatable id is optional.
        if (layout == 0 || header == 0 || toggleableId == 0) {
            return;
        }

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(layout, this, true);
        View headerView = findViewById(header);
        this.toggleable = findViewById(toggleableId);
        this.rotatableStatusView = findViewById(rotatable);

        // If either view is not found in the inflated layout no click listener is installed, so
        // the card never toggles from clicks.
        if (headerView == null || this.toggleable == null) {
            return;
        }

        // Sets the initial rotation to match the expanded default before any click.
        updateStatusViewRotation();

        headerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                isCollapsed = !isCollapsed;
                updateView();
            }
        });
    }

    /**
     * Collapses/Expands the element depending on passed parameter
     * @param collapsed set true to collapse the toggleable element.
     */
    public void setCollapsed(boolean collapsed) {
        this.isCollapsed = collapsed;

        // The flag is stored even with no toggleable view, so isCollapsed reports the request
        // regardless.
        if (this.toggleable == null) {
            return;
        }

        if (collapsed) {
            this.toggleable.setVisibility(GONE);
        } else {
            this.toggleable.setVisibility(VISIBLE);
        }

        updateStatusViewRotation();
    }

    private void updateView() {
        if (this.toggleable == null) {
            return;
        }

        if (this.isCollapsed) {
            ViewAnimationHelper.collapse(this.toggleable);
        } else {
            ViewAnimationHelper.expand(this.toggleable);
        }

        updateStatusViewRotation();
    }

    private void updateStatusViewRotation() {
        if (this.rotatableStatusView != null) {
            this.rotatableStatusView.setRotation(this.isCollapsed ? 0 : 180);
        }
    }

    /**
     * @return true if the card is collapsed;
     */
    public boolean isCollapsed() {
        return isCollapsed;
    }
}
