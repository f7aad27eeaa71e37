/*
 * Serializable latitude and longitude pair; the no-argument constructor leaves both at 0.0.
 */
package com.quatavel.hotmatch.service.models;

import java.io.Serializable;

public class UpdateLocationResponse implements Serializable
{
    public double lat;
    public double lon;

    public UpdateLocationResponse(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public UpdateLocationResponse() {
    }
}
