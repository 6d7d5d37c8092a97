// Stand-in for com.google.android.gms.location.places.Place (Play services places).
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public class Place {
    private final CharSequence name;
    private final LatLng latLng;

    public Place(CharSequence name, LatLng latLng) {
        this.name = name;
        this.latLng = latLng;
    }

    public CharSequence getName() {
        return name;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public CharSequence getAttributions() {
        // Always null here, while Play services may return third-party attributions.
        return null;
    }
}
