/*
 * Turns one JSON-described text element into Star printer commands. The constructor reads the
 * element's text and optional style settings into fields, falling back to defaults. drawOn then
 * sends alignment, style, scale and spacing, and prints the text in one of three ways: wrapped
 * onto several lines, padded to the full line width, or as it is. Afterwards it resets spacing,
 * invert, underline and bold so the next element starts plain. setLeftMargin and setMaxWidth can
 * change the wrap indent and the width after construction.
 */
package com.seldavan.iparque.enforcer.printers.escpos.star;

import com.starmicronics.starioextension.ICommandBuilder;

import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Text implements StarDrawable {

    private String value = "";
    private ICommandBuilder.AlignmentPosition align = ICommandBuilder.AlignmentPosition.Left;
    private Boolean underline = false;
    private Boolean bold = false;
    private Boolean invert = false;
    private Boolean uppercase = false;
    private Boolean multiline = false;
    private Boolean fullWidth = false;
    private int leftMargin = 0;
    private int topMargin = 0;
    /**
     * Horizontal and vertical character scale; only size[0] enters the width sums, where each
     * character counts as 12 dots times this factor.
     */
    private int[] size = new int[]{1, 1};
    private int marginLeft =  0;
    private int fontSpace =  0;
    /**
     * Printable width in dots; divided by 12*size[0] to get how many characters fit on one line.
     */
    private int maxWidth;
    private Charset encoding;

    public Text(JSONObject data, Charset encoding, int maxWidth){
        parseJSONData(data);
        this.encoding = encoding;
        this.maxWidth = maxWidth;
    }

    /** Print functions */

    @Override
    public void drawOn(ICommandBuilder builder) {
        // This replaces value itself, so hasLineFeed and any later draw see the uppercased text.
        if (uppercase) value = value.toUpperCase();

        builder.appendAlignment(align);

        builder.appendUnderLine(underline);
        builder.appendEmphasis(bold);
        builder.appendInvert(invert);

        builder.appendMultiple(size[0], size[1]);
        builder.appendCharacterSpace(fontSpace);

        if (multiline) drawLinesOn(builder);
        else if (fullWidth) stretchLineOn(builder);
        else builder.append(value.getBytes(encoding));

        // Resets the styles that were set above; alignment and scale are left as they are.
        builder.appendCharacterSpace(0);
        builder.appendInvert(false);
        builder.appendUnderLine(false);
        builder.appendEmphasis(false);
    }

    @Override
    public boolean hasLineFeed() {
        return value.contains("\n");
    }

    @Override
    public void setLeftMargin(int leftMargin) {
        this.marginLeft = leftMargin;
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    /** Auxiliary functions */

    private void drawLinesOn(ICommandBuilder builder) {
        // Characters per line, for example 576 dots at size 1 gives 576/12 = 48. The regex then
        // inserts a newline after every 48 characters.
        int lineWrap = (maxWidth / (12*size[0]));
        String line = value.replaceAll("(.{" + lineWrap + "})", "$1\n");
        // The lookbehind splits after each newline and keeps it on its piece, so each printed
        // piece still ends its own line.
        String[] lines = line.split("(?<=\\n)");

        for(String part: lines){
            // Each line is moved to marginLeft before printing, so wrapped lines share the same
            // indent.
            builder.appendAbsolutePosition(marginLeft);
            builder.append(part.getBytes(encoding));
        }
    }

    private void stretchLineOn(ICommandBuilder builder){
        StringBuilder textLine = new StringBuilder(value.replaceAll("\n", ""));

        String line = textLine.toString();
        int lineLength = (maxWidth / (12*size[0]));
        // Character spacing takes up width; for example fontSpace 2 with 48 characters gives
        // 2*48/12 = 8 characters to leave out. An odd result is rounded up to the next even
        // number.
        int leftSpace = (fontSpace * lineLength) / (12*size[0]);

        if(leftSpace%2 > 0)
            leftSpace += 1;

        // Padding needed to fill the line, never negative. For example "TOTAL" with lineLength 48
        // and leftSpace 0 gives 43.
        int missingSpace = Math.max(0, lineLength - leftSpace - textLine.length());

        switch (align){
            case Center:
                // An odd pad gives one extra space on the right. With 43, one space is appended,
                // 42/2 = 21 remain, and the loop wraps 21 spaces on each side, making 48
                // characters.
                if(missingSpace%2 > 0) {
                    missingSpace--;
                    textLine.append(" ");
                }

                missingSpace /= 2;

                for(int i = missingSpace; i > 0; --i)
                    textLine = new StringBuilder(" " + textLine + " ");

                break;
            case Right:
                for(int i = missingSpace; i > 0; --i)
                    textLine.insert(0, " ");

                break;
            default:
                for(int i = missingSpace; i > 0; --i)
                    textLine.append(" ");

                break;
        }

        // The padded text takes the place of its unpadded form inside value before it is encoded.
        builder.append(value.replace(line, textLine.toString()).getBytes(encoding));
    }

    /**
     * Each style key is optional and read in its own try, so a missing or mistyped key keeps its
     * default. If "value" or "config" is missing, or "align" is absent, the outer catch ends
     * parsing, and any field not set by then keeps its default.
     */
    private void parseJSONData(JSONObject data){
        /** Parse JSON data and configurations */
        try {
            value = data.getString("value");
            JSONObject config = data.getJSONObject("config");

            try {
                bold = config.getBoolean("bold");
            } catch (JSONException e) { /**  Do nothing */  }

            try {
                underline = config.getBoolean("underline");
            } catch (JSONException e) { /**  Do nothing */  }

            try {
                invert = config.getBoolean("invert");
            } catch (JSONException e) { /**  Do nothing */  }

            try {
                uppercase = config.getBoolean("uppercase");
            } catch (JSONException e) { /**  Do nothing */  }

            try {
                fontSpace = config.getInt("space");
            } catch (JSONException e) { /**  Do nothing */  }

            try {
                multiline = config.getBoolean("multiline");
            } catch (JSONException e) { /**  Do nothing */  }

            try {
                fullWidth = config.getBoolean("fullWidth");
            } catch (JSONException e) { /**  Do nothing */  }

            try {
                JSONObject margins = config.getJSONObject("hMargins");
                topMargin = margins.getInt("top");
                leftMargin = margins.getInt("left");
            } catch (JSONException e) { /**  Do nothing */  }

            try {
                JSONArray readSize = config.getJSONArray("size");
                // size[0] is set before index 1 is read, so a one-element array changes only the
                // horizontal scale.
                size[0] = readSize.getInt(0);
                size[1] = readSize.getInt(1);
            } catch (JSONException e) { /**  Do nothing */ }

            switch (config.getString("align")) {
                case "center":
                    align = ICommandBuilder.AlignmentPosition.Center;
                    break;
                case "right":
                    align = ICommandBuilder.AlignmentPosition.Right;
                    break;
                case "left":
                default:
                    align = ICommandBuilder.AlignmentPosition.Left;
                    break;
            }

        } catch (JSONException e) { /**  Do nothing */ }
    }
}
