package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Maps renderer: it keeps the camera and the markers and writes them as text
 * into the view that SupportMapFragment shows.
 */
public final class GoogleMap {
    private TextView view;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private final List<Marker> markers = new ArrayList<>();

    /** Draws into this view from now on (the fragment makes a new one each time it is shown). */
    void attach(TextView view) {
        this.view = view;
        show();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = new CameraPosition(update.target, update.zoom != null ? update.zoom : camera.zoom);
        show();
    }

    public void clear() {
        markers.clear();
        show();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition());
        markers.add(marker);
        show();
        return marker;
    }

    private void show() {
        if (view == null) {
            return;
        }
        StringBuilder text = new StringBuilder("Map centre " + camera.target + ", zoom " + camera.zoom);
        for (Marker marker : markers) {
            text.append("\nMarker ").append(marker.getPosition());
        }
        view.setText(text);
    }
}
