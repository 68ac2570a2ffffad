/*
 * Turns an item's type string into the matching drawable. It passes the stored maximum ticket
 * width to image, box and text items, and the charset to box and text. The string is first mapped
 * to an internal code, then the code to a class. "text" and any unknown type both produce a Text,
 * so getOf never returns null.
 */
package com.seldavan.iparque.enforcer.printers.escpos.star;

import java.nio.charset.Charset;

import org.json.JSONObject;

public class DrawablesFactory {

    private int maxTicketWidth;

    public DrawablesFactory(int maxWidth)  {
        this.maxTicketWidth = maxWidth;
    }

    public StarDrawable getOf(String type, JSONObject data, Charset encoding) {
        int drawableType;

        switch (type) {
            case "text" : drawableType = 4; break;
            case "image": drawableType = 0; break;
            case "box"  : drawableType = 1; break;
            case "logo" : drawableType = 3; break;
            case "linefeed" : drawableType = 2; break;
            // A misspelled type is printed as text rather than skipped.
            default : drawableType = -1; // unknown
        }

        if (drawableType == 0) {
            return new Image(data, this.maxTicketWidth);
        } else if (drawableType == 1) {
            return new Box(data, this.maxTicketWidth, encoding);
        } else if (drawableType == 3) {
            return new Logo(data);
        } else if (drawableType == 2) {
            return new LineFeed(data);
        } else {
            // default text
            return new Text(data, encoding, this.maxTicketWidth);
        }
    }

}
