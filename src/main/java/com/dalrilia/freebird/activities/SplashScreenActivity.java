/*
 * Launch screen that takes one of two paths. If an OTP was already sent or controller.isLoginDone
 * is set, it waits about three seconds and then opens SignUpActivity (OTP pending) or
 * HomeActivity. Otherwise it shows a looping intro video with a sign-up button. Alongside this, a
 * GoogleApiClient for location is built in onCreate, connected in onResume and disconnected in
 * onDestroy. Once connected, onConnected copies the last known location into the controller's
 * coordinate fields and broadcasts locationUpdate, or asks the user to turn location on. The
 * _active flag is shared between the UI thread and the timer thread, so a back press cancels the
 * timed navigation.
 */
package com.dalrilia.freebird.activities;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.TrackManager;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.databinding.ActivitySplashScreenBinding;
import com.dalrilia.freebird.utils.MarshMallowPermission;
import com.dalrilia.freebird.utils.Utility;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public class SplashScreenActivity extends AppCompatActivity implements com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks, com.google.android.gms.location.LocationListener {
    protected boolean _active = true;
    /**
     * Total splash wait in milliseconds, which the timer thread counts in 100 ms steps.
     */
    protected int _splashTime = 3000;
    ActivitySplashScreenBinding splashBinding;
    Controller controller;
    boolean isOtpSent = false;
    VideoView videoHolder;
    /**
     * Request code passed to Utility.displayLocationSettingsRequest when no last location is
     * available.
     */
    private int REQUEST_CHECK_SETTINGS = 100;
    protected boolean isBackPress;
    private GoogleApiClient mGoogleApiClient;
    Location mLastLocation;
    private Context mContext;
    private MarshMallowPermission marshMallowPermission;
    private final static int REQUEST_CAMERA = 0;
    private static final int REQUEST_CAMERA_PERMISSION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashBinding = DataBindingUtil.setContentView(this, R.layout.activity_splash_screen);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        controller = (Controller) getApplication();
        // Reset on each launch. SignUpActivity reads this flag to decide whether to forward to
        // OTPActivity.
        controller.isBack = false;
        mContext = this;
        TrackManager.initInstance(this);
        TrackManager.screen(mContext, "App Launched");

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .build();

        splashBinding.btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only way forward in video mode: opens number entry and closes this screen.
                startActivity(new Intent(mContext, SignUpActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        });

        marshMallowPermission = new MarshMallowPermission(this);
        Utility.printKeyHash(this);

        isOtpSent = Utility.getBooleanPreferences(mContext, getString(R.string.isOtpSent));
        // Order matters here: a pending OTP wins over the login flag. openHomePage later reads the
        // same isOtpSent value to choose SignUpActivity.
        if (isOtpSent) {
            startSplashTread();
        } else if (!controller.isLoginDone) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.transparent));
            }
            getWindow().setBackgroundDrawableResource(R.color.transparent);
            // Any failure while setting up the video is swallowed, and the screen stays without
            // playback.
            try {
                videoHolder = (VideoView) findViewById(R.id.videoView);
                // Points the VideoView at the bundled raw video. Looping is turned on once the
                // player is prepared.
                Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.video);
                videoHolder.setVideoURI(video);

                videoHolder.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setLooping(true);
                    }
                });
                videoHolder.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    }
                });
                videoHolder.start();
            } catch (Exception ex) {
            }
        } else startSplashTread();
    }


    /**
     * Hides the video layout and counts up to _splashTime on a plain thread, e.g. 30 sleeps of 100
     * ms for 3000. Navigation is then posted back to the UI thread with runOnUiThread.
     */
    private void startSplashTread() {
        splashBinding.videoPlayLayout.setVisibility(View.GONE);
        Thread splashTread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    while (_active && (waited < _splashTime)) {
                        sleep(100);
                        // Time only advances while _active is true. Once a back press clears it,
                        // the loop exits and no navigation is posted, e.g. a press at 1200 ms
                        // stops the count there.
                        if (_active)
                            waited += 100;
                    }
                    if (_active)
                        runOnUiThread(endSplashThread);
                } catch (InterruptedException ex) {
                }
            }
        };
        splashTread.start();

    }

    /**
     * Runs on the UI thread after a full wait. It opens the next screen and then closes the
     * splash, so back doesn't return to it.
     */
    private Runnable endSplashThread = new Runnable() {
        public void run() {
            openHomePage();

            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The client is connected in every onResume, so here it is disconnected only if the
        // connection is live.
        if (mGoogleApiClient.isConnected())
            mGoogleApiClient.disconnect();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing _active stops the timer thread's loop before it can post endSplashThread.
        isBackPress = true;
        _active = false;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Connecting on each resume triggers onConnected again, which refreshes the stored
        // location.
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * With an OTP pending this opens SignUpActivity, which itself forwards to OTPActivity;
     * otherwise it opens HomeActivity.
     */
    void openHomePage() {
        if (isOtpSent)
            startActivity(new Intent(mContext, SignUpActivity.class));

        else
            startActivity(new Intent(mContext, HomeActivity.class));
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

        try {

            // From Android M on, the location is read only when MarshMallowPermission reports the
            // permission granted; without it nothing happens. Older versions read the location
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (marshMallowPermission.checkPermissionForLocation()) {
                    mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

                    // The latitude/longitude pair and the user pair both get the same fix, and a
                    // local locationUpdate broadcast tells listeners to reread them. A null fix
                    // shows the location-settings request instead.
                    if (mLastLocation != null) {
                        controller.latitude = mLastLocation.getLatitude();
                        controller.longitude = mLastLocation.getLongitude();
                        controller.userLatitude = mLastLocation.getLatitude();
                        controller.userLongitude = mLastLocation.getLongitude();
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("locationUpdate"));
                    } else Utility.displayLocationSettingsRequest(this, REQUEST_CHECK_SETTINGS);
                }
            } else {
                mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

                if (mLastLocation != null) {
                    controller.latitude = mLastLocation.getLatitude();
                    controller.longitude = mLastLocation.getLongitude();
                    controller.userLatitude = mLastLocation.getLatitude();
                    controller.userLongitude = mLastLocation.getLongitude();
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("locationUpdate"));
                } else Utility.displayLocationSettingsRequest(this, REQUEST_CHECK_SETTINGS);
            }

        } catch (SecurityException e) {
            // A SecurityException from getLastLocation is only logged.
            e.printStackTrace();
        }
    }


    @Override
    public void onConnectionSuspended(int i) {

        Log.d("ghki", "onConnectionSuspended() called with: i = [" + i + "]");
    }

    @Override
    public void onLocationChanged(Location location) {
        // Updates the same two coordinate pairs as onConnected but sends no broadcast.
        if (location != null) {
            controller.latitude = location.getLatitude();
            controller.longitude = location.getLongitude();
            controller.userLatitude = location.getLatitude();
            controller.userLongitude = location.getLongitude();
            Log.e("------", controller.latitude + " , " + controller.longitude);
        }
    }
}
