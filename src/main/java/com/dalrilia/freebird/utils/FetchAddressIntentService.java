/*
 * Runs on the IntentService worker thread. It takes a Location and a ResultReceiver from the
 * intent extras, asks Geocoder for at most one address, and sends back a Bundle holding one string
 * under RESULT_DATA_KEY. The result code is SUCCESS_RESULT only when an address was found;
 * otherwise the string says why.
 */
package com.dalrilia.freebird.utils;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reverse-geocodes the given location and answers through the given ResultReceiver with the
 * address (or an error message) under RESULT_DATA_KEY.
 */
public class FetchAddressIntentService extends IntentService {

    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;
    public static final String RECEIVER = "com.dalrilia.freebird.RECEIVER";
    public static final String LOCATION_DATA_EXTRA = "com.dalrilia.freebird.LOCATION_DATA_EXTRA";
    public static final String RESULT_DATA_KEY = "com.dalrilia.freebird.RESULT_DATA_KEY";

    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Callers must put the receiver under RECEIVER and the location under LOCATION_DATA_EXTRA.
        ResultReceiver receiver = intent.getParcelableExtra(RECEIVER);
        Location location = intent.getParcelableExtra(LOCATION_DATA_EXTRA);
        // Failure is the default, so every path except a found address reports FAILURE_RESULT.
        int resultCode = FAILURE_RESULT;
        String message;
        try {
            List<Address> addresses = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                message = "No address found";
            } else {
                Address address = addresses.get(0);
                List<String> lines = new ArrayList<>();
                // Lines are joined with ", " up to and including getMaxAddressLineIndex. An
                // address with no lines (index -1) gives an empty string that is still reported as
                // success.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    lines.add(address.getAddressLine(i));
                }
                message = TextUtils.join(", ", lines);
                resultCode = SUCCESS_RESULT;
            }
        } catch (IOException | IllegalArgumentException e) {
            // IOException covers an unavailable geocoder backend, and IllegalArgumentException a
            // latitude or longitude out of range; both produce the same message.
            message = "Service not available";
        }
        Bundle bundle = new Bundle();
        bundle.putString(RESULT_DATA_KEY, message);
        // Exactly one reply is sent per intent, from the worker thread; the receiver's own handler
        // decides where it is delivered.
        receiver.send(resultCode, bundle);
    }
}
