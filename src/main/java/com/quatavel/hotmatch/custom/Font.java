/*
 * Four font weights, each with an int constant equal to its ordinal, so they can be used as switch
 * labels.
 */
package com.quatavel.hotmatch.custom;

public enum Font {
    BOLD, BOOK, LIGHT, MED;

    public static final int C_BOLD = 0;
    public static final int C_BOOK = 1;
    public static final int C_LIGHT = 2;
    public static final int C_MED = 3;
}
