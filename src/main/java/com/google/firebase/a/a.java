/*
 * Holds one bt value in a final field, passing it to c.a before storing it; the three nested
 * classes are empty.
 */
package com.google.firebase.a;

import com.google.android.gms.internal.bt;

public final class a {
    private final bt a;

    public a(bt impl) {
        com.google.android.gms.common.internal.c.a(impl);
        this.a = impl;
    }

    public static class c {
    }

    public static class b {
    }

    public static class a_2 {
    }
}
