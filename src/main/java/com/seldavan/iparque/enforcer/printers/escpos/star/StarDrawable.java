/*
 * Common contract for ticket items, with layout hints a containing box uses.
 */
package com.seldavan.iparque.enforcer.printers.escpos.star;

import com.starmicronics.starioextension.ICommandBuilder;

public interface StarDrawable {
    void drawOn(ICommandBuilder ticket);
    boolean hasLineFeed();
    void setMaxWidth(int width);
    void setLeftMargin(int leftMargin);
}
