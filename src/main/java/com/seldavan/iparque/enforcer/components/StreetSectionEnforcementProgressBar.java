/*
 * Draws a pill-shaped progress bar comparing an elapsed enforcement duration with an expected one:
 * a light gray outline spans the full width and a green fill grows in proportion to elapsed time.
 * Once elapsed exceeds expected, the fill covers the whole width and its color shows how far over
 * it is. Both values come from XML attributes or from setEnforcementDurationTarget, which requests
 * a redraw.
 */
package com.seldavan.iparque.enforcer.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.seldavan.iparque.enforcer.R;

public class StreetSectionEnforcementProgressBar extends View {
    private int expectedEnforcementDuration;
    private int enforcementDuration;
    private GradientDrawable outlineGradientDrawable;
    private GradientDrawable progressGradientDrawable;
    private int outlineStrokeWidth = 2;

    public StreetSectionEnforcementProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // get styles
        TypedArray styles = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.StreetSectionEnforcementProgressBar,
                0, 0);

        try {
            expectedEnforcementDuration = styles.getInteger(
                    1,
                    0);
            enforcementDuration = styles.getInteger(
                    0,
                    0);
        } finally {
            styles.recycle();
        }

        outlineGradientDrawable = new GradientDrawable();
        progressGradientDrawable = new GradientDrawable();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn, not even the outline, while the expected duration is 0; this also
        // keeps the division below from dividing by zero.
        if (expectedEnforcementDuration == 0) {
            return;
        }

        // Draw the rounded rectangle outline representing the maximum time
        int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int maxHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        int top = getPaddingTop();
        int left = getPaddingLeft();

        // Draw the progress portion of the rounded rectangle
        int progressMaxWidth;
        int progressColor = getResources().getColor(R.color.ip_green);

        // A corner radius of half the height rounds both ends into semicircles.
        outlineGradientDrawable.setCornerRadius(maxHeight / 2);
        outlineGradientDrawable.setStroke(
                outlineStrokeWidth,
                getResources().getColor(R.color.ip_light_gray));
        outlineGradientDrawable.setBounds(left, top, left + maxWidth, top + maxHeight);
        outlineGradientDrawable.draw(canvas);

        // if we have not yet exceeded the target enforcement duration
        // draw a proportional bar
        if (expectedEnforcementDuration >= enforcementDuration) {
            // Example: expected 30, elapsed 12 and width 200 give 12 * 200 / 30 = 80 px of green;
            // multiplying before dividing keeps integer precision.
            progressMaxWidth = (enforcementDuration * maxWidth) / expectedEnforcementDuration;

        } else {
            // full bar: yellow up to 5 minutes over, orange up to 10, red beyond
            int overEnforcedMinutes = enforcementDuration - expectedEnforcementDuration;
            progressMaxWidth = maxWidth;

            // Example: with expected 30, elapsed 35 is 5 over and stays yellow, 36 to 40 is
            // orange, and 41 or more is red.
            if (overEnforcedMinutes <= 5) {
                progressColor = getResources().getColor(R.color.ip_yellow);
            } else if (overEnforcedMinutes <= 10) {
                progressColor = getResources().getColor(R.color.ip_orange);
            } else {
                progressColor = getResources().getColor(R.color.ip_red_light);
            }
        }

        progressGradientDrawable.setCornerRadius(maxHeight / 2);
        progressGradientDrawable.setColor(progressColor);
        progressGradientDrawable.setBounds(left, top, left + progressMaxWidth, top + maxHeight);
        progressGradientDrawable.draw(canvas);
    }

    /**
     * Takes the expected duration first and the elapsed value second; an expected duration of 0
     * hides the bar entirely.
     */
    public void setEnforcementDurationTarget(int duration, int currentValue) {
        this.expectedEnforcementDuration = duration;
        this.enforcementDuration = currentValue;

        invalidate();
        requestLayout();
    }
}
