package com.brother.ptouch.sdk;

/**
 * Small stand-in for the Brother print SDK class of this name (the SDK is served by no registry).
 * The print settings a Printer is given, with only the fields and values the app sets.
 */
public class PrinterInfo {

    public enum Model { PJ_663, MW_140BT, MW_145BT, RJ_4030 }

    public enum PaperSize { A4, A7, CUSTOM }

    public enum PjFeedMode { PJ_FEED_MODE_FIXEDPAGE }

    public enum PrintMode { FIT_TO_PAGE }

    public enum Orientation { PORTRAIT }

    public enum Port { BLUETOOTH }

    public enum VAlign { TOP }

    public enum Align { LEFT }

    public enum Halftone { PATTERNDITHER }

    public enum ErrorCode { ERROR_NONE, ERROR_PAPER_EMPTY, ERROR_FEED_OR_CASSETTE_EMPTY }

    public static class Margin {
        public int left;
        public int top;
    }

    public Model printerModel;
    public PaperSize paperSize;
    public Margin margin = new Margin();
    public boolean pjCarbon;
    public int pjDensity;
    public PjFeedMode pjFeedMode;
    public String customPaper;
    public PrintMode printMode;
    public Orientation orientation;
    public Port port;
    public String macAddress;
    public VAlign valign;
    public Align align;
    public int numberOfCopies = 1;
    public Halftone halftone;
    public String workPath;
}
