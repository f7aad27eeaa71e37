package com.google.android.gms.internal;

/**
 * Stand-in for the Play services type that com.google.firebase.a.a wraps.
 */
public class bt {
}
