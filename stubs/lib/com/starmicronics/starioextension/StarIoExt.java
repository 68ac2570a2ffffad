package com.starmicronics.starioextension;

/**
 * Small stand-in for the Star Micronics StarIO Extension class of this name (served by no
 * registry).
 */
public class StarIoExt {

    public enum Emulation { EscPosMobile }

    public static ICommandBuilder createCommandBuilder(Emulation emulation) {
        return new EscPosCommandBuilder();
    }
}
