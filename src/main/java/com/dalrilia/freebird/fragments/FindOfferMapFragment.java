/*
 * Shows a map of businesses with offers around a point the user chooses, and passes that point and
 * the fetched businesses to other screens through the shared Controller application object. In
 * pick mode (Controller.isLocationPick false) a pin sits over the map centre; each time the camera
 * settles, the centre becomes controller.latitude/longitude and is reverse-geocoded into the
 * search bar. Tapping the show-markers image switches to marker mode: getLiveOffers fetches
 * businesses around that point into controller.businessModels, setMarkers draws them, and the
 * price slider filters their visibility through filterData. Local broadcasts connect it to other
 * screens: locationUpdate, updateMapView and spinnerClicked come in, and updateView and reloadList
 * go out. onCreateView must run first to bind views and receivers, and onMapReady must run before
 * any path that uses mGoogleMap.
 */
package com.dalrilia.freebird.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.etiennelawlor.discreteslider.library.utilities.DisplayUtility;
import com.dalrilia.freebird.R;
import com.dalrilia.freebird.TrackManager;
import com.dalrilia.freebird.activities.DetailActivity;
import com.dalrilia.freebird.activities.MyOfferNotifyMeActivity;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.interfaces.OnJsonCallBack;
import com.dalrilia.freebird.model.AddressComponents;
import com.dalrilia.freebird.model.BusinessModel;
import com.dalrilia.freebird.utils.FetchAddressIntentService;
import com.dalrilia.freebird.utils.Utility;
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
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own map-ready callback and as the click listener for the location button, which
 * onClick tells apart by comparing the clicked view.
 */
public class FindOfferMapFragment extends Fragment implements OnMapReadyCallback, View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public boolean isOneTimeOnly = true;
    /**
     * Request code for the place-autocomplete screen; onActivityResult handles a result only when
     * this code comes back.
     */
    private static final int REQUEST_CODE_AUTOCOMPLETE = 111;
    String id = "";
    ImageView locationFAB;
    RelativeLayout search_layout;
    private SupportMapFragment fragment;
    boolean isfromSearch = false;
    /**
     * URL prefix for the offer request; it ends in "?" or "&" so getLiveOffers can append
     * "lat=…&lng=…&radius=50" directly, for example "…liveoffers?lat=40.7&lng=-74.0&radius=50".
     */
    String requestFor = "https://api.offerhub.example/v1/liveoffers?";
    TextView amountlbl,lblRating,lblDistance,markerName;
    private ImageView imgRating;
    private Marker customMarker;
    private Marker currentMarker;
    CameraUpdate cu;
    LiveOffersFragment liveOffersFragment;
    RelativeLayout locationPickupMarker;
    LinearLayout lytSlider;
    private DiscreteSlider discreteSlider;
    private RelativeLayout tickMarkLabelsRelativeLayout;
    private ImageView imgLocationPin;
    private ImageView showMarkersImage;
    TextView searchEditText;
    Animation slide_down;
    Animation slide_up;
    BroadcastReceiver onLocationUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the first broadcast with a non-zero fix moves the camera. After that, later
            // fixes leave the user's panning alone. The location button sets isOneTimeOnly back to
            // true while no fix exists, so the next fix is focused again.
            // Markers are drawn with that first focus too; later fixes neither redraw them nor
            // move the camera back to the picked point.
            if (controller.latitude != 0 && controller.longitude != 0 && isOneTimeOnly) {
                isOneTimeOnly = false;
                controller.focusCurrentLocation(mGoogleMap);
                setMarkers();
            }
        }
    };
    private Context mContext;
    private Controller controller;


    /**
     * Selects the offer source: 0 means the live-offers URL and 1 the offers URL. It is passed
     * into every BusinessModel built from a reply, and a marker click then uses the model's copy
     * to choose DetailActivity or MyOfferNotifyMeActivity.
     */
    private int whichOne = 0;


    /**
     * Read by the camera-idle listener; while false, camera moves no longer change the picked
     * coordinates or the address text.
     */
    private boolean showLocationPickupMarker = true;
    BroadcastReceiver onBackIconClicked = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            animate(locationPickupMarker, 1);
            imgLocationPin.setVisibility(View.VISIBLE);

            showLocationPickupMarker = true;
            // The map's my-location layer may only be enabled with a location permission, so the
            // rest of the restore is skipped when neither fine nor coarse access is granted.
            if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                searchEditText.setText(currentAddress);
                detailLayout.setVisibility(View.GONE);
                mGoogleMap.setMyLocationEnabled(true);
                lytSlider.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Set by a spinner choice so the next getLiveOffers call fetches even when the point has not
     * changed, and clears the map at once; getLiveOffers resets it before its request.
     */
    private boolean isSpinnerSelect = false;
    BroadcastReceiver onSpinnerClicked = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as position 0, the live-offers source; every other position
            // selects the offers URL.
            int position = intent.getIntExtra("position", 0);

            if (position == 0) {
                isSpinnerSelect = true;
                requestFor = "https://api.offerhub.example/v1/liveoffers?";
                whichOne = 0;
                getLiveOffers(whichOne);
            } else {
                isSpinnerSelect = true;
                requestFor = "https://api.offerhub.example/v1/offers?businesstypeid=0&";
                whichOne = 1;
                getLiveOffers(whichOne);
            }

        }
    };
    private RelativeLayout lytMarker;
    /**
     * Map from marker to business, read by the info-window adapter to find the name it shows.
     */
    HashMap<Marker, BusinessModel> markerBusinessList;
    private AddressResultReceiver mResultReceiver;
    protected String mAddressOutput;
    private ArrayList<BusinessModel> businessModels;
    private RelativeLayout detailLayout;

    /**
     * Coordinates of the last offer request, compared in getLiveOffers to skip a repeat request
     * for an unchanged point.
     */
    private double tempLat;
    private double tempLng;
    /**
     * Recomputed by setMarkers from the shared bounds builder.
     */
    public LatLngBounds bounds;
    private LatLng latlang;
    private GoogleMap mGoogleMap;
    private CameraPosition.Builder camerabuilder;
    private String currentAddress = "";

    MapView mMapView;
    private boolean isFirstTime = true;
    protected Location mLastLocation;

    private static Spanned formatPlaceDetails(Resources res, CharSequence name, String id,
                                              CharSequence address, CharSequence phoneNumber, String websiteUri) {
        Log.e("", res.getString(R.string.place_details, name, id, address, phoneNumber,
                websiteUri));
        return Html.fromHtml(res.getString(R.string.place_details, name, id, address, phoneNumber,
                websiteUri));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_offer_map, container, false);
        mContext = getActivity();

        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            // let the window draw the system bar backgrounds:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(Color.BLACK);
        }
        // The Handler binds to the thread that runs onCreateView, which is the main thread, so
        // address results reach onReceiveResult where views may be touched.
        mResultReceiver = new AddressResultReceiver(new Handler());

        // slider animations
        slide_down = AnimationUtils.loadAnimation(getActivity(), R.anim.down);
        slide_up = AnimationUtils.loadAnimation(getActivity(), R.anim.up);
        // Obtain the shared Tracker instance.
        TrackManager.screen(getActivity(), "Live Offers");
        isFirstTime = true;
        // The application object is the Controller; it holds state shared with other screens, such
        // as the picked coordinates, the business list and the pick-mode flag.
        controller = (Controller) mContext.getApplicationContext();
        businessModels = new ArrayList<>();
        lytSlider = (LinearLayout) view.findViewById(R.id.lytSlider);
        detailLayout = (RelativeLayout) view.findViewById(R.id.detailLayout);
        search_layout = (RelativeLayout) view.findViewById(R.id.search_layout);
        lytMarker = (RelativeLayout) view.findViewById(R.id.lytMarker);
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openIntent = new Intent(getActivity(), DetailActivity.class);
                getActivity().startActivity(openIntent);
            }
        });
        // When no arguments were set, getArguments() returns null and the call throws; the catch
        // then leaves the field defaults, source 0 with the live-offers URL.
        try {
            int myInt = getArguments().getInt("whichOne", 0);
            if (myInt == 0) {
                requestFor = "https://api.offerhub.example/v1/liveoffers?";
                whichOne = 0;
            } else {
                requestFor = "https://api.offerhub.example/v1/offers?businesstypeid=0&";
                whichOne = 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // setting up the local broadcast manager
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(onLocationUpdate);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(onLocationUpdate, new IntentFilter("locationUpdate"));

        amountlbl = (TextView) view.findViewById(R.id.amountlbl);
        markerName = (TextView)view.findViewById(R.id.markerName);
        lblDistance=(TextView)view.findViewById(R.id.lblDistance);
        lblRating=(TextView)view.findViewById(R.id.lblRating);
        imgRating = (ImageView)view.findViewById(R.id.imgRating);
        searchEditText = (TextView) view.findViewById(R.id.searchEditText);
        search_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search bar opens autocomplete only in pick mode; once markers are shown,
                // taps on it do nothing.
                if (controller.isLocationPick == false) {
                    openAutocompleteActivity();

                }
            }


        });



        locationPickupMarker = (RelativeLayout) view.findViewById(R.id.locationPickupMarker);
        showMarkersImage = (ImageView) view.findViewById(R.id.showMarkersImage);
        imgLocationPin = (ImageView) view.findViewById(R.id.imgLocationPin);

        locationFAB = (ImageView) view.findViewById(R.id.locationFAB);

        discreteSlider = (DiscreteSlider) view.findViewById(R.id.slider);
        tickMarkLabelsRelativeLayout = (RelativeLayout) view.findViewById(R.id.tick_mark_labels_rl);

        // creating a new LiveOffersFragment
        liveOffersFragment = new LiveOffersFragment();

        //Animations
        collapseAnimation = AnimationUtils.loadAnimation(mContext, R.anim.zoom_in);
        expandAnimation = AnimationUtils.loadAnimation(mContext, R.anim.zoom_out);

        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(updateMapView);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(updateMapView, new IntentFilter("updateMapView"));

        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(onLocationUpdate);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(onLocationUpdate, new IntentFilter("locationUpdate"));


        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(onSpinnerClicked);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(onSpinnerClicked, new IntentFilter("spinnerClicked"));

        markerBusinessList = new HashMap<>();

        camerabuilder = new CameraPosition.Builder();
        // Placeholder text until the first camera-idle geocode or a chosen place replaces it.
        searchEditText.setText("Fetching Address...");

        if (controller.businessModels.size() == 0) {
        }


        showMarkersImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                /**
                 * Get the api call here and update markers via the call.
                 * The user has just moved the map here, so the Lat and Lng
                 * the user selected are used.
                 *
                 */

                controller.isLocationPick = true;


                // isLocationPick is set just before the request, so camera-idle stops moving the
                // picked point and the reply's filter shows all markers instead of hiding them.
                getLiveOffers(whichOne);

                // Switches the layout to marker mode at once and filters whatever markers already
                // exist; markers from the new reply are filtered again when it arrives.
                setUpdateMapView(true);

                // Tells other screens that the map has left pick mode.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("updateView"));


            }
        });

        locationFAB.setOnClickListener(this);


        discreteSlider.setOnDiscreteSliderChangeListener(new DiscreteSlider.OnDiscreteSliderChangeListener() {
            @Override
            public void onPositionChanged(int position) {
                int childCount = tickMarkLabelsRelativeLayout.getChildCount();

                for (int i = 0; i < childCount; i++) {

                    TextView tv = (TextView) tickMarkLabelsRelativeLayout.getChildAt(i);
                    if (i == position) {
                        tv.setTextColor(getResources().getColor(R.color.Black));

                        // Only the label whose index matches the new position runs the filter, so
                        // each slider change filters exactly once; the index is also kept in
                        // filterSelectPostion.
                        filterSelectPostion = position;
                        filterData(filterSelectPostion);

                    } else {
                        tv.setTextColor(getResources().getColor(R.color.Black));
                    }
                }
            }
        });


        // The labels are added after the first layout pass, and the listener removes itself first
        // so later layout passes do not add them again.
        tickMarkLabelsRelativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tickMarkLabelsRelativeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                addTickMarkTextLabels();
            }
        });
        return view;
    }

    /*This method Filters data based on category selected; 555 hides every marker.*/
    public void filterData(int position) {

        for (int j = 0; j < controller.businessModels.size(); j++) {
            BusinessModel business = controller.businessModels.get(j);
            if (position == 0) {
                business.marker.setVisible(true);
            }
            if (position == 555) {
                business.marker.setVisible(false);
            }
            if (position == 1) {

                business.marker.setVisible(business.isFreeRide);
            }
            if (position == 2) {
                // Both bounds are inclusive, so an amount of exactly 5 shows under position 2 and
                // position 3, and an amount of 0 shows under none of positions 2 to 4.
                if (business.amount >= 1 && business.amount <= 5) {
                    business.marker.setVisible(true);
                } else {
                    business.marker.setVisible(false);
                }
            }
            if (position == 3) {
                if (business.amount >= 5 && business.amount <= 10) {
                    business.marker.setVisible(true);
                } else {
                    business.marker.setVisible(false);
                }
            }
            if (position == 4) {
                if (business.amount > 10) {
                    business.marker.setVisible(true);
                } else {
                    business.marker.setVisible(false);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // With no picked latitude yet, the button re-arms the one-time focus, so the next
        // locationUpdate broadcast with a fix centres the map. Otherwise the camera animates to
        // the device position at zoom 15, even when the picked point lies elsewhere.
        if (v == locationFAB) {
            if (controller.latitude == 0) {
                isOneTimeOnly = true;
            } else {

                CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(controller.userLatitude, controller.userLongitude), 15.0f);
                mGoogleMap.animateCamera(cu);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentManager fm = getChildFragmentManager();
        // The map fragment is looked up in the child manager first, so one restored with this
        // fragment is reused rather than stacked. A new one is created only when none exists, and
        // getMapAsync then delivers the map to onMapReady.
        fragment = (SupportMapFragment) fm.findFragmentById(R.id.find_offer_map);
        if (fragment == null) {
            fragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.find_offer_map, fragment).commit();

        }

        fragment.getMapAsync(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the local receivers registered in onCreateView, so broadcasts stop reaching
        // views that no longer exist.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(onLocationUpdate);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(updateMapView);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(onSpinnerClicked);
    }

    /**
     * A field, so the bounds gather the position of every marker passed to setMarkers during the
     * fragment's lifetime, not only the latest set.
     */
    public LatLngBounds.Builder builder = new LatLngBounds.Builder();

    /**
     * Gives each shared business the map through holdMarker and reads its marker position
     * afterwards, so the marker must be non-null by then. It then animates the camera to the
     * picked point at zoom 14 when at least one business exists.
     */
    void setMarkers() {


        for (BusinessModel businessModel : controller.businessModels) {
            businessModel.holdMarker(mGoogleMap);
            builder.include(businessModel.marker.getPosition());


            // Built inside the loop, after at least one include, so build() never runs on an empty
            // builder; with an empty list, bounds keeps its previous value.
            bounds = builder.build();

        }


        if (mGoogleMap != null) {
            if (controller.businessModels.size() > 0) {
                CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(controller.latitude, controller.longitude), 14.0f);
                mGoogleMap.animateCamera(cu);
            }
        }


    }

    int padding = 0;

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mGoogleMap = googleMap;



        // All map setup below, including the marker, camera and info-window listeners, is
        // installed only when a location permission is granted. Without one, the map keeps its
        // default behaviour and this fragment reacts to no map events.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mGoogleMap.setMyLocationEnabled(true);
            mGoogleMap.getUiSettings().setAllGesturesEnabled(true);
            mGoogleMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter());

            mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {


                    // A marker is matched to the business that holds it. When nothing matches,
                    // nothing is opened.
                    BusinessModel selected = null;
                    for (int i = 0; i < controller.businessModels.size(); i++) {
                        BusinessModel model = controller.businessModels.get(i);

                        try {
                            // Markers are matched by equality against each business in the shared
                            // list; the first match becomes controller.selectBusinessModel for the
                            // detail screens to read.
                            if (marker.equals(model.marker)) {
                                controller.selectBusinessModel = model;
                                selected = model;
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (selected != null) {
                        // Source 0 businesses open DetailActivity and all others open
                        // MyOfferNotifyMeActivity.
                        if (controller.selectBusinessModel.whichOne == 0) {
                            startActivity(new Intent(mContext, DetailActivity.class));
                        } else {
                            startActivity(new Intent(mContext, MyOfferNotifyMeActivity.class));
                        }
                    }

                    // Returning true consumes the click, so the map neither centres on the marker
                    // nor opens its info window.
                    return true;

                }
            });
            if (mGoogleMap != null) {
                // The picked point starts as the device position, so the first focus and the first
                // offer request use the user's own location.
                controller.longitude = controller.userLongitude;
                controller.latitude = controller.userLatitude;
                controller.focusCurrentLocation(mGoogleMap);
            }


            // Fires when the camera comes to rest after any move, whether from a gesture, a button
            // or an animation started in code.
            mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                                                   @Override
                                                   public void onCameraIdle() {
                                                       try {

                                                           // Expands the pin again, or in marker mode slides
                                                           // the slider up; this pairs with the collapse
                                                           // started when the move began.
                                                           animate(locationPickupMarker, 1);

                                                           if (showLocationPickupMarker) {
                                                               if (controller.isLocationPick == false) {

                                                                   // In pick mode the camera target, which sits under
                                                                   // the centred pin, becomes the picked point that
                                                                   // getLiveOffers later sends.
                                                                   controller.latitude = mGoogleMap.getCameraPosition().target.latitude;
                                                                   controller.longitude = mGoogleMap.getCameraPosition().target.longitude;

                                                                   // After an autocomplete pick the camera move must
                                                                   // not overwrite the place name with a geocoded
                                                                   // address, so the lookup is skipped once, and the
                                                                   // flag is cleared for the next move.
                                                                   if (!isfromSearch) {
                                                                       searchEditText.setText("Fetching Location...");
                                                                       currentAddress = "";
                                                                       // Reverse-geocoding request for the new centre; the
                                                                       // reply is parsed asynchronously in the callback
                                                                       // below.
                                                                       String url = "http://maps.googleapis.com/maps/api/geocode/json?latlng=" + controller.latitude + "," + controller.longitude + "&sensor=true";
                                                                       controller.getJsonFromURL(url, new OnJsonCallBack() {
                                                                           @Override
                                                                           public void onJsonCallBack(JSONObject json) {
                                                                               if (json != null) {
                                                                                   try {
                                                                                       JSONArray resultJsonArray = json.getJSONArray("results");
                                                                                       // Takes the first result that has a non-empty
                                                                                       // formatted_address. The search bar shows that full
                                                                                       // address, and the loop stops after it.
                                                                                       for (int i = 0; i < resultJsonArray.length(); i++) {

                                                                                           // Reset on every result visited, so a result without
                                                                                           // an address leaves no partial text behind.
                                                                                           controller.locationAddress = "";
                                                                                           String formatted_address = resultJsonArray.getJSONObject(i).getString("formatted_address");
                                                                                           if (formatted_address.length() > 0) {
                                                                                               currentAddress = formatted_address;
                                                                                               searchEditText.setText(formatted_address);
                                                                                               Log.i("------+++++++++-", "onJsonCallBack: " + currentAddress);

                                                                                               JSONArray addressComponentsArray = resultJsonArray.getJSONObject(i).getJSONArray("address_components");
                                                                                               for (int k = 0; k < addressComponentsArray.length(); k++) {
                                                                                                   AddressComponents addressComponents = new AddressComponents(addressComponentsArray.getJSONObject(k));
                                                                                                   for (int j = 0; j < addressComponents.types.length; j++) {
                                                                                                       // Only street_number and route components are
                                                                                                       // joined, in reply order, with ", ". For example
                                                                                                       // "12" and "Main Street" give "12, Main Street".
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

                                                                                       // When no street parts were found, the full
                                                                                       // formatted address is used instead, so
                                                                                       // locationAddress holds whichever of the two is
                                                                                       // available.
                                                                                       if (controller.locationAddress.length() == 0)
                                                                                           controller.locationAddress = currentAddress;
                                                                                   } catch (JSONException e) {
                                                                                       e.printStackTrace();
                                                                                   }
                                                                               }
                                                                           }
                                                                       });
                                                                   } else {
                                                                       // The skip covers a single camera rest only; the
                                                                       // next move geocodes again.
                                                                       isfromSearch = false;
                                                                   }
                                                               }
                                                           }
                                                       } catch (Exception e) {

                                                           e.printStackTrace();
                                                       }
                                                   }
                                               }
            );
            // Any camera move, from a gesture or from code, collapses the pin, or in marker mode
            // slides the slider down.
            mGoogleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                                                          @Override
                                                          public void onCameraMoveStarted(int i) {
                                                              animate(locationPickupMarker, 0);
                                                          }
                                                      }
            );
            mGoogleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                                                   @Override
                                                   public void onCameraMove() {
                                                   }
                                               }
            );


        }

    }

    /**
     * Sends the picked point to FetchAddressIntentService as a Location with an empty provider
     * name; the address comes back through mResultReceiver and is shown in the search bar.
     */
    protected void startIntentService() {

        Intent intent = new Intent(getActivity(), FetchAddressIntentService.class);

        // Pass the result receiver as an extra to the service.
        intent.putExtra(FetchAddressIntentService.RECEIVER, mResultReceiver);
        // Pass the location data as an extra to the service.
        mLastLocation = new Location("");
        mLastLocation.setLatitude(controller.latitude);
        mLastLocation.setLongitude(controller.longitude);
        intent.putExtra(FetchAddressIntentService.LOCATION_DATA_EXTRA, mLastLocation);
        // Start the service. If the service isn't already running, it is instantiated and started
        // (creating a process for it if needed); if it is running then it remains running. The
        // service kills itself automatically once all intents are processed.
        getActivity().startService(intent);

    }


    private void addTickMarkTextLabels() {
        int tickMarkCount = discreteSlider.getTickMarkCount();
        float tickMarkRadius = discreteSlider.getTickMarkRadius();
        int width = Utility.getScreenWidth();
        int discreteSliderBackdropLeftMargin = DisplayUtility.dp2px(getContext(), 32);
        int discreteSliderBackdropRightMargin = DisplayUtility.dp2px(getContext(), 32);
        float firstTickMarkRadius = tickMarkRadius;
        float lastTickMarkRadius = tickMarkRadius;

        // The usable track width is split evenly between tick marks. For example, a 1080 px screen
        // at 3× density has 96 px margins on each side, and with a radius of 8 there are (1080 −
        // 192 − 16) / 4 = 218 px between each of five ticks.
        int interval = (width - (discreteSliderBackdropLeftMargin + discreteSliderBackdropRightMargin) - ((int) (firstTickMarkRadius + lastTickMarkRadius)))
                / (tickMarkCount - 1);


        // One label per slider position, in the same order as filterData's cases 0 to 4, so the
        // slider may have at most five tick marks.
        String[] tickMarkLabels = {"All", "Free", "$1-5", "$5-10", "$10+"};

        int tickMarkLabelWidth = DisplayUtility.dp2px(getContext(), 40);
        for (int i = 0; i < tickMarkCount; i++) {
            TextView tv = new TextView(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(tickMarkLabelWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tv.setText(tickMarkLabels[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setTypeface(null, Typeface.BOLD);
            tv.setTextColor(getResources().getColor(R.color.Black));

            // Each 40 dp label is centred on its tick. With the numbers above and a 120 px label,
            // tick 0 starts at 8 + 96 − 60 = 44 px and tick 1 at 262 px.
            int left = (int) (firstTickMarkRadius) + discreteSliderBackdropLeftMargin + (i * interval) - tickMarkLabelWidth / 2;
            layoutParams.setMargins(left, 0, 0, 0);
            tv.setLayoutParams(layoutParams);
            tickMarkLabelsRelativeLayout.addView(tv);
        }
    }

    /**
     * GeoCoder
     * this method will return user friendly address to UI
     */

    private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {

        String strAdd = "";

        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());

        try {

            // Asks the platform geocoder for at most one address at the given coordinates.
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null) {
                // An empty result list makes get(0) throw; the catch turns that, and any geocoder
                // failure, into an empty string.
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");

                // getMaxAddressLineIndex() is the index of the last line, so it is included
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                }
                strAdd = strReturnedAddress.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strAdd;
    }


    /**
     * Fetches businesses around the picked point for the current source, replaces the shared list
     * with them, and redraws and filters the markers. Calls where either coordinate is zero return
     * without a request. A call that repeats the last fetched point also returns early, unless a
     * spinner choice came first.
     */
    private void getLiveOffers(final int whichOne) {

        // The URL is built before the guard, but it is used only if the guard passes.
        String url = requestFor + "lat=" + controller.latitude + "&lng=" + controller.longitude + "&radius=50";

        if (!(controller.latitude != 0 && controller.longitude != 0)) {
            return;
        }

        if (!isSpinnerSelect) {

            if ((tempLat == controller.latitude) && (tempLng == controller.longitude)) {
                return;
            }
        } else {
            // A spinner choice clears the map right away, so markers from the previous source
            // vanish while the new request is running.
            mGoogleMap.clear();


        }
        // The point is recorded before the request is sent, so a second call for the same point
        // returns early even if this reply later fails.
        isSpinnerSelect = false;
        tempLat = controller.latitude;
        tempLng = controller.longitude;

        Utility.showProgressHUD(mContext, "Please wait", "Getting Live Offers");
        controller.getJsonFromURL(url, new OnJsonCallBack() {
            @Override
            public void onJsonCallBack(JSONObject object) {
                Utility.hideProgressHud();

                // The shared list and the map's markers are emptied before the response is
                // checked. A failed or empty reply therefore leaves no offers for the list screen
                // or the map either.
                controller.businessModels.clear();
                mGoogleMap.clear();
                if (object != null) {
                    try {
                        // A reply whose success is false adds nothing, so the list stays empty and
                        // no reloadList broadcast is sent.
                        if (object.getBoolean("success")) {
                            JSONArray businessesArray = object.getJSONArray("businesses");
                            if (businessesArray.length() != 0) {
                                controller.businessModels.clear();
                                mGoogleMap.clear();

                                for (int i = 0; i < businessesArray.length(); i++) {
                                    BusinessModel businessModel = new BusinessModel(controller, businessesArray.getJSONObject(i), whichOne);
                                    businessModel.GetUberPriceEstimates();
                                    controller.businessModels.add(businessModel);
                                }
                            } else
                                animate(locationPickupMarker, 1);

                        }
                        if (controller.businessModels.size() != 0) {
                            // Sorted by BusinessModel's own ordering before the list screen is
                            // told to reload, so both views see the same order.
                            Collections.sort(controller.businessModels);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("reloadList"));
                            setMarkers();
                            // In marker mode all new markers are shown; in pick mode they stay
                            // hidden until the user asks to see them.
                            if (controller.isLocationPick) {
                                filterData(0);
                            } else {
                                filterData(555);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, "No Live offers found at your location.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private Animation collapseAnimation, expandAnimation;

    /**
     * With x equal to 1 it expands the view, or in marker mode shows the slider and slides it up.
     * Any other x collapses the view, or in marker mode slides the slider down and makes it
     * invisible. In marker mode the view passed in is not animated.
     */
    public void animate(View v, int x) {
        if (x == 1) {
            if (controller.isLocationPick) {
                lytSlider.setVisibility(View.VISIBLE);
                lytSlider.startAnimation(slide_up);
            } else {
                // Clearing first stops a running expand or collapse, so quick camera moves do not
                // leave two animations queued on the pin.
                v.clearAnimation();
                v.startAnimation(expandAnimation);
            }
        } else {
            if (controller.isLocationPick) {
                lytSlider.startAnimation(slide_down);
                lytSlider.setVisibility(View.INVISIBLE);
            } else {
                v.clearAnimation();
                v.startAnimation(collapseAnimation);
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

    private void openAutocompleteActivity() {
        try {
            // The autocomplete activity requires Google Play Services to be available. The intent
            // builder checks this and throws an exception if it is not the case.
            Intent intent =
                    new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                            .build(getActivity());
            // The chosen place comes back through onActivityResult under
            // REQUEST_CODE_AUTOCOMPLETE.
            startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE);
        } catch (GooglePlayServicesRepairableException e) {
            // Indicates that Google Play Services is either not installed or not up to date. Prompt
            // the user to correct the issue.
            GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), e.getConnectionStatusCode(),
                    0 /* requestCode */).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            // Indicates that Google Play Services is not available and the problem is not easily
            // resolvable.
            String message = "Google Play Services is not available: " +
                    GoogleApiAvailability.getInstance().getErrorString(e.errorCode);
            Log.e("", message);
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_AUTOCOMPLETE) {
            if (resultCode == Activity.RESULT_OK) {
                // Get the user's selected place from the Intent.
                Place place = PlaceAutocomplete.getPlace(getActivity(), data);
                Log.i("", "Place Selected: " + place.getName());
                // The place name becomes both the shown text and currentAddress, which is what a
                // later back action restores.
                searchEditText.setText(place.getName());
                currentAddress = place.getName().toString();
                CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(place.getLatLng(), 15.0f);
                mGoogleMap.animateCamera(cu);
                // animateCamera returns before the move ends, so this flag is already set when
                // that move's camera-idle callback runs, and it stops the geocoder from replacing
                // the place name.
                isfromSearch = true;

                CharSequence attributions = place.getAttributions();
                if (!TextUtils.isEmpty(attributions)) {
                }
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(getActivity(), data);
                Log.e("", "Error: Status = " + status.toString());
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Indicates that the activity closed before a selection was made. For example if
                // the user pressed the back button.
            }
        }
    }

    protected void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * True switches to marker mode: the pin layout is hidden, the slider shown and all markers
     * made visible. False switches back to pick mode: the pin is shown, the slider hidden and
     * reset to position 0, and every marker is hidden.
     */
    public void setUpdateMapView(final boolean isLocationPick) {

        if (isLocationPick) {
            lytMarker.setVisibility(View.GONE);
            lytSlider.setVisibility(View.VISIBLE);
            filterData(0);
        } else {
            lytMarker.setVisibility(View.VISIBLE);
            lytSlider.setVisibility(View.GONE);

            discreteSlider.setPosition(0);
            // Runs after the slider reset, so the markers end up hidden even if the reset reports
            // position 0 to the slider listener and shows them first.
            filterData(555);
        }


    }

    public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        @Override
        public View getInfoWindow(Marker marker) {

            // Returning null here makes the map keep its default info-window frame and place
            // getInfoContents' view inside it.
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // The business is found by looking up the marker in markerBusinessList, and its name
            // fills the info cell.
            BusinessModel businessModel = markerBusinessList.get(marker);

            View markerView = getActivity().getLayoutInflater().inflate(
                    R.layout.marker_info_cell, null);

            TextView textView = (TextView) markerView.findViewById(R.id.lblName);
            textView.setText(businessModel.name);

            return markerView;
        }

    }


    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            String locationAddress;
            // A message code of 1 carries an address under the "address" key; any other code sets
            // the search bar text to null.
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

    /**
     * The last slider position chosen, updated by the slider listener.
     */
    private int filterSelectPostion = 0;

    /**
     * Receiver for data sent from FetchAddressIntentService.
     */
    class AddressResultReceiver extends ResultReceiver {
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        /**
         * Receives data sent from FetchAddressIntentService and updates the search text.
         */

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // Display the address string
            // or an error message sent from the intent service.
            mAddressOutput = resultData.getString(FetchAddressIntentService.RESULT_DATA_KEY);

            searchEditText.setText(mAddressOutput);

        }
    }

    /**
     * Sent by another screen to go back to pick mode: markers are hidden, the pin returns, and
     * camera moves set the picked point again.
     */
    BroadcastReceiver updateMapView = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            setUpdateMapView(false);
            controller.isLocationPick = false;

        }
    };
}
