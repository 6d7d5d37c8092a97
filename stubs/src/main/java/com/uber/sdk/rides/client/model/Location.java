// Stand-in for the Uber rides client model Location (a ride's vehicle position).
package com.uber.sdk.rides.client.model;

public class Location {

    private final float latitude, longitude;
    private final Integer bearing;

    public Location(float latitude, float longitude, Integer bearing) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.bearing = bearing;
    }

    public float getLatitude() { return latitude; }
    public float getLongitude() { return longitude; }
    public Integer getBearing() { return bearing; }
}
