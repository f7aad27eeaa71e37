package com.google.android.gms.common.internal;

/**
 * Stand-in for Play services' precondition helper: a null argument throws.
 */
public final class c {
    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
