/*
 * Draws a base64 picture from the item's "value" at "config.width" dots. When that width is
 * missing or not positive, it uses the maximum width set by the factory or a containing box.
 * Decoding happens in drawOn, and a missing value or undecodable bytes produce no output.
 */
package com.seldavan.iparque.enforcer.printers.escpos.star;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.starmicronics.starioextension.ICommandBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class Image implements StarDrawable{
    private String value;
    private int    width   = 0;

    private int marginLeft = 0;
    private int marginTop  = 0;
    private int maxWidth = 0;


    public Image(JSONObject data, int maxWidth) {
        parseJSONData(data);
        // Set after parsing; a containing Box can later replace it through setMaxWidth.
        this.maxWidth = maxWidth;
    }


    @Override
    public void drawOn(ICommandBuilder ticket) {
        if (value == null) return;
        byte[] imageBytes = Base64.decode(value.getBytes(), Base64.DEFAULT);
        Bitmap image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

        if (image == null) return;

        if ( width > 0 ) {
            ticket.appendBitmap(image, true, width, true);
        } else {
            ticket.appendBitmap(image, true, maxWidth, true);
        }

    }

    private void parseJSONData(JSONObject data) {

        try {
            // Both keys share one try, so a missing "value" also leaves width at 0.
            value = data.getString("value");
            JSONObject dt  = data.getJSONObject("config");
            width  = dt.getInt("width");
        } catch (JSONException e) { }
    }

    @Override
    public boolean hasLineFeed() { return false; }

    @Override
    public void setMaxWidth(int width) {
        this.maxWidth = width;
    }

    @Override
    public void setLeftMargin(int leftMargin) {
        this.marginLeft = leftMargin;
    }
}
