package com.google.android.gms.maps.model;

/**
 * Stand-in for a Maps marker: where it stands, its icon and its anchor.
 */
public final class Marker {
    private final LatLng position;
    private BitmapDescriptor icon;
    private float anchorU, anchorV;

    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }
}
