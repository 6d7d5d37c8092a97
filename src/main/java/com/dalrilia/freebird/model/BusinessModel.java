/*
 * Holds one business listing and the ride pricing shown for it. The JSON constructor fills each
 * field from its own key, measures the distance from the controller's current location, and takes
 * amount and rideCount from the first offer. GetUberPriceEstimates asynchronously loads price
 * estimates to the business, records product names and durations, then calls
 * setSelectedUberPriceEstimate(0), which derives UberRideAmount, FreebirdRideAmount and
 * isFreeRide. getUberAmount and setFreeAmount turn those values into labels. subscribeOffers and
 * unSubscribeOffers call the server and keep isSubscribed and listSubcribes in step with the
 * reply.
 */
package com.dalrilia.freebird.model;

import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.interfaces.OnJsonCallBack;
import com.dalrilia.freebird.utils.Utility;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.uber.sdk.rides.client.model.PriceEstimate;
import com.uber.sdk.rides.client.model.PriceEstimatesResponse;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class BusinessModel implements Comparable<BusinessModel> {
    /**
     * The JSON this listing was parsed from; null for listings built from a name alone.
     */
    public JSONObject jsonObject;
    public String _id;
    public int status;
    public String date_created;
    public String ownerid;
    public boolean isFreeRide = false;
    public String businesstypeId;
    public String businesstypeName;
    public String description;
    public String image;
    public double lat;
    public double lng;
    /**
     * Distance from the controller's location at construction time, rounded to two decimals; stays
     * 0 when the JSON has no usable "loc" array.
     */
    public double distance=0;
    public String end_time;
    public String start_time;
    public String mobile_phone;
    public String work_phone;
    public String zipcode;
    public String state;
    public String city;
    public String address;
    public String name;
    /**
     * Offer value taken from the first offer only; 0 when there are no offers or the first one
     * fails to parse.
     */
    public int amount;
    public String[] photos;
    /**
     * Every offer that parsed, in JSON order; elements that fail to parse are left out.
     */
    public ArrayList<OffersModel> offersModelArrayList = new ArrayList<>();
    /**
     * One entry per element of the "coordinates" array that parsed.
     */
    public ArrayList<Coordinates> coordinatesArrayList = new ArrayList<>();
    /**
     * Supplies the current latitude and longitude, the ride service, the broadcast context and the
     * user. It is null for the name-only constructor, so the pricing and subscription methods need
     * a JSON-built listing.
     */
    Controller controller;
    /**
     * High estimate of the selected product; 0 until an estimate is chosen, and set back to 0 for
     * a metered product when several products exist.
     */
    public float UberRideAmount=0;
    /**
     * Price left for the rider after the offer. 0 means not yet computed or rideCount 0, and
     * getUberAmount shows 0 as still calculating; -1 marks a metered product when several exist.
     */
    public float FreebirdRideAmount=0;
    /**
     * Label mode for getUberAmount: 0 shows the ride price, any other value shows "GET NOTIFIED".
     */
    public int whichOne=0;
    public int radius;
    /**
     * Ride count of the first offer; 0 forces FreebirdRideAmount to 0 and makes setFreeAmount
     * return "$0.0".
     */
    public int rideCount=0;
    public Marker marker;
    public String coordinates;
    /**
     * True while a price-estimate request is in flight, so GetUberPriceEstimates sends no second
     * one; onResponse and onFailure both reset it.
     */
    public boolean isCallUberAPI;
    public boolean isSubscribed = false;
    /**
     * User ids read from the "subscribed" array, then updated by subscribeOffers and
     * unSubscribeOffers.
     */
    public ArrayList<String> listSubcribes = new ArrayList<>();





    /**
     * Builds a listing holding only a name; all other fields keep their defaults and controller
     * stays null.
     */
    public BusinessModel(String name) {
        this.name = name;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getImage() {
        return image;
    }

    public int getAmount() {
        return amount;
    }

    public double getLat() {
        return lat;
    }
    public void setLat(double lat) {
        this.lat = lat;
    }
    public double getLng() {
        return lng;
    }
    public void setLng(double lng) {
        this.lng = lng;
    }
    public String getZipcode() {
        return zipcode;
    }
    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }
    public String getState() {
        return state;
    }
    public void setState(String state) {
        this.state = state;
    }
    public String getCity() {
        return city;
    }
    public void setCity(String city) {
        this.city = city;
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }


    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }


    /**
     * Parses a listing from JSON; a null object leaves every field at its default. Each key is
     * read in its own try block, so a missing or mistyped key only prints a stack trace and leaves
     * that one field unset while the rest still load. _controller must be non-null whenever the
     * JSON holds a "loc" array, because the distance step reads its latitude and longitude and a
     * NullPointerException there is not caught.
     */
    public BusinessModel(Controller _controller,JSONObject _jsonObject, @Nullable int whichOne) {
        this.isCallUberAPI = false;
        this.controller=_controller;
        this.jsonObject = _jsonObject;
        this.whichOne=whichOne;
        if (jsonObject != null) {
            try {
                this._id = jsonObject.getString("_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.ownerid = jsonObject.getString("userid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reading businesstypeid comes first because the two reads after it take their fields
            // from this object; without it they find no keys and stay null.
            JSONObject businesstypeid = new JSONObject();
            try {
                businesstypeid = jsonObject.getJSONObject("businesstypeid");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                this.businesstypeId = businesstypeid.getString("_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.businesstypeName = businesstypeid.getString("name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.date_created = jsonObject.getString("date_created");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                JSONArray arraySubscibed = jsonObject.getJSONArray("subscribed");
                if(arraySubscibed.length()>0)
                {
                    for (int i=0;i<arraySubscibed.length();i++)
                    {
                        listSubcribes.add(arraySubscibed.getString(i));
                    }
                    // The listing counts as subscribed when the current user's id appears anywhere
                    // in the array; an empty or missing array leaves isSubscribed false.
                    if (listSubcribes.contains(UserModel.getInstance()._id))
                    {
                        isSubscribed=true;
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.status = jsonObject.getInt("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.description = jsonObject.getString("description").trim();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Only the first photo URL is kept, in image; an empty array throws here and
                // leaves image null.
                JSONArray photos = jsonObject.getJSONArray("photos");
                this.image = photos.getString(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                JSONArray coordinates = jsonObject.getJSONArray("coordinates");
                for (int i = 0; i < coordinates.length(); i++) {
                    coordinatesArrayList.add(new Coordinates(coordinates.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // The "loc" array holds longitude first, then latitude: [-73.98, 40.75] gives lng
                // -73.98 and lat 40.75.
                JSONArray coordinates = jsonObject.getJSONArray("loc");
                this.lat = coordinates.getDouble(1);
                this.lng = coordinates.getDouble(0);
                this.distance=Utility.distance(this.lat, this.lng, this.controller.latitude, this.controller.longitude, "M");
                // Rounds to at most two decimals, for example 3.14159 becomes 3.14, written with a
                // point whatever the device's locale so that parseDouble reads it back.
                this.distance = Double.parseDouble(new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US)).format(distance));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.end_time = jsonObject.getString("end_time");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.start_time = jsonObject.getString("start_time");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.mobile_phone = jsonObject.getString("mobile_phone");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.work_phone = jsonObject.getString("work_phone");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.zipcode = jsonObject.getString("zipcode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.state = jsonObject.getString("state");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.city = jsonObject.getString("city");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.address = jsonObject.getString("address");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.name = jsonObject.getString("name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Without an "offers" array the business has no offers.
            JSONArray jarray = new JSONArray();
            try {

                jarray = jsonObject.getJSONArray("offers");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // amount and rideCount come from index 0 only. This works because the list starts
            // empty, so get(j) is the offer just added. If that first element fails to parse, both
            // stay 0 even when later offers load.
            for (int j = 0; j < jarray.length(); j++) {
                try {

                    OffersModel offersModel = new OffersModel(jarray.getJSONObject(j));
                    offersModelArrayList.add(offersModel);
                    if (j==0)
                    {
                        this.amount=offersModelArrayList.get(j).amount;
                        this.rideCount = offersModelArrayList.get(j).rides;
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }


        }
    }

    /**
     * Adds a pin at lat and lng to the given map and keeps the returned Marker in marker.
     */
    public void holdMarker(GoogleMap mGoogleMap)
    {
        this.marker = mGoogleMap.addMarker(new MarkerOptions()
                .position(new LatLng(this.lat, this.lng))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.ico_map_pin_light)));
    }
    /**
     * Builds the ride label. With whichOne 0, a FreebirdRideAmount of 0 gives "Calculating UBER
     * RIDE" and isFreeRide gives "FREE UBER RIDE". Otherwise the float is appended as Java prints
     * it, so 7.5 gives "$7.5 UBER RIDE" and 8 gives "$8.0 UBER RIDE". Any other whichOne gives
     * "GET NOTIFIED".
     */
    public String getUberAmount()
    {
        String returnAmount = "";

        if (whichOne==0)
        {
                if (this.FreebirdRideAmount==0)
                {
                    returnAmount = "Calculating UBER RIDE";
                }
                else
                {
                    if (this.isFreeRide)
                    {
                        returnAmount = "FREE UBER RIDE";
                    }
                    else
                    {
                        returnAmount = "$" + this.FreebirdRideAmount + " UBER RIDE";
                    }

                }

        }
        else
        {
            returnAmount = "GET NOTIFIED";
        }
        return returnAmount;
    }

    /**
     * Display names of the returned products, index-aligned with priceEstimateList and
     * productsTime.
     */
    public String[] products;
    /**
     * Estimates from the last successful reply; a new empty list replaces it each time a request
     * is sent.
     */
    public ArrayList<PriceEstimate> priceEstimateList;
    public PriceEstimate selectedUberPriceEstimate;
    /**
     * Product durations divided by 60 with integer division, stored as strings.
     */
    public String[] productsTime;
    public String selectedUberTime;


    /**
     * Controller location, as floats, at the last request sent; both start at 0.
     */
    private float latTemp,lngTemp;
    /**
     * Requests ride price estimates from the controller's current location to this business. A
     * request is sent only when none is in flight and the location differs from the one used last
     * time, so repeated calls from the same place do nothing.
     */
    public void GetUberPriceEstimates()
    {
        if (!isCallUberAPI) {
            // The float copy is compared with the location rounded the same way.
            if ((float) this.controller.latitude != latTemp || (float) this.controller.longitude != lngTemp) {
                isCallUberAPI = true;
                latTemp = (float) this.controller.latitude;
                lngTemp = (float) this.controller.longitude;
                priceEstimateList = new ArrayList<>();
                priceEstimateList.clear();
                this.controller.rideService.getPriceEstimates((float) this.controller.latitude, (float) this.controller.longitude, (float) this.lat, (float) this.lng).enqueue(new retrofit2.Callback<PriceEstimatesResponse>() {
                    @Override
                    public void onResponse(Call<PriceEstimatesResponse> call, Response<PriceEstimatesResponse> response) {
                        if (response != null) {
                            if (response.isSuccessful()) {
                                try {

                                    PriceEstimatesResponse priceEstimatesResponse = response.body();
                                    System.out.println("price estimeate " + priceEstimatesResponse);
                                    if (priceEstimatesResponse != null && priceEstimatesResponse.getPrices().size() > 0) {
                                        List<PriceEstimate> prices = priceEstimatesResponse.getPrices();
                                        products = new String[prices.size()];
                                        productsTime = new String[prices.size()];
                                        for (int i = 0; i < prices.size(); i++) {
                                            PriceEstimate priceEstimate = prices.get(i);
                                            products[i] = priceEstimate.getDisplayName();
                                            priceEstimateList.add(priceEstimate);
                                            // Integer division drops the remainder: a duration of
                                            // 330 becomes "5".
                                            productsTime[i] = String.valueOf(priceEstimate.getDuration() / 60);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // An unsuccessful reply schedules another call 500 ms later, on a
                                // Handler bound to the looper of the thread running this callback.
                                Handler handler = new Handler();
                                final Runnable r = new Runnable() {
                                    public void run() {
                                        GetUberPriceEstimates();
                                    }
                                };
                                handler.postDelayed(r, 500);
                            }
                        }
                        // Runs after both branches. When estimates arrived, the first product
                        // becomes the selection and a local "reloadList" broadcast goes out on
                        // controller.mContext.
                        if (priceEstimateList.size() > 0) {
                            setSelectedUberPriceEstimate(0);
                            System.out.println("Uber amount will be " + UberRideAmount);
                            LocalBroadcastManager.getInstance(controller.mContext).sendBroadcast(new Intent("reloadList"));
                        }
                        // Clearing the flag here, after any response, lets the next call through.
                        isCallUberAPI = false;
                    }

                    @Override
                    public void onFailure(Call<PriceEstimatesResponse> call, Throwable t) {
                        // A network failure only clears the flag. latTemp and lngTemp keep the new
                        // location, so the next call sends a request only after the location
                        // changes.
                        isCallUberAPI = false;
                    }
                });
            }
        }
    }

    /**
     * Orders listings by name with case-sensitive String.compareTo; a null name on either side
     * throws NullPointerException.
     */
    @Override
    public int compareTo(BusinessModel another) {
        return name.compareTo(another.name);
    }

    /**
     * Selects the product at pos and derives the ride amounts from it. For a metered product with
     * more than one product listed, UberRideAmount becomes 0 and FreebirdRideAmount -1. Otherwise
     * the high estimate is compared with the offer amount. High 12 and amount 15 makes the ride
     * free with FreebirdRideAmount 15; high 20 and amount 5 gives FreebirdRideAmount 15 and
     * UberRideAmount 20. Any exception, such as pos out of range, is printed and leaves the fields
     * partly updated.
     */
    public void setSelectedUberPriceEstimate(int pos) {
        try {
            if (priceEstimateList != null) {
                selectedUberPriceEstimate = priceEstimateList.get(pos);
                if (productsTime.length > 0 && productsTime != null) {
                    selectedUberTime = productsTime[pos];
                }

                if (this.selectedUberPriceEstimate.getEstimate().equalsIgnoreCase("Metered")) {
                    this.isFreeRide = false;
                    if (priceEstimateList.size() > 1) {
                        selectedUberPriceEstimate = priceEstimateList.get(pos);
                        this.UberRideAmount = 0;
                        this.FreebirdRideAmount = -1;
                    }
                } else {
                    this.isFreeRide = false;
                    if (this.selectedUberPriceEstimate.getHighEstimate() < this.amount) {
                        this.isFreeRide = true;
                        this.FreebirdRideAmount = this.amount;
                    } else {
                        this.FreebirdRideAmount = this.selectedUberPriceEstimate.getHighEstimate() - this.amount;
                    }

                    this.UberRideAmount = this.selectedUberPriceEstimate.getHighEstimate();
                }


                // A rideCount of 0 overrides whatever was computed above.
                if (this.rideCount == 0) {
                    this.FreebirdRideAmount = 0;
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the rider's price text without changing state: rideCount 0 gives "$0.0", isFreeRide
     * gives "Free", otherwise FreebirdRideAmount 15 gives "$15.0".
     */
    public String setFreeAmount()
    {
        String freeAmount = "";
        if (this.rideCount == 0) {
            freeAmount = "$0.0";
        }
        else
        {
            if (this.isFreeRide) {
                freeAmount = "Free";
            } else {
                freeAmount = "$" + this.FreebirdRideAmount;
            }
        }
        return freeAmount;
    }

    /**
     * Asks the server through controller.getJsonFromURL to subscribe the current user to this
     * business. A reply whose "success" is true marks the listing subscribed, adds
     * controller.userModel's id to listSubcribes and reports true. A null reply or false reports
     * false. A reply without a boolean "success" is swallowed and callback is never called.
     */
    public void subscribeOffers(final SubscriveResponse callback)
    {
        String url = "https://api.rideoffers.example/v1/subscribe/business/" + UserModel.getInstance()._id + "/" + this._id;
        controller.getJsonFromURL(url, new OnJsonCallBack() {
            @Override
            public void onJsonCallBack(JSONObject jsonObject) {
                try {
                    if (jsonObject != null && jsonObject.getBoolean("success")) {
                        isSubscribed = true;
                        listSubcribes.add(controller.userModel._id);
                        callback.onRespnse(true);
                    }
                    else
                    {
                        callback.onRespnse(false);
                    }
                } catch (JSONException e) {
                }
            }
        });
    }

    /**
     * Asks the server to unsubscribe the current user. Both branches clear isSubscribed, remove
     * the id from listSubcribes and report true, so a null reply or "success" false still reads as
     * success to the caller. Only a reply without a boolean "success" skips the callback.
     */
    public void unSubscribeOffers(final SubscriveResponse callback)
    {
        String url = "https://api.rideoffers.example/v1/unsubscribe/business/" + UserModel.getInstance()._id + "/" + this._id;
        controller.getJsonFromURL(url, new OnJsonCallBack() {
            @Override
            public void onJsonCallBack(JSONObject jsonObject) {
                try {
                    if (jsonObject != null && jsonObject.getBoolean("success")) {
                        isSubscribed = false;
                        listSubcribes.remove(controller.userModel._id);
                        callback.onRespnse(true);
                    }
                    else
                    {
                        isSubscribed = false;
                        listSubcribes.remove(controller.userModel._id);
                        callback.onRespnse(true);
                    }
                } catch (JSONException e) {
                }
            }
        });
    }

    /**
     * Result callback for subscribeOffers and unSubscribeOffers.
     */
    public interface SubscriveResponse
    {
        void onRespnse(boolean isSucess);
    }

}
