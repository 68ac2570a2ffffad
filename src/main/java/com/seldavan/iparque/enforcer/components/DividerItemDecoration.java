package com.seldavan.iparque.enforcer.components;

import android.content.Context;

/**
 * Line drawn between the items of a list, across it for VERTICAL (1) and down it for HORIZONTAL
 * (0) orientation.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
