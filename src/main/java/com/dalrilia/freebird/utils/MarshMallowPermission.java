/*
 * Wraps ContextCompat and ActivityCompat for one activity. It checks and requests location
 * permission, and requests call or SMS permission. Each request uses its own code, so
 * onRequestPermissionsResult can tell them apart.
 */
package com.dalrilia.freebird.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks and requests; results come to the activity's
 * onRequestPermissionsResult with codes 4 (location), 8 (call) and 9 (SMS).
 */
public class MarshMallowPermission {

    public static final int LOCATION_PERMISSION_REQUEST_CODE = 4;
    public static final int CALL_PERMISSION_REQUEST_CODE = 8;
    public static final int SMS_PERMISSION_REQUEST_CODE = 9;

    private Activity activity;

    public MarshMallowPermission(Activity activity) {
        this.activity = activity;
    }

    public boolean checkPermissionForLocation() {
        // Only fine location is checked, although the request below asks for fine and coarse
        // together.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionForLocation() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
    }

    /**
     * kind is "call" or "sms".
     */
    public void requestPermission(String kind) {
        // kind must not be null. Any value other than "call" or "sms" requests nothing, so no
        // result comes back.
        if (kind.equals("call")) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, CALL_PERMISSION_REQUEST_CODE);
        } else if (kind.equals("sms")) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.SEND_SMS}, SMS_PERMISSION_REQUEST_CODE);
        }
    }
}
