/*
 * Holds only the commands and enum values the app uses; the StarIO Extension interface has many
 * more, such as barcode commands.
 */
package com.starmicronics.starioextension;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Small stand-in for the Star Micronics StarIO Extension interface of this name (served by no
 * registry), with only the commands and values the app uses.
 */
public interface ICommandBuilder {

    enum InternationalType { Spain }

    enum CodePageType { CP1252 }

    enum CutPaperAction { PartialCutWithFeed }

    enum BitmapConverterRotation { Normal }

    enum LogoSize { Normal }

    enum AlignmentPosition { Left, Center, Right }

    void beginDocument();

    void endDocument();

    byte[] getCommands();

    void append(byte[] data);

    void appendRaw(byte[] data);

    void appendInternational(InternationalType type);

    void appendCodePage(CodePageType type);

    void appendCutPaper(CutPaperAction action);

    void beginPageMode(Rect printArea, BitmapConverterRotation rotation);

    void endPageMode();

    void appendAbsolutePosition(int position);

    void appendPageModeVerticalAbsolutePosition(int position);

    void appendBitmap(Bitmap bitmap, boolean diffusion, int width, boolean bothScale);

    void appendLineFeed(int line);

    void appendLogo(LogoSize size, int number);

    void appendAlignment(AlignmentPosition position);

    void appendUnderLine(boolean underLine);

    void appendEmphasis(boolean emphasis);

    void appendInvert(boolean invert);

    void appendMultiple(int width, int height);

    void appendCharacterSpace(int space);
}
