/*
 * Builds the command bytes for a Star printer ticket from JSON. setTicketJson stores the "config"
 * object and the "ticket" array, and it must run first because getCommands() calls build(), which
 * reads that array. build() starts the document and selects the Spain character set and the CP1252
 * code page. It then turns each entry into a drawable through DrawablesFactory by its "type",
 * draws it, and ends with a partial cut with feed.
 */
package com.seldavan.iparque.enforcer.printers.escpos;

import com.seldavan.iparque.enforcer.printers.escpos.star.DrawablesFactory;
import com.seldavan.iparque.enforcer.printers.escpos.star.StarDrawable;
import com.starmicronics.starioextension.ICommandBuilder;

import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarTicket implements EscPosPrintable {

    private ICommandBuilder ticket;
    private JSONObject     config;
    private JSONArray      data;
    private Charset        encoding;
    private DrawablesFactory drawables;
    /**
     * Passed to the DrawablesFactory as the ticket's maximum width, which image, box and text
     * items receive.
     */
    private int              maxWidth = 576;

    public StarTicket(ICommandBuilder ticket) {
        this.ticket = ticket;
        this.drawables = new DrawablesFactory(maxWidth);
        try {
            // Matches the CP1252 code page selected in build() and is handed to box and text
            // items; UTF-8 is used if the runtime lacks it.
            this.encoding = Charset.forName("Windows-1252");
        } catch ( UnsupportedCharsetException e){
            this.encoding = Charset.forName("UTF-8"); // fallback
        }
    }

    @Override
    public void setTicketJson(JSONObject data) throws JSONException {
        config = data.getJSONObject("config");
        this.data = data.getJSONArray("ticket");
    }

    @Override
    public byte[] getCommands() {
        this.build();
        return ticket.getCommands();
    }

    private void build() {
        ticket.beginDocument();

        ticket.appendInternational(ICommandBuilder.InternationalType.Spain);
        ticket.appendCodePage(ICommandBuilder.CodePageType.CP1252);

        for (int i = 0; i < data.length(); i++) {
            JSONObject drawableData;
            String type;

            try {
                drawableData = data.getJSONObject(i);
                type = drawableData.getString("type");
            } catch (JSONException e) {
                // Entries that are not objects or have no "type" are skipped without stopping the
                // ticket.
                continue;
            }

            StarDrawable drawable = drawables.getOf(type, drawableData, encoding);

            if ( drawable != null) {
                drawable.drawOn(ticket);
            }
        }

        ticket.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        ticket.endDocument();
    }

}
