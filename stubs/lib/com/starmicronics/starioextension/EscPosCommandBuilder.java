package com.starmicronics.starioextension;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;

/**
 * Part of the small stand-in for the Star Micronics StarIO Extension (served by no registry): the
 * builder StarIoExt gives for EscPosMobile. Each call appends plain ESC/POS bytes; getCommands
 * returns all that was appended.
 */
class EscPosCommandBuilder implements ICommandBuilder {
    private static final int ESC = 0x1b;
    private static final int GS = 0x1d;
    private static final int FS = 0x1c;

    private final ByteArrayOutputStream commands = new ByteArrayOutputStream();

    @Override
    public void beginDocument() {
        bytes(ESC, '@');
    }

    @Override
    public void endDocument() {
    }

    @Override
    public byte[] getCommands() {
        return commands.toByteArray();
    }

    @Override
    public void append(byte[] data) {
        commands.write(data, 0, data.length);
    }

    @Override
    public void appendRaw(byte[] data) {
        commands.write(data, 0, data.length);
    }

    @Override
    public void appendInternational(InternationalType type) {
        bytes(ESC, 'R', 7); // Spain I
    }

    @Override
    public void appendCodePage(CodePageType type) {
        bytes(ESC, 't', 16); // WPC1252
    }

    @Override
    public void appendCutPaper(CutPaperAction action) {
        bytes(GS, 'V', 66, 0); // feed, then partial cut
    }

    /** The Rect carries x, y, width and height, in that order. */
    @Override
    public void beginPageMode(Rect printArea, BitmapConverterRotation rotation) {
        bytes(ESC, 'L');
        bytes(ESC, 'T', 0);
        bytes(ESC, 'W');
        word(printArea.left);
        word(printArea.top);
        word(printArea.right);
        word(printArea.bottom);
    }

    @Override
    public void endPageMode() {
        bytes(0x0c); // print the page and return to standard mode
    }

    @Override
    public void appendAbsolutePosition(int position) {
        bytes(ESC, '$');
        word(position);
    }

    @Override
    public void appendPageModeVerticalAbsolutePosition(int position) {
        bytes(GS, '$');
        word(position);
    }

    /** Raster image (GS v 0), scaled to width by nearest pixel, dark pixels printed. */
    @Override
    public void appendBitmap(Bitmap bitmap, boolean diffusion, int width, boolean bothScale) {
        // The diffusion flag is ignored in this stub: each pixel is only thresholded on alpha
        // above 127 and luminance below 128, whereas the StarIO Extension applies diffusion
        // dithering when the flag is true.
        int height = bothScale ? bitmap.getHeight() * width / bitmap.getWidth() : bitmap.getHeight();
        int widthBytes = (width + 7) / 8;
        bytes(GS, 'v', '0', 0);
        word(widthBytes);
        word(height);
        for (int y = 0; y < height; y++) {
            for (int xb = 0; xb < widthBytes; xb++) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = xb * 8 + bit;
                    if (x < width) {
                        int pixel = bitmap.getPixel(x * bitmap.getWidth() / width, y * bitmap.getHeight() / height);
                        int luminance = (Color.red(pixel) * 30 + Color.green(pixel) * 59 + Color.blue(pixel) * 11) / 100;
                        if (Color.alpha(pixel) > 127 && luminance < 128) {
                            b |= 0x80 >> bit;
                        }
                    }
                }
                commands.write(b);
            }
        }
    }

    @Override
    public void appendLineFeed(int line) {
        for (int i = 0; i < line; i++) {
            bytes(0x0a);
        }
    }

    @Override
    public void appendLogo(LogoSize size, int number) {
        bytes(FS, 'p', number, 0);
    }

    @Override
    public void appendAlignment(AlignmentPosition position) {
        bytes(ESC, 'a', position.ordinal()); // Left 0, Center 1, Right 2
    }

    @Override
    public void appendUnderLine(boolean underLine) {
        bytes(ESC, '-', underLine ? 1 : 0);
    }

    @Override
    public void appendEmphasis(boolean emphasis) {
        bytes(ESC, 'E', emphasis ? 1 : 0);
    }

    @Override
    public void appendInvert(boolean invert) {
        bytes(GS, 'B', invert ? 1 : 0);
    }

    @Override
    public void appendMultiple(int width, int height) {
        bytes(GS, '!', ((Math.max(1, Math.min(8, width)) - 1) << 4) | (Math.max(1, Math.min(8, height)) - 1));
    }

    @Override
    public void appendCharacterSpace(int space) {
        bytes(ESC, ' ', space);
    }

    private void bytes(int... values) {
        for (int value : values) {
            commands.write(value);
        }
    }

    /** Two bytes, low then high. */
    private void word(int value) {
        commands.write(value & 0xff);
        commands.write((value >> 8) & 0xff);
    }
}
