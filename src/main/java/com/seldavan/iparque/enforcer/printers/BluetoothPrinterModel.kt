/*
 * Lists the printer models that BluetoothPrinterModelFactory can return from a device name.
 */
package com.seldavan.iparque.enforcer.printers

enum class BluetoothPrinterModel {
    QL_420_PLUS,
    RW_420,
    IMZ_220,
    IMZ_320,
    ZQ_320,
    ZQ_520,
    ZQ_521,
    QLN420,
    PJ_663,
    MW_140BT,
    MW_145BT,
    RJ_4030,
    RJ_3035B,
    RT_43,
    SM_T300,
    UNKNOWN
}
