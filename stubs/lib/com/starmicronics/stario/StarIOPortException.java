package com.starmicronics.stario;

/**
 * Small stand-in for the Star Micronics StarIO class of this name (served by no registry).
 */
public class StarIOPortException extends Exception {
    public StarIOPortException(String message) {
        super(message);
    }
}
