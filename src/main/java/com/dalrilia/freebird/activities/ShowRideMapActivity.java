/*
 * Runs the ride screen for an Uber trip to a chosen business: it shows a map with pickup and
 * destination pins, books the ride, and then follows the driver. Shared state lives on the
 * Controller application object, which holds coordinates, the numeric RideStatus, the current
 * Ride, the session and the surge data; this activity reads that state and reacts to local
 * broadcasts. In onCreate, when no ride is active and a price estimate was picked, bookride runs
 * and leads to MakeDriverRequst. A 409 reply sends the user through UberLoginActivity to confirm
 * surge, and onActivityResult then repeats the request. The rideStatus receiver turns each status
 * change into header text, the driver panel and marker moves. The more dialog offers cancel, call
 * and SMS, with call and SMS gated by runtime permissions.
 */
package com.dalrilia.freebird.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.dalrilia.freebird.R;
import com.dalrilia.freebird.TrackManager;
import com.dalrilia.freebird.adapters.UberProductsAdapter;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.model.BusinessModel;
import com.dalrilia.freebird.utils.MarshMallowPermission;
import com.dalrilia.freebird.utils.Utility;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.uber.sdk.rides.client.SessionConfiguration;
import com.uber.sdk.rides.client.UberRidesApi;
import com.uber.sdk.rides.client.model.PriceEstimatesResponse;
import com.uber.sdk.rides.client.model.Ride;
import com.uber.sdk.rides.client.model.RideRequestParameters;
import com.uber.sdk.rides.client.model.SandboxProductRequestParameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnMapReadyCallback so that onMapReady receives the map requested in onCreate, and
 * OnClickListener for the more button, which is the only view onClick reacts to.
 */
public class ShowRideMapActivity extends AppCompatActivity implements OnMapReadyCallback,
        View.OnClickListener {
    private static final String TAG = "FreeBird";
    /**
     * Cleared by the first location broadcast that has non-zero coordinates, so the camera jumps
     * to the user once and is then left alone.
     */
    public boolean isOneTimeOnly = true;
    List<List<HashMap<String, String>>> routes = null;
    Marker userLocationMarker;
    Controller controller;
    Controller geoStorage;
    /**
     * sergeId is the surge confirmation id; while it is empty, MakeDriverRequst sends no
     * confirmation. VerifySurgeConfirmation and onActivityResult fill it from controller.surgeId.
     */
    String sergeId = "",id = "";
    ImageView backBtn;
    private GoogleMap customGoogleMap;
    private BusinessModel businessModel;
    private CameraPosition.Builder camerabuilder;
    Button more,cancel,sms,call;
    PopupWindow popupWindow;
    private Context mContext;
    Marker drivermarker,oldMarker;
    UberProductsAdapter uberProductAdapter;
    /**
     * isSurgeRetried limits the sandbox surge setup to one retry for the life of this activity
     * instance.
     */
    boolean isFetchingProducts, isSurgeRetried;
    RelativeLayout lytOverLayer,relativeLayout;
    LinearLayout layoutDriver;
    ImageView cancelBtn,imgDriver;
    TextView lblDestinationLocation, lblSourceLocation, lblHeader, lblDriverName, lblTaxiNumber, lblTaxiModel,uberFareTxt,driverRating;
    PriceEstimatesResponse priceEstimatesResponse;
    /**
     * productId comes from the selected price estimate in onCreate and is used both for the
     * sandbox surge call and for the ride request.
     */
    String productId,originLocation,destinationLocation;
    protected String mAddressOutput;
    /**
     * The broadcast carries no data; the receiver reads controller.latitude and longitude. A
     * position with either coordinate exactly 0 counts as no fix yet, so a location on the equator
     * would never trigger the focus.
     */
    BroadcastReceiver onLocationUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (controller.latitude != 0 && controller.longitude != 0 && isOneTimeOnly) {
                isOneTimeOnly = false;
                controller.focusCurrentLocation(customGoogleMap);
            }
        }
    };
    boolean isfromSearch = false;
    private GoogleApiClient mApiClient;
    ProgressBar progressBar;
    /**
     * Each "rideStatus" broadcast is only a signal, and the receiver reads controller.RideStatus
     * and currentRide. Code 1 clears the ride and closes the screen. Codes 5 through 8 clear the
     * ride but keep the screen open, and 6, 7 and 8 also show a toast. Codes 2, 3 and 4 update the
     * view from the Ride's status string.
     */
    BroadcastReceiver rideStatus = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Any exception, such as a null status string reaching equalsIgnoreCase, is printed
            // and the rest of that broadcast is dropped.
            try {
                if (controller.RideStatus == 1) {
                    progressBar.setVisibility(View.GONE);
                    layoutDriver.setVisibility(View.GONE);
                    lblHeader.setText("Request Uber");
                    clearRide();

                    showLocationPickupMarker = true;
                    finish();
                } else {
                    showLocationPickupMarker = false;
                    if (controller.RideStatus == 7) {
                        Toast.makeText(ShowRideMapActivity.this, "No Drivers Available",
                                Toast.LENGTH_SHORT).show();
                        clearRide();
                    }
                    if (controller.RideStatus == 6) {
                        Toast.makeText(ShowRideMapActivity.this, "Rider canceled",
                                Toast.LENGTH_SHORT).show();
                        clearRide();
                    }
                    if (controller.RideStatus == 8) {
                        Toast.makeText(ShowRideMapActivity.this, "Driver canceled",
                                Toast.LENGTH_SHORT).show();
                        clearRide();
                    }
                    if (controller.currentRide != null) {
                        // Only "accepted", "arriving" and "in_progress" change the view, and any
                        // other status string just records the screen. For example, "arriving"
                        // fills the driver panel, sets the header, then places or moves the driver
                        // marker.
                        if (controller.RideStatus == 4 || controller.RideStatus == 2 || controller.RideStatus == 3) {
                            String status = controller.currentRide.getStatus();
                            if (status.equalsIgnoreCase("accepted")) {
                                lblHeader.setText("Request accepted");
                            }
                            if (status.equalsIgnoreCase("arriving")) {
                                showDriver();
                                lblHeader.setText("Driver arriving");
                                driverRouteTrace();
                            }
                            if (status.equalsIgnoreCase("in_progress")) {
                                showDriver();
                                lblHeader.setText("On Trip");
                                if (userLocationMarker != null) {
                                    // During the trip the pickup pin is hidden, which leaves the
                                    // driver marker as the moving point.
                                    userLocationMarker.setVisible(false);
                                }
                                driverRouteTrace();
                            }
                            // The screen name is built from the raw status, so "arriving" is
                            // recorded as "arriving Ride Screen".
                            TrackManager.screen(mContext, status + " Ride Screen");

                        }
                    }
                    // Unlike code 1, code 5 clears the map and panel but does not finish the
                    // activity.
                    if (controller.RideStatus == 5) {
                        clearRide();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    private ImageView showMarkersImage;
    private ArrayList<Marker> markers;
    private SupportMapFragment fragment;
    private double currentLat;
    private double currentLng;
    private LocationServices mLocationService;
    private boolean showLocationPickupMarker = true;
    Circle circle;
    private String currentAddress = "";
    private LinearLayout tickMarkLabelsRelativeLayout;

    /**
     * Answers "backIconClicked" broadcasts. The my-location layer is switched back on only when
     * fine or coarse permission is held, since setMyLocationEnabled needs one of them.
     */
    BroadcastReceiver onBackIconClicked = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            imgLocationPin.setVisibility(View.VISIBLE);
            showLocationPickupMarker = true;
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                customGoogleMap.setMyLocationEnabled(true);
            }
        }
    };

    private ImageView imgLocationPin;

    private MarshMallowPermission marshMallowPermission;
    private static final int REQUEST_CODE_AUTOCOMPLETE = 111;
    private Animation collapseAnimation;
    private Animation expandAnimation;

    /**
     * bookride unregisters before it registers, so the receiver added in onCreate, or by an
     * earlier retry, is not added twice and each status broadcast is handled once. In the sandbox
     * environment the product is first set to a 3x surge with drivers available, and the ride is
     * requested only after that call succeeds. Other environments request the ride straight away.
     */
    private void bookride() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(rideStatus);
        LocalBroadcastManager.getInstance(this).registerReceiver(rideStatus, new IntentFilter("rideStatus"));
        if (controller.config.getEnvironment() ==SessionConfiguration.Environment.SANDBOX){
            float surgeMultiplayer = 3f;
            SandboxProductRequestParameters product = new SandboxProductRequestParameters.Builder()
                    .setSurgeMultiplier(surgeMultiplayer).setDriversAvailable(true)
                    .build();
            controller.makeSurgeSandbox(productId,product, new Callback <Void> () {
                @Override
                public void onResponse(Call <Void> call, Response<Void> response) {
                    // A non-successful reply hides the progress bar and ends the attempt; only
                    // onFailure retries.
                    if (response.isSuccessful()){
                        MakeDriverRequst();
                    }
                    else {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onFailure(Call <Void> call, Throwable t) {
                    // A failed sandbox surge setup starts the whole booking again once, re-registering
                    // the receiver and calling makeSurgeSandbox anew; a second failure stops there.
                    progressBar.setVisibility(View.INVISIBLE);
                    if (!isSurgeRetried) {
                        isSurgeRetried = true;
                        bookride();
                    }
                }
            });
        }else{
            MakeDriverRequst();
        }
    }

    /**
     * Requests a ride from the pickup captured in onCreate to the business location. The builder
     * takes floats, so each double is narrowed; near 37 degrees the float step is about 0.0000038
     * degrees, which is under half a metre.
     */
    public void MakeDriverRequst() {
        RideRequestParameters rideRequestParameters = new RideRequestParameters.Builder()
                .setPickupCoordinates((float) currentLat, (float) currentLng)
                .setDropoffCoordinates((float) businessModel.lat, (float) businessModel.lng)
                .setProductId(productId)
                .build();

        // The confirmation id is attached only after a surge round has filled sergeId, so the
        // first attempt goes without one.
        if (sergeId.length() > 0) {
            rideRequestParameters.setSurgeConfirmationId(sergeId);
        }

        // A missing session or ride service is made first, then the ride is requested.
        if (controller.session == null) {
            controller.session = controller.loginManager.getSession();
        }
        if (controller.rideService == null) {
            controller.rideService = UberRidesApi.with(controller.session).build().createService();
        }
        // A 409 reply is also non-successful, so that path both opens surge confirmation and hides
        // the progress bar. A successful reply leaves the bar visible until showDriver or
        // clearRide hides it on a later status broadcast.
        controller.makeRideRequest(rideRequestParameters, new Callback<Ride>() {

            @Override
            public void onResponse(Call<Ride> call, Response<Ride> response) {
                System.out.println(response.message());
                // 409: surge pricing must be confirmed first
                if (response.code()==409) {
                    VerifySurgeConfirmation();
                }
                if (!response.isSuccessful()){
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(Call<Ride> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
            }

        });



    }
    @Override
    protected void onDestroy() {
        // Removes all three receivers. LocalBroadcastManager ignores a receiver that is not
        // registered, so unregistering rideStatus again after onBackPressed has done it is
        // harmless.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(rideStatus);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(onBackIconClicked);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(onLocationUpdate);
        super.onDestroy();
    }

    /**
     * Acts only when the controller holds a non-empty surge id; otherwise the request simply
     * stops. The id is copied into sergeId before UberLoginActivity opens with the surge href and
     * the "ubersurge" marker under request code 10.
     */
    private void VerifySurgeConfirmation() {
        if (controller.surgeId.length() > 0) {
            sergeId = controller.surgeId;
            String surgeUrl = controller.surgeHref;
            Intent i = new Intent(ShowRideMapActivity.this, UberLoginActivity.class);
            i.putExtra("href", surgeUrl);
            i.putExtra("comefor", "ubersurge");
            startActivityForResult(i, 10);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The check is on the result code, not the request code. A result of 10 resends the ride
        // with controller.surgeId, and any other result leaves the booking stopped.
        if (resultCode == 10) {
            sergeId = controller.surgeId;
            MakeDriverRequst();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Controller must be fetched before anything else, because every later step reads its
        // state. businessModel may be null here when the screen reopens during a ride, and
        // onMapReady then rebuilds it from preferences.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_ride_map);
        mContext = ShowRideMapActivity.this;
        controller = (Controller) getApplication();
        controller.isAppInitialized = false;
        businessModel = controller.rideBusinessModel;
        progressBar = (ProgressBar) findViewById(R.id.rideRequestProgressBar);

        // Unregistering first keeps a single registration even if the same receiver object was
        // registered earlier.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(onBackIconClicked);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(onBackIconClicked,
                new IntentFilter("backIconClicked"));

        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(onLocationUpdate);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(onLocationUpdate,
                new IntentFilter("locationUpdate"));

        camerabuilder = new CameraPosition.Builder();
        // A missing Play Services install only raises an alert; setup continues.
        if (!isGooglePlayServicesAvailable()) {
            Utility.hideProgressHud();
            Utility.showAlert(this, "Google Play Service Unavailable", "Please Inistall Google Play Services");
        }
        marshMallowPermission = new MarshMallowPermission(this);
        backBtn = (ImageView) findViewById(R.id.back_icon);
        cancelBtn = (ImageView) findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        lytOverLayer = (RelativeLayout) findViewById(R.id.lytOverLayer);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        more = (Button) findViewById(R.id.btnMore);
        lblHeader = (TextView) findViewById(R.id.lblheader);

        uberFareTxt = (TextView) findViewById(R.id.uberFareTxt);

        lblHeader.setText("Request an Uber");
        // The pickup point is fixed at creation; later location updates do not change what
        // MakeDriverRequst sends.
        currentLat = controller.latitude;
        currentLng = controller.longitude;
        // The more button is wired here only when a ride already exists; showDriver wires it too
        // once a driver is known.
        if (controller.currentRide != null) {
            lblHeader.setText(controller.currentRide.getStatus());
            more.setOnClickListener(this);
        }

        lblSourceLocation = (TextView) findViewById(R.id.lblSourceLocation);
        lblDestinationLocation = (TextView) findViewById(R.id.lblDestinationLocation);
        lblSourceLocation.setText(controller.locationAddress);

        if (businessModel != null) {
            lblDestinationLocation.setText
                    (businessModel.address + " " + businessModel.city + " " + businessModel.state + " " + businessModel.zipcode);
            // The business JSON is saved under "businessInfo" so onMapReady can rebuild the
            // destination if controller.rideBusinessModel is gone.
            Utility.setStringPreferences(ShowRideMapActivity.this, "businessInfo", businessModel.jsonObject.toString());

        }

        final SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.show_ride_map);
        // The map loads asynchronously, so customGoogleMap stays null until onMapReady runs.
        mapFragment.getMapAsync(this);
        isFetchingProducts = false;
        Utility.hideProgressHud();

        layoutDriver = (LinearLayout) findViewById(R.id.layoutDriver);
        imgDriver = (ImageView) findViewById(R.id.imgDriver);
        lblDriverName = (TextView) findViewById(R.id.lblDriverName);
        lblTaxiModel = (TextView) findViewById(R.id.lblTaxiModel);
        lblTaxiNumber = (TextView) findViewById(R.id.lblTaxiNumber);
        driverRating = (TextView) findViewById(R.id.driverRating);

        LocalBroadcastManager.getInstance(this).registerReceiver(rideStatus,
                new IntentFilter("rideStatus"));
        // For statuses 2, 3 and 4 the driver panel is filled at once from the current Ride,
        // without waiting for a broadcast.
        if (controller.RideStatus == 4) {
            showDriver();
        } else if (controller.RideStatus == 2) {
            showDriver();
        } else if (controller.RideStatus == 3) {
            showDriver();
        }

        // Statuses 5 and 1 both mean no ride is in progress; the status is reset to 1, and booking
        // starts only if a price estimate was chosen. Any other status hides the request overlay,
        // because a ride is already under way.
        if (controller.RideStatus == 5 || controller.RideStatus == 1) {

            controller.RideStatus = 1;

            TrackManager.screen(mContext, "Request Ride Screen");

            if (controller.rideBusinessModel != null && controller.rideBusinessModel.selectedUberPriceEstimate != null) {
                productId = controller.rideBusinessModel.selectedUberPriceEstimate.getProductId();
                try {
                    // Any exception here is printed, and booking still goes ahead.
                    uberFareTxt.setText("You're Uber fare is $"+businessModel.UberRideAmount);
                }catch (Exception e){
                    e.printStackTrace();
                }
                bookride();
            }
        } else {
            lytOverLayer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        // The dialog is inflated fresh on each tap, so cancel, sms and call always point to the
        // buttons of the most recent dialog.
        if (v == more) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View dialoglayout = inflater.inflate(R.layout.more_rider_options, (ViewGroup) findViewById(R.id.moreParentLinearLayout));
            cancel = (Button) dialoglayout.findViewById(R.id.btnMoreCancle);
            sms = (Button) dialoglayout.findViewById(R.id.btnMoreSMS);
            call = (Button) dialoglayout.findViewById(R.id.btnMoreCall);

            final AlertDialog.Builder builder1 = new AlertDialog.Builder(this);

            builder1.setView(dialoglayout);
            final AlertDialog alertDialog = builder1.create();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialoglayout);
             alertDialog.show();

            // Cancel is disabled by comparing the header text with "On Trip", the text the
            // receiver sets for "in_progress", so changing that header wording would change this
            // check.
            if (lblHeader.getText().toString().equalsIgnoreCase("On Trip")) {
                cancel.setEnabled(false);
            }

            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                   // The cancel request is sent, the progress bar comes up and the driver marker
                   // goes away at once; the rest of the view is left to the status broadcasts.
                   controller.cancelRide();
                    alertDialog.cancel();
                    progressBar.setVisibility(View.VISIBLE);
                    if (drivermarker != null) {
                        drivermarker.remove();
                    }

                }
            });
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A null number shows an alert instead of calling, and the dialog closes
                    // either way.
                    String number = controller.currentRide.getDriver().getPhoneNumber();
                    if (number == null) Utility.showAlert(ShowRideMapActivity.this,"Number Not Available");
                    else
                    event("call");
                    alertDialog.cancel();


                }
            });

            sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Unlike the call handler, this one catches exceptions, so a missing
                        // driver only prints a trace.
                        String number = controller.currentRide.getDriver().getPhoneNumber();
                        if (number == null) Utility.showAlert(ShowRideMapActivity.this,"Number Not Available");
                        else
                        event("sms");
                        alertDialog.cancel();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });

        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        customGoogleMap = googleMap;
        LatLng latLng = new LatLng(controller.latitude, controller.longitude);
        if (userLocationMarker == null) {
            MarkerOptions options = new MarkerOptions();
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_new_pin));
            options.position(latLng);
            userLocationMarker = customGoogleMap.addMarker(options);
            camerabuilder = new CameraPosition.Builder();
            camerabuilder.zoom(16);
        } else {
            userLocationMarker.setPosition(latLng);
        }

        if (businessModel == null) {
            // Restore the destination business saved while the ride was requested
            if (controller.currentRide != null) {
                try {
                    // The saved JSON builds two BusinessModel instances, so that the controller and
                    // this activity each get their own.
                    JSONObject businessJson = new JSONObject(Utility.getStringPreferences(this, "businessInfo"));
                    controller.rideBusinessModel = new BusinessModel(controller, businessJson, 0);
                    businessModel = new BusinessModel(controller, businessJson, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The destination pin is titled with the business name and is added only once the model is
        // known, from the controller or from preferences.
        if (businessModel != null) {
            LatLng destination = new LatLng(businessModel.lat, businessModel.lng);
            customGoogleMap.addMarker(new MarkerOptions().position(destination).title(businessModel.name)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icomappindark)));
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            customGoogleMap.setMyLocationEnabled(true);
            customGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
            customGoogleMap.getUiSettings().setCompassEnabled(true);
            customGoogleMap.getUiSettings().setAllGesturesEnabled(true);
            customGoogleMap.getUiSettings().setZoomControlsEnabled(true);
            customGoogleMap.getUiSettings().setZoomGesturesEnabled(true);
            customGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            camerabuilder = new CameraPosition.Builder();
            camerabuilder.zoom(19);
            camerabuilder.target(latLng);
            customGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camerabuilder.build()));

        } else Utility.showAlert(this, "Need To Provide Permission");
    }

    /**
     * Only ConnectionResult.SUCCESS counts as available; every other status, including an update
     * being required, returns false.
     */
    private boolean isGooglePlayServicesAvailable() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (status == ConnectionResult.SUCCESS) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fills the panel field by field inside one try, so the first missing value stops the rest.
     * For example, a null rating throws on toString after the name, model, plate and photo are
     * already set. AQuery loads the photo with the file cache and without the memory cache.
     */
    private void showDriver() {

        more.setOnClickListener(this);
        lytOverLayer.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        layoutDriver.setVisibility(View.VISIBLE);
        try {
            lblDriverName.setText(controller.currentRide.getDriver().getName());
            lblTaxiModel.setText(controller.currentRide.getVehicle().getModel());
            lblTaxiNumber.setText(controller.currentRide.getVehicle().getLicensePlate());
            AQuery aq = new AQuery(this);
            aq.id(R.id.imgDriver).image(controller.currentRide.getDriver().getPictureUrl(), false, true);
            driverRating.setText(controller.currentRide.getDriver().getRating().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both markers are removed and set to null, so the next driverRouteTrace or updateUserLocation
     * creates fresh ones.
     */
    private void clearRide() {
        lblHeader.setText("Request Uber");
        removeDriver();
        if (userLocationMarker != null) {
            userLocationMarker.remove();
            userLocationMarker = null;
        }
        progressBar.setVisibility(View.GONE);
        layoutDriver.setVisibility(View.GONE);
    }

    /**
     * No route is drawn: the driver marker is placed or moved to the Ride's location, turned to
     * its bearing, and followed by the camera. Creating the marker resets the builder to zoom 16;
     * later calls reuse the existing builder and change only its target.
     */
    public void driverRouteTrace() {

        double lat  = controller.currentRide.getLocation().getLatitude();
        double lng = controller.currentRide.getLocation().getLongitude();
        int bearing = controller.currentRide.getLocation().getBearing();

        LatLng latLng = new LatLng(lat, lng);

        if (drivermarker == null) {
            MarkerOptions options = new MarkerOptions();
            // The icon is chosen only when the marker is created. A marker made under status 4
            // keeps the blue icon until removeDriver drops it.
            if (controller.RideStatus == 4) {
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.blue_mark));
            } else {
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_vehicle_icon_uberx));
            }
            options.position(latLng);
            drivermarker = customGoogleMap.addMarker(options);
            // With the anchor at the icon's centre, rotating by the bearing turns the icon in
            // place instead of swinging it around its bottom edge.
            drivermarker.setAnchor(0.5f, 0.5f);
            drivermarker.setRotation(bearing);
            camerabuilder = new CameraPosition.Builder();
            camerabuilder.zoom(16);
        } else {
            drivermarker.setAnchor(0.5f, 0.5f);
            drivermarker.setRotation(bearing);
            drivermarker.setPosition(latLng);
        }
        camerabuilder.target(latLng);
        customGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camerabuilder.build()));
    }

    /**
     * Uses controller.userLatitude and userLongitude, not the latitude and longitude read at
     * startup, and follows the same create-or-move pattern as the driver marker.
     */
    public void updateUserLocation() {
        double lat = controller.userLatitude;
        double lng = controller.userLongitude;
        LatLng latLng = new LatLng(lat, lng);

        if (userLocationMarker == null) {
            MarkerOptions options = new MarkerOptions();
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_new_pin));
            options.position(latLng);
            userLocationMarker = customGoogleMap.addMarker(options);
            camerabuilder = new CameraPosition.Builder();
            camerabuilder.zoom(16);
        } else {
            userLocationMarker.setPosition(latLng);
        }
        camerabuilder.target(latLng);
        customGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camerabuilder.build()));
    }

    /**
     * Moves the driver marker only, with no rotation or camera change; the marker must already
     * exist from driverRouteTrace.
     */
    public void updateDriverLocation() {
        drivermarker.setPosition(new LatLng(
                controller.currentRide.getLocation().getLatitude(), controller.currentRide.getLocation().getLongitude()));
    }

    public void removeDriver() {
        // The null check lets clearRide and the cancel path call this repeatedly without error.
        if (drivermarker != null) {
            drivermarker.setVisible(false);
            drivermarker.remove();
            drivermarker = null;
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; unregistering here stops status
        // broadcasts from reaching a closing screen.
        super.onBackPressed();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(rideStatus);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. After a grant the call or SMS is retried; a
        // denial does nothing.
        if (requestCode == MarshMallowPermission.CALL_PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            event("call");
        if (requestCode == MarshMallowPermission.SMS_PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            event("sms");

    }

    private int REQUEST_RESOLVE_ERROR = 123;

    /**
     * Each action first checks its own permission. If it is missing, the request goes through
     * MarshMallowPermission, and onRequestPermissionsResult calls this method again once it is
     * granted. The phone number is read from the current Ride each time, so the ride must still
     * have a driver.
     */
    private void event(String eventname) {
        if (eventname.equalsIgnoreCase("call")) {
            Intent intentCall = new Intent(
                    android.content.Intent.ACTION_CALL);
            intentCall.setData(Uri.parse("tel:"
                    + controller.currentRide.getDriver().getPhoneNumber()));

            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                marshMallowPermission.requestPermission("call");
            }
            else {
                startActivity(intentCall);
            }
        }
        if (eventname.equalsIgnoreCase("sms")) {
            // SENDTO with an "sms:" URI opens a message addressed to the driver rather than
            // sending one directly.
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
            smsIntent.addCategory(Intent.CATEGORY_DEFAULT);
            smsIntent.setType("vnd.android-dir/mms-sms");
            smsIntent.setData(Uri.parse("sms:" + controller.currentRide.getDriver().getPhoneNumber()));
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                marshMallowPermission.requestPermission("sms");
            } else startActivity(smsIntent);
        }

    }
}
