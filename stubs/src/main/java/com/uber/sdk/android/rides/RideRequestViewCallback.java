// Stand-in for the Uber Android rides RideRequestViewCallback.
package com.uber.sdk.android.rides;

public interface RideRequestViewCallback {

    void onErrorReceived(RideRequestViewError error);
}
