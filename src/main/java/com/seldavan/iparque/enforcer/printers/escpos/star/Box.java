/*
 * Draws a rectangle in page mode with optional borders and renders a nested list of items inside
 * it. The constructor reads "config": a borders array of 0/1 flags ordered top, right, bottom,
 * left; padding top and left; rect x, y, width, height with width capped at maxWidth; and the
 * border thickness. It also reads the "value" array of child items. drawOn opens page mode over
 * the rect, writes the borders as raw 0x1d 'i' commands, then draws each child from its own
 * DrawablesFactory at the padding. Keys that are missing keep their defaults of zero and no
 * borders.
 */
package com.seldavan.iparque.enforcer.printers.escpos.star;

import android.graphics.Rect;

import com.starmicronics.starioextension.ICommandBuilder;

import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Box implements StarDrawable {
    private boolean topBorder    = false;
    private boolean rightBorder  = false;
    private boolean bottomBorder = false;
    private boolean leftBorder   = false;

    private int x      = 0;
    private int y      = 0;
    private int width  = 0;
    private int height = 0;
    private int border = 0;
    private int paddingLeft = 0;
    private int paddingTop = 0;

    private JSONArray value   = null;
    private JSONObject dt  = null;
    private int        maxWidth;
    private Charset    encoding;

    public Box(JSONObject data, int maxWidth, Charset cpg) {
        // maxWidth is set before parsing because parseJSONData clamps the rect width against it.
        this.maxWidth = maxWidth;
        parseJSONData(data);
        this.encoding = cpg;
    }

    @Override
    public void drawOn(ICommandBuilder ticket) {
        // With all four flags set, one box command draws the whole outline; otherwise each chosen
        // side is drawn as a line whose other dimension is zero.
        boolean allBorders = topBorder && rightBorder && bottomBorder && leftBorder;
        ticket.beginPageMode(new Rect(x, y, width, height), ICommandBuilder.BitmapConverterRotation.Normal);
        if (allBorders) {
            ticket.appendAbsolutePosition(x);
            ticket.appendPageModeVerticalAbsolutePosition(y);
            ticket.appendRaw(box(width, height, border));
        } else {
            if (topBorder) {
                ticket.appendAbsolutePosition(x);
                ticket.appendPageModeVerticalAbsolutePosition(0);
                ticket.appendRaw(horizontalLine(width, border));
            }

            if (rightBorder) {
                // Keeps the right border inside the box: a width of 500 and a border of 4 start
                // the line at 496.
                ticket.appendAbsolutePosition(width - border);
                ticket.appendPageModeVerticalAbsolutePosition(0);
                ticket.appendRaw(verticalLine(height, border));
            }

            if (bottomBorder) {
                ticket.appendAbsolutePosition(0);
                ticket.appendPageModeVerticalAbsolutePosition(height - border);
                ticket.appendRaw(horizontalLine(width, border));
            }

            if (leftBorder) {
                ticket.appendAbsolutePosition(0);
                ticket.appendPageModeVerticalAbsolutePosition(0);
                ticket.appendRaw(verticalLine(height, border));
            }
        }

       DrawablesFactory drawables = new DrawablesFactory(this.maxWidth);

        // Starts true so the first child gets paddingLeft. Later children are moved back to
        // paddingLeft only after an item that ends in a line feed, so inline items keep their
        // position on the line.
        boolean hasLineFeed = true;
        for( int i = 0; value != null && i < value.length(); i++ ) {
            JSONObject drawableData;
            String type;

            try {
                drawableData = value.getJSONObject(i);

                // Top padding is applied once, before the first child; later children follow from
                // where the previous one ended.
                if ( i == 0 ) // first item
                    ticket.appendPageModeVerticalAbsolutePosition(paddingTop);

                if ( hasLineFeed)
                    ticket.appendAbsolutePosition(paddingLeft);

                type = drawableData.getString("type");
            } catch (JSONException e) {
                continue;
            }

            StarDrawable drawable = drawables.getOf(type, drawableData, this.encoding);

            if ( drawable != null) {
                hasLineFeed = drawable.hasLineFeed();
                // Children are narrowed to 24 less than the box width, so a 500-wide box gives
                // them 476.
                drawable.setMaxWidth(width-24);
                drawable.setLeftMargin(paddingLeft);
                drawable.drawOn(ticket);
            }
        }

        ticket.endPageMode();
    }

    /**
     * Each optional section has its own try, so a missing one leaves only its own fields at their
     * defaults. A partial borders array keeps the flags read before the failure. Without "config",
     * nothing is read, not even "value", so no children are drawn. A missing "border" leaves the
     * thickness at 0.
     */
    private void parseJSONData(JSONObject data) {
        try {
            dt = data.getJSONObject("config");
            try {
                value = data.getJSONArray("value");
            } catch (JSONException e) { }
            try {
                JSONArray borders = dt.getJSONArray("borders");
                this.topBorder    = borders.getInt(0) == 1;
                this.rightBorder  = borders.getInt(1) == 1;
                this.bottomBorder = borders.getInt(2) == 1;
                this.leftBorder   = borders.getInt(3) == 1;
            } catch (JSONException e) { }
            try {
                JSONObject padding = dt.getJSONObject("padding");
                paddingTop = padding.getInt("top");
                paddingLeft = padding.getInt("left");
            } catch (JSONException e) { }
            try {
                JSONArray rect = dt.getJSONArray("rect");
                x      = rect.getInt(0);
                y      = rect.getInt(1);
                width  = rect.getInt(2);
                height = rect.getInt(3);

                // A rect of width 700 with a maxWidth of 576 is cut to 576.
                if ( width > this.maxWidth) {
                    this.width = this.maxWidth;
                }
            } catch (JSONException e) { }
            border   = dt.getInt("border");
        } catch (JSONException e) { }
    }

    private byte[] horizontalLine(int width, int border) {
        return box(width, 0, border);
    }

    private byte[] verticalLine(int height, int border) {
        return box(0, height, border);
    }

    /**
     * Splits each size into low and high bytes: a width of 600 gives xl = 88 and xh = 2.
     */
    private byte[] box(int width, int height, int border) {
        int xh = width  / 256;
        int xl = width  - xh * 256;
        int yh = height / 256;
        int yl = height - yh * 256;
        byte BOX[] = new byte[]{0x1d, 'i', (byte)xl, (byte)xh, (byte)yl, (byte)yh, (byte)border};
        return BOX;
    }

    @Override
    public boolean hasLineFeed() { return false; }

    @Override
    public void setMaxWidth(int width) {
        this.maxWidth = width;
    }

    @Override
    public void setLeftMargin(int leftMargin) {
        // A Box nested inside another box is shifted by the outer box's left padding through its
        // x.
        this.x = leftMargin;
    }
}
