/*
 * Lets the user choose a pickup point by panning a Google map under a fixed centre pin. Whenever
 * the camera settles, its target is written into the shared Controller's latitude and longitude
 * and reverse-geocoded through the Google Geocoding web service, which fills the search bar and
 * controller.locationAddress. Picking a place in the Places autocomplete screen moves the camera
 * instead and sets isfromSearch, so the idle event that follows keeps the place name rather than
 * geocoding again. Camera movement drives the pin and the bottom slider: a move start collapses
 * them and an idle expands them. Local broadcasts "locationUpdate" and "backIconClicked" feed in
 * location fixes and restore the pin.
 */
package com.dalrilia.freebird.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.interfaces.OnJsonCallBack;
import com.dalrilia.freebird.model.AddressComponents;
import com.dalrilia.freebird.model.BusinessModel;
import com.dalrilia.freebird.utils.FetchAddressIntentService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetPickUpLocationActivity extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    TextView searchEditText;
    ImageView locationFAB;
    LinearLayout lytSlider;
    private Context mContext;
    private Animation collapseAnimation, expandAnimation;
    private Controller controller;
    private ArrayList<Marker> markers;

    private GoogleMap mGoogleMap;

    /**
     * Matches the autocomplete launch in openAutocompleteActivity with its result in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_AUTOCOMPLETE = 111;
    /**
     * Allows exactly one automatic focus on the current location, taken by the first
     * locationUpdate broadcast that has a non-zero fix; the location button sets it again while no
     * fix exists.
     */
    public boolean isOneTimeOnly = true;

    private CameraPosition.Builder camerabuilder;
    HashMap<Marker, BusinessModel> markerBusinessList;
    RelativeLayout locationPickupMarker, search_layout;
    private ImageView showMarkersImage, backBtn;
    private ImageView imgLocationPin;

    protected String mAddressOutput;

    Animation slide_down, slide_up;

    private SupportMapFragment fragment;
    String id = "";
    /**
     * Set after an autocomplete pick so the next camera idle skips reverse geocoding once; that
     * idle clears it again.
     */
    boolean isfromSearch = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pick_up_location);
        mContext = this;
        // setStatusBarColor only exists from API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }

        // After a recreation the fragment manager may already hold the map fragment, so a new one
        // is created and attached only when none is found.
        FragmentManager fm = getSupportFragmentManager();
        fragment = (SupportMapFragment) fm.findFragmentById(R.id.find_offer_map);
        if (fragment == null) {
            fragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.find_offer_map, fragment).commit();
        }
        // The map arrives later through onMapReady; until then mGoogleMap is null.
        fragment.getMapAsync(this);
        // A Handler built here is bound to the main thread, so onReceiveResult can touch views
        // directly.
        mResultReceiver = new AddressResultReceiver(new Handler());
        slide_down = AnimationUtils.loadAnimation(mContext,
                R.anim.down);
        slide_up = AnimationUtils.loadAnimation(mContext,
                R.anim.up);

        // Controller is the application object, and the pickup and user coordinates are shared
        // through its fields.
        controller = (Controller) mContext.getApplicationContext();
        lytSlider = (LinearLayout) findViewById(R.id.lytSlider);
        search_layout = (RelativeLayout) findViewById(R.id.search_layout);

        // Unregistering before registering leaves each receiver instance registered at most once,
        // even when the pair runs more than once.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(onLocationUpdate);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(onLocationUpdate, new IntentFilter("locationUpdate"));

        searchEditText = (TextView) findViewById(R.id.searchEditText);
        search_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAutocompleteActivity();
            }
        });

        locationPickupMarker = (RelativeLayout) findViewById(R.id.locationPickupMarker);
        showMarkersImage = (ImageView) findViewById(R.id.showMarkersImage);
        imgLocationPin = (ImageView) findViewById(R.id.imgLocationPin);
        locationFAB = (ImageView) findViewById(R.id.locationFAB);
        backBtn = (ImageView) findViewById(R.id.back_icon);
        tickMarkLabelsRelativeLayout = (RelativeLayout) findViewById(R.id.tick_mark_labels_rl);
        markers = new ArrayList<>();

        collapseAnimation = AnimationUtils.loadAnimation(mContext, R.anim.zoom_in);
        expandAnimation = AnimationUtils.loadAnimation(mContext, R.anim.zoom_out);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(onBackIconClicked);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(onBackIconClicked, new IntentFilter("backIconClicked"));

        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(onLocationUpdate);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(onLocationUpdate, new IntentFilter("locationUpdate"));

        markerBusinessList = new HashMap<>();
        camerabuilder = new CameraPosition.Builder();
        // Placeholder text until the first geocoding reply replaces it.
        searchEditText.setText("Fetching Address...");

        // Both this button and the back icon open DetailActivity and finish this screen, so it is
        // not left on the back stack.
        showMarkersImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, DetailActivity.class));
                finish();
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, DetailActivity.class));
                finish();
            }
        });
        locationFAB.setOnClickListener(this);
        // The listener removes itself during the first layout pass, so it runs at most once.
        tickMarkLabelsRelativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tickMarkLabelsRelativeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    private RelativeLayout tickMarkLabelsRelativeLayout;

    @Override
    public void onClick(View v) {
        // With no pickup fix yet (latitude 0), this only re-arms isOneTimeOnly so the next
        // locationUpdate broadcast does the focusing. Otherwise, once the map is ready, it flies to
        // the user's own coordinates at zoom 15.
        if (v == locationFAB) {
            if (controller.latitude == 0) {
                isOneTimeOnly = true;
            } else if (mGoogleMap != null) {
                CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(controller.userLatitude, controller.userLongitude), 15);
                mGoogleMap.animateCamera(cu);
            }
        }
    }

    BroadcastReceiver onLocationUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Zero is treated as "no fix yet", so a broadcast arriving before the first fix does
            // nothing and leaves the flag set.
            if (controller.latitude != 0 && controller.longitude != 0 && isOneTimeOnly) {
                isOneTimeOnly = false;
                controller.focusCurrentLocation(mGoogleMap);
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receivers registered in onCreate go with the screen.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(onLocationUpdate);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(onBackIconClicked);
    }

    /**
     * Gates all camera-idle handling; onBackIconClicked sets it back to true.
     */
    private boolean showLocationPickupMarker = true;
    private String currentAddress = "";

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // Either location permission is enough. Without one, no camera listeners are installed, so
        // panning never updates the controller.
        if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mGoogleMap.setMyLocationEnabled(true);
            mGoogleMap.getUiSettings().setAllGesturesEnabled(true);
            mGoogleMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter());
            if (mGoogleMap != null) {
                // Copies the user's position into the pickup coordinates so the pickup starts
                // where the user is.
                controller.longitude = controller.userLongitude;
                controller.latitude = controller.userLatitude;
                controller.focusCurrentLocation(mGoogleMap);
            }
            mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    try {
                        // The camera target becomes the pickup coordinates. For example, a pan
                        // that ends centred on 51.5, -0.12 stores exactly those values.
                        if (showLocationPickupMarker) {
                            controller.latitude = mGoogleMap.getCameraPosition().target.latitude;
                            controller.longitude = mGoogleMap.getCameraPosition().target.longitude;
                            animate(locationPickupMarker, 1);
                            if (!isfromSearch) {
                                searchEditText.setText("Fetching Location...");
                                currentAddress = "";
                                // Reverse-geocode the map centre into an address
                                String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + controller.latitude + "," + controller.longitude + "&sensor=true";
                                // The reply arrives through the callback, and the address fields
                                // are filled only there.
                                controller.getJsonFromURL(url, new OnJsonCallBack() {
                                    @Override
                                    public void onJsonCallBack(JSONObject json) {
                                        if (json != null) {
                                            try {
                                                JSONArray resultJsonArray = json.getJSONArray("results");
                                                // Walks the results in order and uses the first one
                                                // whose formatted_address is non-empty; the break
                                                // stops after it. locationAddress is cleared for
                                                // each result examined.
                                                String formatted_address = "";
                                                for (int i = 0; i < resultJsonArray.length(); i++) {
                                                    controller.locationAddress = "";
                                                    formatted_address = resultJsonArray.getJSONObject(i).getString("formatted_address");
                                                    if (formatted_address.length() > 0) {
                                                        currentAddress = formatted_address;
                                                        searchEditText.setText(formatted_address);
                                                        Log.i("------+++++++++-", "onJsonCallBack: " + currentAddress);
                                                        JSONArray addressComponentsArray = resultJsonArray.getJSONObject(i).getJSONArray("address_components");
                                                        // Builds locationAddress by joining, in component
                                                        // order and separated by ", ", the long_name of
                                                        // every component typed street_number or route. For
                                                        // example, components "12" (street_number), "Main
                                                        // St" (route) and "Springfield" (locality) give "12,
                                                        // Main St".
                                                        for (int k = 0; k < addressComponentsArray.length(); k++) {
                                                            AddressComponents addressComponents = new AddressComponents(addressComponentsArray.getJSONObject(k));
                                                            for (int j = 0; j < addressComponents.types.length; j++) {
                                                                if (addressComponents.types[j].equalsIgnoreCase("street_number") || addressComponents.types[j].equalsIgnoreCase("route")) {
                                                                    if (controller.locationAddress.length() < 1) {
                                                                        controller.locationAddress = addressComponents.long_name;
                                                                    } else {
                                                                        controller.locationAddress = controller.locationAddress + ", " + addressComponents.long_name;
                                                                    }
                                                                }
                                                            }
                                                            Log.i("---------", "-===========" + controller.locationAddress);
                                                        }
                                                        break;
                                                    }
                                                }
                                                // Falls back to the full formatted address when no
                                                // street-level component was found. If results is
                                                // empty, the loop never runs and locationAddress
                                                // keeps its earlier value unless that was empty.
                                                if (controller.locationAddress.length() == 0) {
                                                    controller.locationAddress = currentAddress;
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    }
                                });
                            } else {
                                // The idle came from an autocomplete jump, so the place name
                                // already in the search bar and currentAddress is kept.
                                isfromSearch = false;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            // Fires for gestures, animations and API moves alike, collapsing the pin and sliding
            // the panel away until the next idle.
            mGoogleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                @Override
                public void onCameraMoveStarted(int i) {
                    animate(locationPickupMarker, 0);
                }
            });
            mGoogleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                @Override
                public void onCameraMove() {
                }
            });
        }
    }

    /**
     * Shows the marker at each index where temp holds an equal model at the same position and
     * hides it otherwise. temp and markers must be at least as long as controller.businessModels,
     * or get(x) throws IndexOutOfBoundsException.
     */
    private void updateMarkers(List<BusinessModel> temp) {
        for (int x = 0; x < controller.businessModels.size(); x++) {
            if (!controller.businessModels.get(x).equals(temp.get(x))) {
                // dont display
                markers.get(x).setVisible(false);
            } else {
                markers.get(x).setVisible(true);

            }
        }
    }

    /**
     * Restores pick mode: the pin is expanded and shown, and camera-idle geocoding is turned back
     * on. The search bar is reset to the last geocoded or searched address only when a location
     * permission is held.
     */
    BroadcastReceiver onBackIconClicked = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            animate(locationPickupMarker, 1);
            imgLocationPin.setVisibility(View.VISIBLE);
            showLocationPickupMarker = true;
            if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                searchEditText.setText(currentAddress);
                mGoogleMap.setMyLocationEnabled(true);
                lytSlider.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 1 expands the view and slides the panel up, any other value collapses it and slides it down.
     * The panel is made visible before its slide-up so the animation can be seen, and is made
     * INVISIBLE after its slide-down so its layout space is kept.
     */
    public void animate(View v, int x) {
        if (x == 1) {
            v.clearAnimation();
            v.startAnimation(expandAnimation);
            lytSlider.setVisibility(View.VISIBLE);
            lytSlider.startAnimation(slide_up);
        } else {
            v.clearAnimation();
            v.startAnimation(collapseAnimation);
            lytSlider.startAnimation(slide_down);
            lytSlider.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens the full-screen Places picker, whose result comes back in onActivityResult. A
     * repairable Play Services problem shows Google's error dialog; an unavailable one is logged
     * and shown as a toast.
     */
    private void openAutocompleteActivity() {
        try {
            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN).build(this);
            startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE);
        } catch (GooglePlayServicesRepairableException e) {
            GoogleApiAvailability.getInstance().getErrorDialog(this, e.getConnectionStatusCode(), 0).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            String message = "Google Play Services is not available: " + GoogleApiAvailability.getInstance().getErrorString(e.errorCode);
            Log.e("", message);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success the place name becomes the search text and currentAddress, and the camera
        // flies to the place at zoom 15. isfromSearch is set so the idle ending this flight does
        // not overwrite the name, and controller.locationAddress is left unchanged. An error
        // result is only logged, and a cancel does nothing.
        if (requestCode == REQUEST_CODE_AUTOCOMPLETE) {
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                Log.i("", "Place Selected: " + place.getName());
                searchEditText.setText(place.getName());
                currentAddress = place.getName().toString();
                CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(place.getLatLng(), 15);
                mGoogleMap.animateCamera(cu);
                isfromSearch = true;
                CharSequence attributions = place.getAttributions();
                if (!TextUtils.isEmpty(attributions)) {

                }
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(this, data);
                Log.e("", "Error: Status = " + status.toString());
            }
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returning null from getInfoWindow keeps the map's default window frame and puts only
     * getInfoContents inside it. Every marker that opens a window needs an entry in
     * markerBusinessList, or businessModel is null and reading its name throws.
     */
    public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            BusinessModel businessModel = markerBusinessList.get(marker);
            View infoView = getLayoutInflater().inflate(R.layout.marker_info_cell, null);

            TextView lblName = (TextView) infoView.findViewById(R.id.lblName);
            lblName.setText(businessModel.name);

            return infoView;
        }
    }

    /**
     * Message code 1 carries the address under the key "address", and any other code sets the text
     * to null, which leaves the search bar empty. Either way it runs on the thread of the looper
     * the handler was built on.
     */
    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            String locationAddress;
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    locationAddress = bundle.getString("address");
                    break;
                default:
                    locationAddress = null;
            }
            searchEditText.setText(locationAddress);
        }
    }

    private AddressResultReceiver mResultReceiver;

    /**
     * resultCode is ignored, and the string stored under the RESULT_DATA_KEY key is copied
     * straight into mAddressOutput and the search bar.
     */
    class AddressResultReceiver extends ResultReceiver {

        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            mAddressOutput = resultData.getString(FetchAddressIntentService.RESULT_DATA_KEY);
            searchEditText.setText(mAddressOutput);
        }

    }
}
