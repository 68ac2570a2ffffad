/*
 * Prints a logo stored in the printer at normal size, chosen by the integer "value". The value
 * defaults to -1 and drawOn only sends the logo command for zero or more, so an item with no
 * usable number prints nothing. Width is ignored and the left margin is only stored.
 */
package com.seldavan.iparque.enforcer.printers.escpos.star;

import com.starmicronics.starioextension.ICommandBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class Logo implements StarDrawable{
    private int    value   = -1;
    private int marginLeft = 0;
    private ICommandBuilder.LogoSize logoSize = ICommandBuilder.LogoSize.Normal;

    public Logo(JSONObject data) {
        parseJSONData(data);
    }

    @Override
    public void drawOn(ICommandBuilder ticket) {
        if ( value >= 0)
            ticket.appendLogo(logoSize, value);
    }

    private void parseJSONData(JSONObject data)
    {
        try {
            value  = data.getInt("value");
        } catch (JSONException e) { }
    }

    @Override
    public boolean hasLineFeed() { return false; }

    @Override
    public void setMaxWidth(int width) { }

    @Override
    public void setLeftMargin(int leftMargin) {
        this.marginLeft = leftMargin;
    }
}
