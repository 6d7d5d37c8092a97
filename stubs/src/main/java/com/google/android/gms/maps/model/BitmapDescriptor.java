// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Play services maps).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
