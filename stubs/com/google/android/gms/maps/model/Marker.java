package com.google.android.gms.maps.model;

/**
 * Stand-in for a Maps marker: where it stands. The map is drawn as text, so icon and anchor
 * change nothing.
 */
public final class Marker {
    private final LatLng position;

    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
    }

    public void setAnchor(float u, float v) {
    }
}
