// Stand-in for com.google.android.gms.maps.model.Circle (Play services maps); the app only declares a field of it.
package com.google.android.gms.maps.model;

public final class Circle {
}
