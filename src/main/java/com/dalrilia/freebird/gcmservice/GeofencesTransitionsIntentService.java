/*
 * Turns geofence transition intents into in-app broadcasts. onHandleIntent runs on the
 * IntentService worker thread and extracts the GeofencingEvent. When the event has no error, it
 * sends a local broadcast with action "Geo", carrying the transition's status string under
 * "result" and the raw transition int under "event_status". Events that report an error are
 * dropped without any broadcast.
 */
package com.dalrilia.freebird.gcmservice;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;

public class GeofencesTransitionsIntentService extends IntentService {

    private static String TAG = "FreeBird";

    public GeofencesTransitionsIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        if (!event.hasError()) {
            String geofenceTransitionDetails = getGeofenceTransitionDetails(event);
            Intent local = new Intent();
            local.setAction("Geo");
            local.putExtra("result",geofenceTransitionDetails);
            local.putExtra("event_status", getGeofenceTransitionInt(event));
            // LocalBroadcastManager delivers only to receivers registered in this app's process.
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .sendBroadcast(local);
        }
    }

    private static String getGeofenceTransitionDetails(GeofencingEvent event) {
        return GeofenceStatusCodes.getStatusCodeString(event.getGeofenceTransition());
    }
    private static int getGeofenceTransitionInt(GeofencingEvent event) {
        return event.getGeofenceTransition();
    }

}
