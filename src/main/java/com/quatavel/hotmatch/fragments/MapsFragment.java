/*
 * Shows a Google map with the user's last known location and lets the user drag the map and send
 * its center as the new location. The map arrives asynchronously in onMapReady, which stores it
 * and marks the location saved in AppPrefs. The button sends the camera center to the server, and
 * the coordinates it returns are marked and saved as the new last known location. showMarker keeps
 * the map to a single marker.
 */
package com.quatavel.hotmatch.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quatavel.hotmatch.R;
import com.quatavel.hotmatch.service.ReqGenerator;
import com.quatavel.hotmatch.service.ResponseCallback;
import com.quatavel.hotmatch.service.bg.AppPrefs;
import com.quatavel.hotmatch.service.models.UpdateLocationRequest;
import com.quatavel.hotmatch.service.models.UpdateLocationResponse;

import java.io.Serializable;

public class MapsFragment extends BaseFragment implements OnMapReadyCallback {

    public static BaseFragment newInstance(Serializable data) {
        return withArgs(new MapsFragment(), data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_maps;
    }

    /**
     * ===================================================================================================================
     * VIEWS
     * ===================================================================================================================
     */

    private GoogleMap map;
    private SupportMapFragment mapFragment;
    private ImageView markerView;

    @Override
    protected void initViews(View rootView) {
        // The child SupportMapFragment is created, and its map requested, only once per fragment
        // instance. When the view is rebuilt, the same child is placed into R.id.map again.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            mapFragment.getMapAsync(this);
        }

        getChildFragmentManager().beginTransaction().replace(R.id.map, mapFragment).commit();

        rootView.findViewById(R.id.btnUpdateLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateLocation();
            }
        });
        markerView = rootView.findViewById(R.id.ivMarker);
    }

    /**
     * Uses map, which is set only in onMapReady; a tap before that sends nothing.
     */
    private void updateLocation() {
        if (map == null) {
            return;
        }
        LatLng selectedLatLng = map.getCameraPosition().target; //it returns center position of map
        // Only the map's center point is sent.
        final UpdateLocationRequest updateLocationRequest = new UpdateLocationRequest(selectedLatLng);
        ReqGenerator.updateLocation(updateLocationRequest, new ResponseCallback<UpdateLocationResponse>(activity) {
            @Override
            public void onSuccess(UpdateLocationResponse data) {
                applyLocation(data);
            }

            private void applyLocation(UpdateLocationResponse data) {
                Toast.makeText(MapsFragment.this.activity, "Location updated ", Toast.LENGTH_SHORT).show();
                // Marks the coordinates returned by the server, not the ones sent, and keeps the
                // current zoom.
                LatLng requestedLatLng = new LatLng(data.lat, data.lon);
                LatLng lastKnownPosition = showMarker(requestedLatLng, false);
                AppPrefs.setLastKnownLocation(lastKnownPosition);
            }
        });
    }

    private LatLng showMarker(LatLng latLng, boolean shouldAnimateCamera) {
        // Clears every marker and shape first, so at most one marker remains. A null latLng leaves
        // the map empty and is returned as null. Requires map to be set.
        map.clear();
        if (latLng != null) {
            CameraUpdate cameraUpdate;
            if (shouldAnimateCamera) {
                // True zooms to level 14 on the point; false recenters at the current zoom. Both
                // move the camera at once, with no animation.
                cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 14);
            } else {
                cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
            }
            map.moveCamera(cameraUpdate);
            Marker marker = map.addMarker(new MarkerOptions().position(latLng));
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_on_white_48dp));
            // Anchors the icon at its center, so the icon's middle sits on the point.
            marker.setAnchor(0.5f, 0.5f);
        }
        return latLng;
    }

    @Override
    protected void setListeners() {

    }

    /**
     * ===================================================================================================================
     * DATA
     * ===================================================================================================================
     */


    @Override
    protected Serializable saveData() {
        return null;
    }

    @Override
    protected void restoreData(Serializable data) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored before showMarker, which draws on it; the saved location may be null, which
        // leaves the map empty.
        map = googleMap;
        LatLng lastKnownPosition = AppPrefs.getLastKnownLocation();
        showMarker(lastKnownPosition, true);

    }
}
