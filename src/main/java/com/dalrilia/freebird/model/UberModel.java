/*
 * Holds one ride product from a product list response. The constructor copies top-level keys into
 * fields, each in a try that swallows any failure. It hands "price_details" to the inner
 * PriceDetails class, which writes the fee, cost, unit and currency fields of this same outer
 * instance. The PriceDetails object itself is thrown away; only its writes to the outer fields
 * remain. Getters expose the fields with no setters, so from outside the package the values are
 * fixed after construction.
 */
package com.dalrilia.freebird.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Is POJO Class Of Uber Products Type.
 */

public class UberModel {

    /**
     * Numbers default to 0 and the Boolean fields to null when their key is missing. Callers of
     * getCashEnabled and getShared must handle null before unboxing.
     */
    int capacity,base,cancellationFee;
    String productId;
    JSONObject priceDetails;
    String imagePath;
    Boolean cashEnabled,shared;
    String shortDescription;
    String displayName;
    String description,currencyCode,distanceUnit;
    /**
     * Read with getLong from price_details. They stay 0 when price_details or their own key is
     * missing.
     */
    long    fee,
            costPerMinute,minimum,costPerDistance;

    private static final String TAG = "UberModel";
    /**
     * Holds the name of the first service fee. Only PriceDetails sets it.
     */
    String name;

    public long getFee() {
        return fee;
    }

    public String getName() {
        return name;
    }

    public long getCostPerMinute() {
        return costPerMinute;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public long getMinimum() {
        return minimum;
    }

    public long getCostPerDistance() {
        return costPerDistance;
    }

    public int getBase() {
        return base;
    }

    public int getCancellationFee() {
        return cancellationFee;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public static String getTAG() {
        return TAG;
    }

    public int getCapacity() {
        return capacity;
    }

    public String getProductId() {
        return productId;
    }

    public JSONObject getPriceDetails() {
        return priceDetails;
    }

    public String getImagePath() {
        return imagePath;
    }

    public Boolean getCashEnabled() {
        return cashEnabled;
    }

    public Boolean getShared() {
        return shared;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    /**
     * A null jsonObject makes every read throw a NullPointerException. The catch blocks take
     * Exception, so they absorb it and every field stays at its default.
     */
    public UberModel(JSONObject jsonObject) {
        try {
            capacity = jsonObject.getInt("capacity");
        }catch (Exception ignored){
        }
        try {
            productId = jsonObject.getString("product_id");
        }catch (Exception ignored){
        }

        try {
            // If price_details is missing, PriceDetails never runs and every price field stays at
            // 0 or null.
            priceDetails = jsonObject.getJSONObject("price_details");
            // fills the price fields of this model
            new PriceDetails(priceDetails);
        }catch (Exception ignored){
        }
        try {
            imagePath = jsonObject.getString("image_path");
        }catch (Exception ignored){
        }

        try {
            cashEnabled= jsonObject.getBoolean("cash_enabled");
        }catch (Exception ignored){

        }
        try {
            shared= jsonObject.getBoolean("shared");
        }catch (Exception ignored){

        }
        try {
            shortDescription= jsonObject.getString("short_description");
        }catch (Exception ignored){

        }

        try {
            displayName= jsonObject.getString("display_name");
        }catch (Exception ignored){

        }
        try {
            description= jsonObject.getString("description");
        }catch (Exception ignored){

        }


    }

    /**
     * PriceDetails is a non-static inner class, so its assignments go to the fields of the
     * enclosing UberModel.
     */
    class PriceDetails{

        public PriceDetails(JSONObject priceDetails) {

            try {
                // A missing service_fees array throws straight to the outer catch. That skips
                // every price read below, including cost_per_minute and currency_code, which do
                // not depend on it.
                JSONArray jsonArray = priceDetails.getJSONArray("service_fees");
                try {
                    // Only the first service fee is used. An empty array fails this read and the
                    // name read, each caught on its own, and the remaining price reads still run.
                    fee = jsonArray.getJSONObject(0).getLong("fees");
                }catch (Exception ignored){
                }

                try {
                    name = jsonArray.getJSONObject(0).getString("name");
                }catch (Exception ignore){
                }

                try {
                    costPerMinute = priceDetails.getLong("cost_per_minute");
                }catch (Exception ignored){
                }

                try {
                    distanceUnit = priceDetails.getString("distance_unit");
                }catch (Exception ignored){
                }

                try {
                    minimum = priceDetails.getLong("minimum");
                }catch (Exception ignored){

                }

                try {
                    costPerDistance = priceDetails.getLong("cost_per_distance");
                }catch (Exception ignored){
                }

                try {
                    base = priceDetails.getInt("base");
                }catch (Exception ignored){
                }

                try {
                    cancellationFee = priceDetails.getInt("cancellation_fee");
                }catch (Exception ignored){
                }

                try {
                    currencyCode = priceDetails.getString("currency_code");
                }catch (Exception ignored){
                }

            } catch (JSONException e) {
                // Only the service_fees lookup can reach this catch, because every inner try
                // catches Exception itself.
                e.printStackTrace();
            }

        }
    }


}
