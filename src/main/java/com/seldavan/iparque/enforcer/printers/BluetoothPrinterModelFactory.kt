/*
 * Maps a Bluetooth device's display name to a model enum by exact string match, so a name that
 * differs only in spacing or case gives UNKNOWN.
 */
package com.seldavan.iparque.enforcer.printers

import kotlin.jvm.JvmStatic

object BluetoothPrinterModelFactory {

    /**
     * The name strings mirror those in BluetoothPrinterBrandFactory. For example, "Brother
     * RJ-3035B" gives RJ_3035B here, and with brand BROTHER that routes BluetoothPrinterFactory to
     * the type-B printer. Null falls to the else branch and gives UNKNOWN.
     */
    @JvmStatic
    fun getPrinterModel(printerName: String?): BluetoothPrinterModel = when (printerName) {
        "Zebra QLn420" -> BluetoothPrinterModel.QLN420
        "Zebra RW 420" -> BluetoothPrinterModel.RW_420
        "Zebra QL 420 Plus" -> BluetoothPrinterModel.QL_420_PLUS
        "Printek FieldPro RT43 Series" -> BluetoothPrinterModel.RT_43
        "Brother RJ-4030" -> BluetoothPrinterModel.RJ_4030
        "Zebra ZQ320" -> BluetoothPrinterModel.ZQ_320
        "Zebra ZQ520" -> BluetoothPrinterModel.ZQ_520
        "Zebra ZQ521" -> BluetoothPrinterModel.ZQ_521
        "Zebra iMZ 220" -> BluetoothPrinterModel.IMZ_220
        "Zebra iMZ 320" -> BluetoothPrinterModel.IMZ_320
        "Star SM-T300" -> BluetoothPrinterModel.SM_T300
        "Brother PocketJet PJ-663" -> BluetoothPrinterModel.PJ_663
        "Brother RJ-3035B" -> BluetoothPrinterModel.RJ_3035B
        "Brother MPrint MW-140BT" -> BluetoothPrinterModel.MW_140BT
        "Brother MPrint MW-145BT" -> BluetoothPrinterModel.MW_145BT
        else -> BluetoothPrinterModel.UNKNOWN
    }

}
