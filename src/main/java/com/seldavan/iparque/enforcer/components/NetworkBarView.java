/*
 * Draws a row of bars of rising height onto the canvas, reusing one GradientDrawable for every
 * bar. Bar count, active count, colors and gap come from XML attributes with defaults; the first
 * mNumberActiveBars bars are filled with the active color and the rest with the inactive fill and
 * a 2-pixel border. setNumberActiveBars and setActiveBarsColor change state and request a redraw.
 */
package com.seldavan.iparque.enforcer.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.seldavan.iparque.enforcer.R;

public class NetworkBarView extends View {
    private int mNumberBars;
    private int mNumberActiveBars;
    private int mActiveBarsColor;
    private int mInactiveBarsColor;
    private int mInactiveBarsBorderColor;
    private int mSpaceBetweenBars;

    private GradientDrawable mGradientDrawable;

    public NetworkBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // get styles
        TypedArray styles = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.NetworkBarView,
                0, 0);

        try {
            // Defaults give 5 bars, all active, with a 10-pixel gap; mNumberBars must be at least
            // 1 because onDraw divides by it.
            mNumberBars = styles.getInteger(4, 5);
            mNumberActiveBars = styles.getInteger(3, 5);
            mActiveBarsColor = styles.getColor(
                    0,
                    context.getResources().getColor(R.color.ip_green));
            mInactiveBarsColor = styles.getColor(
                    2,
                    context.getResources().getColor(R.color.ip_white));
            mInactiveBarsBorderColor = styles.getColor(
                    1,
                    context.getResources().getColor(R.color.ip_dark_gray));
            mSpaceBetweenBars = styles.getDimensionPixelSize(
                    5,
                    10);
        } finally {
            styles.recycle();
        }

        mGradientDrawable = new GradientDrawable();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // calculate width and height for each bar
        // the placement should be left-to-right and bottom-to-top
        // the heights should proceed in increments of 1/n where n is the number of bars

        // the horizontal space taken by the gaps between bars
        int horizontalSpaceBetweenBars = (mNumberBars - 1) * mSpaceBetweenBars;

        // the horizontal space available for bars
        int totalHorizontalSpaceAvailable =
                getWidth() - getPaddingLeft() - getPaddingRight() - horizontalSpaceBetweenBars;

        // every space is equidistant
        int barWidth = totalHorizontalSpaceAvailable / mNumberBars;
        // Example: width 100 with no padding, 5 bars and gap 10 gives (100 - 40) / 5 = 12 px per
        // bar, and height 50 gives bars 10, 20, 30, 40, 50 px tall; integer division can leave
        // spare pixels at the right and top.
        int barHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / mNumberBars;

        int xi = getPaddingLeft();
        int xf;

        // The first bar's top sits one barHeight above the bottom padding edge; each pass raises
        // the top by another barHeight while the bottom stays fixed, so bar i is (i + 1) *
        // barHeight tall.
        int yi = getHeight() - getPaddingBottom() - barHeight;
        int yf;

        mGradientDrawable.setColor(mActiveBarsColor);
        for (int i = 0; i < mNumberBars; i++) {
            xf = xi + barWidth;
            yf = getHeight() - getPaddingBottom();

            // Color and stroke are both reset per bar because the drawable is shared; without the
            // zero stroke, the inactive border left from the previous frame would appear on the
            // first active bars.
            if (i < mNumberActiveBars) {
                mGradientDrawable.setColor(mActiveBarsColor);
                mGradientDrawable.setStroke(0, mActiveBarsColor);
            } else {
                mGradientDrawable.setColor(mInactiveBarsColor);
                mGradientDrawable.setStroke(2, mInactiveBarsBorderColor);
            }

            mGradientDrawable.setBounds(xi, yi, xf, yf);
            mGradientDrawable.draw(canvas);

            xi = xf + mSpaceBetweenBars;
            yi -= barHeight;
        }
    }

    public void setNumberActiveBars(int numberActiveBars) {
        this.mNumberActiveBars = numberActiveBars;

        invalidate();
        requestLayout();
    }

    public void setActiveBarsColor(int activeBarsColor) {
        this.mActiveBarsColor = activeBarsColor;

        invalidate();
        requestLayout();
    }
}
