// Stand-in for com.google.android.gms.maps.CameraUpdate (Play services maps).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom; // NaN keeps the current zoom
    private final LatLngBounds bounds;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    CameraPosition apply(CameraPosition old) {
        if (bounds != null) {
            // zoom at which the larger span of the bounds fills the 360 degrees of zoom 0
            double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                    bounds.northeast.longitude - bounds.southwest.longitude);
            return new CameraPosition(bounds.getCenter(), span > 0 ? (float) Math.min(21, Math.log(360 / span) / Math.log(2)) : 21);
        }
        return new CameraPosition(target, Float.isNaN(zoom) ? old.zoom : zoom);
    }
}
