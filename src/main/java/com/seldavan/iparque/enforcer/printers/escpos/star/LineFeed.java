/*
 * Feeds paper by "value" lines, or one line when the key is missing or not an integer. hasLineFeed
 * is true, so a containing box moves the next item back to its left padding; width and margin are
 * ignored.
 */
package com.seldavan.iparque.enforcer.printers.escpos.star;

import com.starmicronics.starioextension.ICommandBuilder;

import org.json.JSONObject;

public class LineFeed implements StarDrawable{
    private int    value = 1;

    public LineFeed(JSONObject data) {
        try {
            value = data.getInt("value");
        } catch (Exception e) { }
    }

    @Override
    public void drawOn(ICommandBuilder ticket) {
       ticket.appendLineFeed(value);
    }

    @Override
    public boolean hasLineFeed() { return true; }

    @Override
    public void setMaxWidth(int maxWidth) {
    }

    @Override
    public void setLeftMargin(int leftMargin) {
    }
}
