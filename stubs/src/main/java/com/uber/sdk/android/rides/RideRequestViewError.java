// Stand-in for the Uber Android rides RideRequestViewError.
package com.uber.sdk.android.rides;

public enum RideRequestViewError {
    CONNECTIVITY_ISSUE, NO_ACCESS_TOKEN, UNAUTHORIZED, UNKNOWN
}
