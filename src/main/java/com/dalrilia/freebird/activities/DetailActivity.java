/*
 * Shows the business that the Controller holds as the selected business. It draws a map with the
 * user's location, the business and a driving route, and lets the user pick a ride product on a
 * discrete slider before requesting a ride or calling the business. onCreate reads the selected
 * BusinessModel and finishes at once if there is none; otherwise it binds the views, starts the
 * map and the directions request, and builds the slider stops from the model's product names.
 * Moving the slider or tapping a button in the product row sets the model's selected price
 * estimate and the request button's text, then setAmount refreshes the price labels. Two local
 * broadcasts, "reloadList" and "locationUpdate", rebuild the stops when products arrive late and
 * refresh the pickup address; both receivers are registered in onCreate and removed in onDestroy.
 * The request button goes through the Uber login screen when no session is found, then on to
 * ShowRideMapActivity.
 */
package com.dalrilia.freebird.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.etiennelawlor.discreteslider.library.utilities.DisplayUtility;
import com.dalrilia.freebird.R;
import com.dalrilia.freebird.TrackManager;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.interfaces.OnJsonCallBack;
import com.dalrilia.freebird.model.BusinessModel;
import com.dalrilia.freebird.model.UserOfferInterface;
import com.dalrilia.freebird.utils.MarshMallowPermission;
import com.dalrilia.freebird.utils.PathJSONParser;
import com.dalrilia.freebird.utils.Utility;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;
import com.uber.sdk.android.core.auth.AccessTokenManager;
import com.uber.sdk.android.core.auth.LoginManager;
import com.uber.sdk.android.rides.RideRequestViewCallback;
import com.uber.sdk.android.rides.RideRequestViewError;
import com.uber.sdk.rides.client.SessionConfiguration;
import com.uber.sdk.rides.client.UberRidesApi;
import com.uber.sdk.rides.client.model.PriceEstimatesResponse;
import com.uber.sdk.rides.client.model.UserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the map-ready callback, the click listener for the back, request and call views, and the
 * Uber ride request view's error callback.
 */
public class DetailActivity extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener
        , RideRequestViewCallback{
    /**
     * Holds the text labels placed under the slider's tick marks; addTickMarkTextLabels adds one
     * TextView per stop.
     */
    RelativeLayout tickMarkLabelsLayout;
    private static final int CUSTOM_BUTTON_REQUEST_CODE = 1113;
    private GoogleMap mMap;
    SessionConfiguration sessionConfiguration;
    private boolean isFetchingProducts ;
    private LoginManager loginManager;
    private AccessTokenManager accessTokenManager;
    private PriceEstimatesResponse priceEstimatesResponse;
    private DiscreteSlider discreteSlider;
    /**
     * Slider stops in display order, where the slider position is the index into this list. The
     * group stops "uberX" and "ASSIST" stand for the members kept in uberXList and accessList.
     */
    ArrayList<String> allProductList;
    /**
     * Members of the "uberX" stop, in product order. A row button's id is its index here.
     */
    ArrayList<String> uberXList;
    /**
     * Members of the "ASSIST" stop (WAV and uberASSIST), in product order, indexed the same way as
     * uberXList.
     */
    ArrayList<String>accessList;
    UserProfile userProfile;
    TextView name, distance, orderTextView, description, number, buttomtxt, lblheader, detail, amount,lblOfferAmount;
    TextView lbldistance, lblRating,lblPhone, lblDescribtion, lblAddress, lblUberRideAmount, lblFreeBirdAmount;
    ImageView back, detailBusinessImage;
    LinearLayout callImg, lytUberX;
    BusinessModel businessModel;
    Controller controller;
    AQuery aQuery;
    String originLocation, destinationLocation;
    /**
     * Parsed directions: one list of "lat"/"lng" string maps per route. It stays null until the
     * directions response is parsed, and onMapReady uses that null to decide whether to draw.
     */
    List<List<HashMap<String, String>>> routes = null;
    boolean isLoadData = false;
    /**
     * Replaced in onCreate by the height from the map fragment view's layout params.
     */
    int mapHeight = 90;
    private MarshMallowPermission marshMallowPermission;
    /**
     * Business phone with brackets, dashes and spaces removed. It is kept in a field so the
     * permission result can still dial it once the call permission is granted.
     */
    private String workPhone;
    BroadcastReceiver updateUserSourceLocation = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips the update while the pickup label is unset.
            if (lblAddress != null)
                lblAddress.setText(controller.locationAddress);
        }
    };
    boolean isOpenComplete = false;
    private static final String TAG = "FreeBird";
    /**
     * Title of the last slider stop chosen. The row buttons' click handler reads it to tell
     * whether their ids index uberXList or accessList.
     */
    String pTitle = "";
    BroadcastReceiver reloadData = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Builds the stops only if none exist yet and the model now has products, which covers
            // products that arrive after onCreate has run.
            if (businessModel.products!= null && allProductList.size() == 0)
                if (businessModel.products.length > 0) {
                    int selectedPos = 0;
                    // With the stop list still empty, setAmount's lookup throws inside its own
                    // try, so this call only refreshes the price and header labels.
                    setAmount(selectedPos);
                    addTickMarkTextLabels(businessModel.products);
                }
        }
    };
    /**
     * Set to true after a row button is tapped, so the following setAmount leaves the row as it is
     * instead of rebuilding it. A slider move sets it back to false.
     */
    boolean isSelectFromExtra = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_detail_activity);

        // The Controller application object is the shared state between screens: selected
        // business, location, address, Uber session and ride status.
        controller = (Controller) getApplication();
        businessModel = controller.selectBusinessModel;

        if (businessModel == null) {
            finish();

        } else {
            // Must exist before any setAmount call or slider callback, since both index into it.
            allProductList = new ArrayList<>();

            TrackManager.screen(this, "BusinessDetailScreen");

            back = (ImageView) findViewById(R.id.back_icon);
            orderTextView = (TextView) findViewById(R.id.orderTextView);
            back.setOnClickListener(this);
            orderTextView.setOnClickListener(this);

            name = (TextView) findViewById(R.id.detailBusinessName);
            distance = (TextView) findViewById(R.id.detailBusinessDistance);
            description = (TextView) findViewById(R.id.detailBusinessDescription);
            lblheader = (TextView) findViewById(R.id.lblheader);
            number = (TextView) findViewById(R.id.detailBusinessNumber);
            buttomtxt = (TextView) findViewById(R.id.buttomtxt);
            detailBusinessImage = (ImageView) findViewById(R.id.detailBusinessImage);
            detail = (TextView) findViewById(R.id.detailBusinessDetails);
            lytUberX = (LinearLayout) findViewById(R.id.lytUberX);

            lblFreeBirdAmount = (TextView) findViewById(R.id.lblFreeBirdAmount);
            lblUberRideAmount = (TextView) findViewById(R.id.lblUberRideAmount);
            lblOfferAmount = (TextView) findViewById(R.id.lblOfferAmount);
            lblAddress = (TextView) findViewById(R.id.locationText);
            lblAddress.setText(controller.locationAddress);
            // The pickup address opens the pickup picker, which comes back to this screen.
            lblAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(DetailActivity.this, SetPickUpLocationActivity.class));
                    finish();
                }
            });
            discreteSlider = (DiscreteSlider) findViewById(R.id.slider);
            tickMarkLabelsLayout = (RelativeLayout) findViewById(R.id.tick_mark_labels_rl);

           accessTokenManager = new AccessTokenManager(this);
            // The login manager works from the tokens kept by the AccessTokenManager, and
            // isAuthenticated below checks against them.
            loginManager = new LoginManager(
                    accessTokenManager,
                    null
            );

            loginManager.setRedirectForAuthorizationCode(true);
            // No stops exist yet at this point, so only the price and header labels are filled
            // here.
            setAmount(0);

            marshMallowPermission = new MarshMallowPermission(DetailActivity.this);

            if (loginManager.isAuthenticated()) {
                //user is already logged in
                controller.session = loginManager.getSession();
                controller.rideService = UberRidesApi.with(controller.session).build().createService();

            }
            // Enter transition slides in from the left; onBackPressed uses the mirrored right-hand
            // pair.
            overridePendingTransition(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit);
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
            // The directions request is started before the map may be ready. addRootPolyline
            // draws on mMap when the response arrives, or onMapReady does once the map comes.
            getRootDirection();
            mapHeight = mapFragment.getView().getLayoutParams().height;
            aQuery = new AQuery(this);

            // The model's distance is shown as is, with a miles suffix.
            distance.setText(businessModel.distance + " mi");

            // setAmount later sets the header again by the same rule, and also handles the metered
            // case first.
            if (businessModel.isFreeRide) {
                lblheader.setText("THE RIDE'S ON US!");
            } else {
                lblheader.setText("$" + businessModel.amount + " CASH BACK");
            }

            ((TextView) findViewById(R.id.venue_name_detail)).setText(businessModel.name);
            // AQuery loads the model's image URL into the view.
            aQuery.id(R.id.detailBusinessImage).image(businessModel.image);
            detail.setText(businessModel.address + " " + businessModel.city + " " + businessModel.state + " " + businessModel.zipcode);

            description.setText(businessModel.description);

            discreteSlider.setOnDiscreteSliderChangeListener(new DiscreteSlider.OnDiscreteSliderChangeListener() {
                @Override
                public void onPositionChanged(int position) {
                  // position indexes allProductList. The loop below maps the stop title to an
                  // index in businessModel.products, matching the name as is or with "uber" in
                  // front, ignoring case. With no match, pos stays 0, the first product. For
                  // example, an "ASSIST" stop whose accessList is [WAV, uberASSIST] searches for
                  // "WAV".
                  String ptitle = allProductList.get(position);
                    pTitle = ptitle;
                    // The ASSIST stop selects its first member, the one its row highlights.
                    if (ptitle.equalsIgnoreCase("ASSIST")) {
                        ptitle = accessList.get(0);
                    }
                  int pos = 0;

                  for(int i=0; i<businessModel.products.length; i++){
                      String producttitle = businessModel.products[i];

                      if(producttitle.equalsIgnoreCase(ptitle)){
                          pos = i;
                          break;
                      }
                      else if(producttitle.equalsIgnoreCase("uber"+ptitle)){
                          pos = i;
                          break;
                      }
                  }

                    // A slider move always empties the row. setAmount rebuilds it for a group
                    // stop, because the flag is now false.
                    lytUberX.removeAllViews();
                    lytUberX.setVisibility(View.GONE);
                    isSelectFromExtra = false;

                    // The same index pos is used into products and productsTime for the button
                    // text.
                    businessModel.setSelectedUberPriceEstimate(pos);
                    if (controller.selectBusinessModel.products!= null) {
                        try {
                            // An empty productsTime or a null entry gives the text without
                            // minutes. An index past its end throws here and is caught, leaving
                            // the previous text.
                            if(controller.selectBusinessModel.productsTime.length > 0 && controller.selectBusinessModel.productsTime[pos] != null) {
                                orderTextView.setText("REQUEST " + controller.selectBusinessModel.products[pos] + " " + controller.selectBusinessModel.productsTime[pos] + " MIN");
                            }else{
                                orderTextView.setText("REQUEST " + controller.selectBusinessModel.products[pos]);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    // Takes the slider position, an index into allProductList, and not the product
                    // index pos.
                    setAmount(position);
                }
            });

            // Builds the stops now if products are already loaded; otherwise the "reloadList"
            // receiver builds them later.
            products();
            // Unregistering first keeps the same receiver object from being registered twice.
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(reloadData);
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(reloadData, new IntentFilter("reloadList"));
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(updateUserSourceLocation);
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(updateUserSourceLocation, new IntentFilter("locationUpdate"));

        }

    }

    /**
     * Builds or clears the product row for the stop at position in allProductList, then refreshes
     * the price labels from the model. For an "uberX" or "ASSIST" stop, with isSelectFromExtra
     * false, it adds one button per group member to lytUberX and highlights the first; any other
     * stop hides and empties the row. Any exception in the row part, such as a position past the
     * list's end, is caught and printed, and the labels are still updated. It also sets the
     * Controller's rideBusinessModel to the selected business.
     */
    public void setAmount(int position){
        try {
        //check to get the position of plus product

            if(!isSelectFromExtra) {
                if (allProductList.get(position).equalsIgnoreCase("uberX") || allProductList.get(position).equalsIgnoreCase("ASSIST")) {

                    lytUberX.setVisibility(View.VISIBLE);

                    ArrayList<String> listProducts;
                    if (allProductList.get(position).equalsIgnoreCase("uberX")) {
                        listProducts = uberXList;
                    } else {
                        listProducts = accessList;
                    }

                    // The weight sum equals the member count and each button has weight 1, so the
                    // buttons share the row width equally.
                    lytUberX.setWeightSum(listProducts.size());

                    for (int i = 0; i < listProducts.size(); i++) {
                        final TextView myButton = new TextView(this);
                        myButton.setGravity(Gravity.CENTER);
                        // The view id is the member's index. The click handler uses it both to
                        // find the tapped button and to index the member list.
                        myButton.setId(i);
                        myButton.setPadding(5, 10, 5, 10);
                        myButton.setText(listProducts.get(i));

                        // Each button fills its weight share at a fixed height of 70 pixels.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                70);
                        lp.weight = 1.0f;
                        lp.setMargins(5, 0, 0, 0);

                        // The first member starts highlighted, which matches the slider picking
                        // accessList's first entry for the ASSIST stop.
                        if (i == 0) {
                            myButton.setBackgroundResource(R.drawable.bg_2);
                            myButton.setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            myButton.setTextColor(Color.parseColor("#000000"));
                            myButton.setBackgroundResource(R.drawable.new_btn_bg);
                        }

                        myButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int id = v.getId();
                                int childcount = lytUberX.getChildCount();
                                // Highlights the tapped button and resets every other button in
                                // the row.
                                for (int i = 0; i < childcount; i++) {
                                    TextView buttonView = ((TextView) lytUberX.getChildAt(i));
                                    if (buttonView.getId() == id) {
                                        buttonView.setBackgroundResource(R.drawable.bg_2);
                                        buttonView.setTextColor(Color.parseColor("#ffffff"));
                                    } else {
                                        buttonView.setTextColor(Color.parseColor("#000000"));
                                        buttonView.setBackgroundResource(R.drawable.new_btn_bg);
                                    }
                                }

                                String ptitle = ((TextView) v).getText().toString() ;

                                // pTitle decides which list the id indexes. For any other stop,
                                // the button's own text is the product name.
                                if(pTitle.equalsIgnoreCase("uberX")){
                                    ptitle = uberXList.get(id);
                                }
                                if(pTitle.equalsIgnoreCase("ASSIST")){
                                    ptitle = accessList.get(id);
                                }

                                // The first product equal to the title, ignoring case, becomes the
                                // selected estimate and sets the request text. If none matches,
                                // the selection stays as it was.
                                for(int i=0; i < businessModel.products.length; i++){
                                    String producttitle = businessModel.products[i];

                                    if(producttitle.equalsIgnoreCase(ptitle)){
                                        businessModel.setSelectedUberPriceEstimate(i);
                                        if (controller.selectBusinessModel.products!= null) {
                                            try {
                                                if (controller.selectBusinessModel.productsTime.length > 0 && controller.selectBusinessModel.productsTime[i] != null) {
                                                    orderTextView.setText("REQUEST " + controller.selectBusinessModel.products[i] + " " + controller.selectBusinessModel.productsTime[i] + " MIN");
                                                }else{
                                                    orderTextView.setText("REQUEST " + controller.selectBusinessModel.products[i]);
                                                }
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }

                                        break;
                                    }
                                }

                                // With the flag set, setAmount skips the row block, so the
                                // position passed there has no effect and only the labels are
                                // refreshed.
                                isSelectFromExtra = true;
                                setAmount(id+1);
                            }
                        });

                        lytUberX.addView(myButton, lp);

                    }
                } else {
                    lytUberX.removeAllViews();
                    lytUberX.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
                e.printStackTrace();
        }

            lblUberRideAmount.setText("$"+businessModel.UberRideAmount);
            // The offer line is signed by comparing the fare with the offer. For example, a fare
            // of 12 and an offer of 15 give "Freebird offer amount $15", while a fare of 20 gives
            // "-$15".
            if((businessModel.UberRideAmount ) <=   businessModel.amount ) {
                lblOfferAmount.setText("Freebird offer amount $"+businessModel.amount);
            }else {
                lblOfferAmount.setText("Freebird offer amount -$"+businessModel.amount);
            }

            // A FreebirdRideAmount of -1 means a metered ride. It is checked before isFreeRide, so
            // a metered free ride still shows "Metered" and the cash back header.
            if(businessModel.FreebirdRideAmount ==-1) {
                lblFreeBirdAmount.setText("Metered");
                lblheader.setText("$" + businessModel.amount + " CASH BACK");
            }else if(businessModel.isFreeRide) {
                lblFreeBirdAmount.setText("Free");
                lblheader.setText("THE RIDE'S ON US!");
            }else{
                lblFreeBirdAmount.setText("$"+businessModel.FreebirdRideAmount);
                lblheader.setText("$" + businessModel.amount + " CASH BACK");
            }
            controller.rideBusinessModel=controller.selectBusinessModel;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked. A result of 10, sent back from the login screen,
        // carries the "loginResponse" extra, which is stored on the Controller and in preferences
        // before going on to the ride.
        if (resultCode == 10) {
            controller.setUberAccess(data.getExtras().getString("loginResponse"));
            Utility.setStringPreferences(this, "loginResponse", data.getExtras().getString("loginResponse"));
            showRideInfo();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the call permission request is handled. On a grant, it dials the number saved in
        // workPhone by the call dialog.
        if (requestCode == MarshMallowPermission.CALL_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + workPhone));

                // The permission is checked again before ACTION_CALL is started; if it is still
                // missing, it is requested once more.
                if (ActivityCompat.checkSelfPermission(DetailActivity.this, Manifest.permission.CALL_PHONE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    marshMallowPermission.requestPermission("call");
                } else {
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        final LatLng myLocation = new LatLng(controller.latitude, controller.longitude);
        final LatLng destination = new LatLng(businessModel.lat, businessModel.lng);
        // Top padding of 300 pixels moves the map's controls and camera centre down by that
        // amount.
        mMap.setPadding(0, 300, 0, 0);
        mMap.addMarker(new MarkerOptions().position(destination).title(businessModel.name).icon(BitmapDescriptorFactory.fromResource(R.drawable.icomappindark)));

        mMap.addMarker(new MarkerOptions().position(myLocation).title("Your Location").icon(BitmapDescriptorFactory.fromResource
                (R.drawable.map_new_pin)));

        // The camera starts on the business. Without a location permission it stays there.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(destination));

        mMap.getUiSettings().setMyLocationButtonEnabled(false);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
            // newLatLngBounds needs the map to be laid out, so fitting both points with 200 pixels
            // of padding waits for the map-loaded callback. Any exception is caught.
            mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    try {
                        LatLngBounds.Builder latLngBounds = LatLngBounds.builder();
                        latLngBounds.include(destination);
                        latLngBounds.include(myLocation);
                        LatLngBounds bounds = latLngBounds.build();
                        int padding = 200; // offset from edges of the map in pixels
                        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                        mMap.animateCamera(cu);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Directions that arrived before the map are drawn now.
        if (routes != null) {
            addRootPolyline();
        }
    }

    /**
     * Requests driving directions from the Controller's latitude and longitude to the business.
     * For example, 40.5 and -73.9 become origin "40.5,-73.9". Controller.getJsonFromURL hands the
     * JSON to the callback, which parses it into routes and draws it. Errors in the request,
     * parsing or drawing are caught and printed.
     */
    public void getRootDirection() {
        if (businessModel != null) {
            originLocation = controller.latitude + "," + controller.longitude;
            destinationLocation = businessModel.lat + "," + businessModel.lng;
            try {
                controller.getJsonFromURL("https://maps.googleapis.com/maps/api/directions/json?origin=" + originLocation + "&destination=" + destinationLocation + "&key=" + getString(R.string.google_maps_key),
                        new OnJsonCallBack() {
                            @Override
                            public void onJsonCallBack(JSONObject json) {
                                try {
                                    PathJSONParser parser = new PathJSONParser();
                                    routes = parser.parse(json);
                                    addRootPolyline();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs a non-null routes list. For each route, it turns the "lat"/"lng" strings into LatLng
     * points, builds polyline options and builds a Static Maps URL that it stores in
     * controller.rideRoute. Each route overwrites the previous one, so only the last route's line
     * is drawn and only its URL is kept. The line is drawn only when mMap exists; otherwise
     * onMapReady calls this again.
     */
    public void addRootPolyline() {
        PolylineOptions polyLineOptions = null;
        for (int i = 0; i < routes.size(); i++) {
            ArrayList<LatLng> points = new ArrayList<>();
            polyLineOptions = new PolylineOptions();

            List<HashMap<String, String>> path = routes.get(i);

            for (int j = 0; j < path.size(); j++) {
                HashMap<String, String> point = path.get(j);
                // A missing or non-numeric coordinate string throws here.
                double lat = Double.parseDouble(point.get("lat"));
                double lng = Double.parseDouble(point.get("lng"));
                LatLng position = new LatLng(lat, lng);
                points.add(position);
            }

            // Adding all the points in the route to LineOptions
            polyLineOptions.addAll(points);
            polyLineOptions.width(5);
            polyLineOptions.color(Color.parseColor("#30eaa1"));

            // Template words are swapped in order for the 350x200 size, the two marker icons from
            // the global settings, both coordinate pairs and the route. %7C is an encoded "|"
            // between the path options.
            String staticMap = "https://maps.googleapis.com/maps/api/staticmap?size=mapSize&markers=icon:markerIcon1|lat1,lng1&markers=icon:markerIcon2|lat2,lng2&path=weight:3%7Ccolor:red%7Cenc:routePloyLine&key=" + getString(R.string.google_maps_key);

            staticMap = staticMap.replace("mapSize", "350x200");
            staticMap = staticMap.replace("markerIcon1", controller.globalSettings.sourceMarkerIcon);
            staticMap = staticMap.replace("lat1", controller.latitude + "");
            staticMap = staticMap.replace("lng1", controller.longitude + "");
            staticMap = staticMap.replace("markerIcon2", controller.globalSettings.destinationMarkerIcon);
            staticMap = staticMap.replace("lat2", businessModel.lat + "");
            staticMap = staticMap.replace("lng2", businessModel.lng + "");
            // PolyUtil.encode gives the encoded polyline format that the "enc:" path prefix
            // expects.
            staticMap = staticMap.replace("routePloyLine", PolyUtil.encode(points));
            controller.rideRoute = staticMap;

            Log.e(TAG, "addRootPolyline() called");

        }

        // polyLineOptions stays null for an empty routes list, so nothing is drawn then.
        if (mMap != null && polyLineOptions != null) {
            mMap.addPolyline(polyLineOptions);
        }
    }

    @Override
    public void onClick(View v) {
        // Each of the three views is checked in turn, so a click is matched against back, the
        // request button and the call view.
        if (v == back) {
            finish();
        }

        if (v == orderTextView) {
            try {
                // With no login manager on the Controller, the login screen opens with request
                // code 10. Otherwise this screen's own login manager decides between going
                // straight to the ride and logging in first.
                if (controller.loginManager == null) {
                    Intent i = new Intent(this, UberLoginActivity.class);
                    i.putExtra("comefor", "uberlogin");
                    startActivityForResult(i, 10);
                } else if (loginManager.isAuthenticated()) {
                    showRideInfo();
                } else {
                    Intent i = new Intent(this, UberLoginActivity.class);
                    i.putExtra("comefor", "uberlogin");
                    startActivityForResult(i, 10);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (v == callImg) {
            try {
                workPhone = businessModel.work_phone;
                // Numbers of five characters or fewer are ignored. Longer ones lose their
                // brackets, dashes and spaces, so "(555) 123-4567" becomes "5551234567".
                if(workPhone.length() > 5){
                    workPhone = workPhone.replace("(", "");
                    workPhone = workPhone.replace(")", "");
                    workPhone = workPhone.replace("-", "");
                    workPhone = workPhone.replace(" ", "");

                    final AlertDialog.Builder builder = new AlertDialog.Builder(DetailActivity.this);
                    // Add the buttons
                    builder.setCancelable(false);
                    builder.setTitle(controller.selectBusinessModel.name);
                    builder.setMessage("would you like to call?");
                    final String finalWorkPhone = workPhone;
                    builder.setPositiveButton("Call", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + finalWorkPhone));

                            if (ActivityCompat.checkSelfPermission(DetailActivity.this, Manifest.permission.CALL_PHONE) !=
                                    PackageManager.PERMISSION_GRANTED) {
                                marshMallowPermission.requestPermission("call");
                            } else {
                                startActivity(intent);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    final AlertDialog alert = builder.create();
                    try {
                        alert.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                Log.d(TAG, "onClick() called with: v = [" + v + "]");
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Mirrors the enter transition by sliding out to the right.
        super.onBackPressed();
        overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
        isOpenComplete = false;
    }

    @NonNull
    private String buildUrl() {
        Uri.Builder uriBuilder = Uri.parse("https://login.uber.com/oauth/authorize").buildUpon();
        uriBuilder.appendQueryParameter("response_type", "code");
        uriBuilder.appendQueryParameter("client_id", "YOUR_UBER_CLIENT_ID");
        uriBuilder.appendQueryParameter("redirect_uri", "freebird://auth/uber/callback");

        return uriBuilder.build().toString().replace("%20", "+");
    }

    private boolean checkRedirect(String url) {
        controller.getJsonFromURL(url, new OnJsonCallBack() {
            @Override
            public void onJsonCallBack(JSONObject json) {

            }
        });

        return true;
    }

    @Override
    public void onErrorReceived(RideRequestViewError error) {
        // The ride request view error is only logged.
        Log.d(TAG, "onErrorReceived() called with: error = [" + error + "]");
    }

    private void hideHUD() {
        Utility.hideProgressHud();
    }

    /**
     * With a non-empty OfferId, a progress HUD is shown while the Controller checks the current
     * offer, and both result callbacks hide it. Without an offer, RideStatus is set to 1 and the
     * ride map opens once the selected business has products; until then a toast asks the user to
     * wait.
     */
    private void showRideInfo() {
        if (controller.OfferId != null && !controller.OfferId.equals("")) {
            if (controller.RideStatus != 5 && controller.OfferId.length() <= 0) {
                Intent bookingIntent = new Intent(this, ShowRideMapActivity.class);
                startActivity(bookingIntent);
            } else {
                Utility.showProgressHUD(this, "Checking current offer status", "Please Wait");
                controller.CheckMyCurrentOfferInfo(new UserOfferInterface() {
                    @Override
                    public void success(boolean isSuccess) {
                        // A successful check opens the ride map directly. A failed check with a
                        // current ride first rebuilds rideBusinessModel from the "businessInfo"
                        // JSON kept in preferences.
                        if (isSuccess) {
                            try {
                                Intent bookingIntent = new Intent(DetailActivity.this, ShowRideMapActivity.class);
                                startActivity(bookingIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (controller.currentRide != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(Utility.getStringPreferences(DetailActivity.this, "businessInfo"));
                                controller.rideBusinessModel = new BusinessModel(controller, jsonObject, 0);
                                Intent bookingIntent = new Intent(DetailActivity.this, ShowRideMapActivity.class);
                                startActivity(bookingIntent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        Utility.hideProgressHud();
                    }

                    @Override
                    public void success(boolean isSuccess, String message) {
                        Utility.hideProgressHud();
                    }
                });
            }
        } else {
            controller.RideStatus = 1;
            if (controller.selectBusinessModel.products!= null) {
                Intent bookingIntent = new Intent(this, ShowRideMapActivity.class);
                startActivity(bookingIntent);
            } else {
                Toast.makeText(this, "Please wait for uber...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Turns product names into slider stops and places one label under each tick mark. With more
     * than four products, names starting with "uber" (case-sensitive) or equal to WAV are folded
     * into group stops. For example, [uberX, uberXL, WAV, uberPOOL, BLACK] gives the stops [uberX,
     * ASSIST, BLACK], with uberXList [uberX, uberXL, uberPOOL] and accessList [WAV]. With four or
     * fewer products, each product is its own stop.
     */
    private void addTickMarkTextLabels(String[] products) {
        uberXList = new ArrayList<>();
        accessList = new ArrayList<>();
        // The stop list is cleared and both group lists are replaced, so a second call starts the
        // grouping afresh.
        allProductList.clear();

        if(products.length > 4) {
            for(int i=0; i<products.length; i++){

                if(products[i].startsWith("uber") || products[i].equalsIgnoreCase("WAV") )
                {
                    if(products[i].equalsIgnoreCase("WAV")){
                        if (accessList.size() == 0) {
                            allProductList.add("ASSIST");
                        }
                        accessList.add(products[i]);
                    } else {
                        if (products[i].equalsIgnoreCase("uberASSIST")) {
                            // The group stop is added once, the first time a member (WAV or
                            // uberASSIST) is seen, so its slider position follows the first
                            // member's place in the product order.
                            if (accessList.size() == 0) {
                                allProductList.add("ASSIST");
                            }
                            accessList.add(products[i]);
                        } else {
                            if (uberXList.size() == 0) {
                                allProductList.add("uberX");
                            }
                            uberXList.add(products[i]);
                        }
                    }
                }
                else{
                    allProductList.add(products[i]);
                }
            }
        }
        else{
            for(int i=0; i<products.length; i++){
                allProductList.add(products[i]);
            }
        }

        // The slider gets one tick mark per stop, so slider positions line up with allProductList
        // indexes.
        discreteSlider.setTickMarkCount(allProductList.size());

        int tickMarkCount = allProductList.size();
        float tickMarkRadius = discreteSlider.getTickMarkRadius();
        // The slider is taken to span the width returned by Utility.getScreenWidth.
        int discreteSliderWidth = Utility.getScreenWidth();

        int discreteSliderBackdropLeftMargin;
        int discreteSliderBackdropRightMargin;
        if(allProductList.size() > 6) {
             discreteSliderBackdropLeftMargin = DisplayUtility.dp2px(this, 25);
             discreteSliderBackdropRightMargin = DisplayUtility.dp2px(this, 25);
        }else {
            discreteSliderBackdropLeftMargin = DisplayUtility.dp2px(this, 25);
            discreteSliderBackdropRightMargin = DisplayUtility.dp2px(this, 25);
        }
        float firstTickMarkRadius = tickMarkRadius;
        float lastTickMarkRadius = tickMarkRadius;
        // Spreads the tick marks evenly across the screen width less both backdrop margins and the
        // end mark radii. For example, a 1080 px screen, 25 dp margins of 75 px each at 3x
        // density, a radius of 10 and 5 ticks give (1080 - 150 - 20) / 4 = 227 px between marks.
        // A single stop has no interval; its label sits at the left margin.
        int interval = ( discreteSliderWidth - (discreteSliderBackdropLeftMargin + discreteSliderBackdropRightMargin) - (int) (firstTickMarkRadius + lastTickMarkRadius) ) / Math.max(tickMarkCount - 1, 1);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int displayWidth = displayMetrics.widthPixels;
        int tickMarkLabelWidth = DisplayUtility.dp2px(this, 40) ;
        int productSliderWidth = displayWidth / products.length;

        for(int i = 0; i<tickMarkCount; i++) {
            TextView tv = new TextView(this);

            // "UberX" and "UberXL", ignoring case, keep their full text. Other labels drop "uber"
            // or "Uber", so "uberPOOL" shows as "POOL" and "ASSIST" is unchanged.
            if (allProductList.get(i).equalsIgnoreCase("UberX") || allProductList.get(i).equalsIgnoreCase("UberXL")) {
                tv.setText(allProductList.get(i));
            } else {
                tv.setText(allProductList.get(i).replace("uber", "").replace("Uber", ""));
            }
            tv.setGravity(Gravity.CENTER);
            // With more than four stops, labels longer than four characters use 7 sp and shorter
            // ones 11 sp. With four or fewer stops, the default size is kept.
            if(allProductList.size() > 4) {
                if(tv.getText().toString().length() > 4){
                    tv.setTextSize(7);
                }else {
                    tv.setTextSize(11);
                }
            }

            tv.setTextColor(getResources().getColor(R.color.grey_900));

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tickMarkLabelWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // Centres the 40 dp label on its tick. Continuing the earlier example at 3x density, a
            // 120 px label at i = 2 gives 10 + 75 + 454 - 60 = 479 px from the left.
            int left = (int) firstTickMarkRadius + discreteSliderBackdropLeftMargin + (i * interval) - (tickMarkLabelWidth / 2);
            lp.setMargins(left, 0, 0, 0);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            tv.setLayoutParams(lp);

            tickMarkLabelsLayout.setGravity(Gravity.CENTER);
            tickMarkLabelsLayout.addView(tv);
        }
    }

    /**
     * Builds the stops only when the Controller's selected business already has products.
     * businessModel was set from that same field in onCreate.
     */
    public void products() {
        if (controller.selectBusinessModel.products!= null) {
            addTickMarkTextLabels(businessModel.products);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receivers registered in onCreate go with the screen.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(reloadData);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(updateUserSourceLocation);
    }
}
