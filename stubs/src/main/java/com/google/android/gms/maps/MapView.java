// Stand-in for com.google.android.gms.maps.MapView (Play services maps); the app only declares a field of it.
package com.google.android.gms.maps;

import android.content.Context;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    public MapView(Context context) {
        super(context);
    }
}
