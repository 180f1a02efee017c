package com.fensatec;

/**
 * The orientation the game activity is held to on resume; -1 leaves it as it is.
 */
public class FNOrentation {
    public static int orientation = -1;
}
