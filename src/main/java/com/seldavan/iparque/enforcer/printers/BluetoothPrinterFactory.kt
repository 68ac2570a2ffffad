/*
 * Picks an IBluetoothPrinter implementation from a brand and a model, and returns null for UNKNOWN
 * or a null brand.
 */
package com.seldavan.iparque.enforcer.printers

import com.seldavan.iparque.enforcer.printers.brother.typeb.BrotherTypeBBluetoothPrinter
import kotlin.jvm.JvmStatic

object BluetoothPrinterFactory {

    @JvmStatic
    fun getPrinter(printerBrand: BluetoothPrinterBrand?, printerModel: BluetoothPrinterModel, macAddress: String?): IBluetoothPrinter? {
        return when (printerBrand) {
            BluetoothPrinterBrand.ZEBRA -> ZebraBluetoothPrinter(printerModel, macAddress)
            // Among Brother printers, only RJ_3035B gets the type-B class, which takes no model
            // argument. Every other Brother model goes to BrotherBluetoothPrinter along with its
            // model.
            BluetoothPrinterBrand.BROTHER -> if (printerModel == BluetoothPrinterModel.RJ_3035B) BrotherTypeBBluetoothPrinter(macAddress) else BrotherBluetoothPrinter(printerModel, macAddress)
            BluetoothPrinterBrand.STAR -> StarBluetoothPrinter(printerModel, macAddress)
            BluetoothPrinterBrand.PRINTEK -> PrintekBluetoothPrinter(macAddress)
            else -> null
        }
    }
}
