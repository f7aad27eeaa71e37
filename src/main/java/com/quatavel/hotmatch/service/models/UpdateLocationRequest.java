/*
 * Serializable location request that copies latitude and longitude out of a Maps LatLng.
 */
package com.quatavel.hotmatch.service.models;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class UpdateLocationRequest implements Serializable
{
    public double lat;
    public double lon;

    /**
     * location must not be null, since its fields are read directly and a null would throw
     * NullPointerException.
     */
    public UpdateLocationRequest(LatLng location)
    {
        this.lat = location.latitude;
        this.lon = location.longitude;
    }
}
