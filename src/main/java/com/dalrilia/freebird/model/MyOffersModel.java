/*
 * Builds the display record for one redeemed offer from a server JSON object. It reads the status,
 * id and creation date, then the nested business and offer objects, an optional receipt and
 * optional ride info, whose ride details are JSON text parsed a second time. Most reads sit in
 * their own try, so a missing key leaves only that field at its default and parsing continues.
 * After parsing, the receipt total minus the offer amount becomes payAmount, the amount still to
 * pay.
 */
package com.dalrilia.freebird.model;

import com.dalrilia.freebird.utils.Utility;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOffersModel {

    public String ride_status;
    /**
     * offerAmount and UberAmount start as empty strings so the pay calculation can test their
     * length without null checks. Each stays empty when its key is missing.
     */
    public String date_created, business_name, business_address, itemImage, offerAmount = "", UberAmount = "";
    public String RideRoute = "";
    public String offerId, rideId;
    public int total_amount_spent;
    public String promo_code;
    public JSONObject objVehicle, objRideInfo;
    public JSONObject objDriver, objSourceLocation, objDestination, uberReceiptObject = null;

    /**
     * Package-private holders for the nested business and offer objects. They are assigned only
     * inside the constructor.
     */
    JSONObject business, offer;
    /**
     * Kept as "Free" whenever either amount is empty, or when the computed difference is 0 or
     * less.
     */
    public String payAmount = "Free";
    /**
     * Filled from the offer's "types" array. It is empty, never null, when that array is absent.
     */
    public ArrayList<String> types = new ArrayList<>();

    public MyOffersModel(JSONObject json) {

        if (json != null) {

            try { ride_status = json.getString("ride_status"); } catch (JSONException e) { e.printStackTrace(); }

            try { offerId = json.getString("_id"); } catch (JSONException e) { e.printStackTrace(); }

            try {
                date_created = json.getString("date_created");

                try {
                    // If reformatting fails, date_created keeps the raw server string, because the
                    // assignment above already happened.
                    date_created = Utility.getFormatedDate(date_created, "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "MM/dd/yy,hh:mm a");
                } catch (Exception e) { e.printStackTrace(); }


            } catch (JSONException e) { e.printStackTrace(); }

            try {

                // If either nested object is missing or is not an object, the rest of this outer
                // try is skipped. That includes the top-level uber_receipt and ride_info reads, so
                // payAmount then stays "Free".
                business = json.getJSONObject("businessesid");
                offer = json.getJSONObject("offerid");

                try {
                    offerAmount = offer.getString("amount");
                } catch (JSONException e) { e.printStackTrace(); }

                try {
                    JSONArray jsonArray = offer.getJSONArray("types");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        types.add(jsonArray.getString(i));
                    }

                } catch (JSONException e) { e.printStackTrace(); }

                try {
                    business_name = business.getString("name");
                } catch (JSONException e) { e.printStackTrace(); }

                try {
                    business_address = business.getString("address");
                } catch (JSONException e) { e.printStackTrace(); }

                try {
                    JSONArray jsonArray = business.getJSONArray("photos");
                    // Only the first photo is kept. An empty or missing array leaves itemImage
                    // null.
                    itemImage = jsonArray.getString(0);
                } catch (JSONException e) { e.printStackTrace(); }

                try {
                    // When uber_receipt exists but lacks total_fare, uberReceiptObject is set but
                    // UberAmount stays empty, so no pay amount is computed.
                    uberReceiptObject = json.getJSONObject("uber_receipt");
                    UberAmount = uberReceiptObject.getString("total_fare");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    if (json.has("ride_info")) {
                        // ride_info is read as a string and parsed into a new object, not taken as
                        // a nested object.
                        objRideInfo = new JSONObject(json.getString("ride_info"));

                        if (objRideInfo.has("request_id")) {
                            // The ride details below are read only when request_id is present.
                            rideId = objRideInfo.getString("request_id");

                            // Vehicle, route, driver, pickup and destination are read only when
                            // "deviceType" is present. If any one of them is missing, the ones
                            // after it keep their initial values.
                            if (objRideInfo.has("deviceType")) {
                                // vehicle, driver, pickup and destination are also stored as JSON
                                // text, each parsed into its own object.
                                objVehicle = new JSONObject(objRideInfo.getString("vehicle"));
                                RideRoute = objRideInfo.getString("rideRoute");
                                objDriver = new JSONObject(objRideInfo.getString("driver"));

                                objSourceLocation =  new JSONObject(objRideInfo.getString("pickup"));
                                objDestination =  new JSONObject(objRideInfo.getString("destination"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (JSONException e) { e.printStackTrace(); }


            // Both amounts must be non-empty. The rupee sign with its non-breaking space and the
            // dollar sign are stripped before parsing. For example, "$12.50" minus "$5" gives
            // "7.50", and a result of 0 or less shows "Free". A value with any other symbol makes
            // parseDouble throw out of the constructor.
            if (UberAmount.length() > 0 && offerAmount.length() > 0) {

                String total = UberAmount.replace("\u20b9\u00a0", "").replace("$", "");
                String discount = offerAmount.replace("\u20b9\u00a0", "").replace("$", "");

                double total_update = Double.parseDouble(total);
                double discount_update = Double.parseDouble(discount);

                double final_money = total_update - discount_update;
                // Locale.US fixes the dot as decimal separator whatever the device locale, and the
                // format gives two decimals.
                payAmount = String.format(Locale.US, "%.2f", final_money);

                if (final_money <= 0) {
                    payAmount = "Free";
                }
            }
        }
    }
}
