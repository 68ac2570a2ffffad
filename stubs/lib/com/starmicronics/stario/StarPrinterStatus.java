package com.starmicronics.stario;

/**
 * Small stand-in for the Star Micronics StarIO class of this name (served by no registry).
 */
public class StarPrinterStatus {
    public boolean offline;
    public boolean coverOpen;
    public boolean receiptPaperEmpty;
}
