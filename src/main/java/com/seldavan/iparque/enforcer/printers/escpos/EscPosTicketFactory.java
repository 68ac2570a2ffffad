/*
 * Picks a ticket builder for a printer model. Only SM_T300 is handled, getting a StarTicket on an
 * EscPosMobile command builder; every other model gets null.
 */
package com.seldavan.iparque.enforcer.printers.escpos;

import com.seldavan.iparque.enforcer.printers.BluetoothPrinterModel;
import com.starmicronics.starioextension.StarIoExt;

public class EscPosTicketFactory {

    public static EscPosPrintable getTicketFor(BluetoothPrinterModel printerModel) {

        switch (printerModel) {
            case SM_T300:
                return new StarTicket(StarIoExt.createCommandBuilder(StarIoExt.Emulation.EscPosMobile));
        }

        return null;
    }

}
