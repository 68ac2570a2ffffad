/*
 * Maps a Bluetooth device's display name to a printer brand by exact, case-sensitive string match.
 * Null or any name not listed gives UNKNOWN.
 */
package com.seldavan.iparque.enforcer.printers

import kotlin.jvm.JvmStatic

public object BluetoothPrinterBrandFactory {

    /**
     * The name list must match the one in BluetoothPrinterModelFactory, which maps the same 15
     * strings to models. For example, "Zebra iMZ 320" gives ZEBRA here and IMZ_320 there, and
     * BluetoothPrinterFactory needs both values to pick an implementation.
     */
    @JvmStatic
    public fun getPrinterBrand(printerName: String?): BluetoothPrinterBrand = when (printerName) {
        "Zebra QLn420" -> BluetoothPrinterBrand.ZEBRA
        "Zebra RW 420" -> BluetoothPrinterBrand.ZEBRA
        "Zebra QL 420 Plus" -> BluetoothPrinterBrand.ZEBRA
        "Printek FieldPro RT43 Series" -> BluetoothPrinterBrand.PRINTEK
        "Brother RJ-4030" -> BluetoothPrinterBrand.BROTHER
        "Zebra ZQ320" -> BluetoothPrinterBrand.ZEBRA
        "Zebra ZQ520" -> BluetoothPrinterBrand.ZEBRA
        "Zebra ZQ521" -> BluetoothPrinterBrand.ZEBRA
        "Zebra iMZ 220" -> BluetoothPrinterBrand.ZEBRA
        "Zebra iMZ 320" -> BluetoothPrinterBrand.ZEBRA
        "Star SM-T300" -> BluetoothPrinterBrand.STAR
        "Brother PocketJet PJ-663" -> BluetoothPrinterBrand.BROTHER
        "Brother RJ-3035B" -> BluetoothPrinterBrand.BROTHER
        "Brother MPrint MW-140BT" -> BluetoothPrinterBrand.BROTHER
        "Brother MPrint MW-145BT" -> BluetoothPrinterBrand.BROTHER
        else -> BluetoothPrinterBrand.UNKNOWN
    }
}
