package com.google.android.gms.maps.model;

/**
 * Stand-in for a Maps marker icon.
 */
public final class BitmapDescriptor {
}
