/*
 * Holds one price estimate for a product, parsed from a JSON object. The constructor reads each
 * key in its own try. On failure it prints the stack trace and leaves that field at its default of
 * null, 0 or 0.0. Getters then expose the values read-only outside the package. The estimate text
 * is kept as a string alongside the numeric low and high bounds.
 */
package com.dalrilia.freebird.model;

import org.json.JSONObject;

public class UberRideEstimatedPrice {

    String currency_code;
    int low_estimate,high_estimate,duration;
    /**
     * The surge multiplier keeps its fraction, for example 1.5.
     */
    double distance,surge_multiplier;
    /**
     * estimate_price holds the text of the "estimate" key exactly as given, separate from
     * low_estimate and high_estimate.
     */
    String product_id,display_name, estimate_price;


    public String getProduct_id() {
        return product_id;
    }




    public String getcurrency_code() {
        return currency_code;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getEstimatePrice() {
        return estimate_price;
    }

    public int getLow_estimate() {
        return low_estimate;
    }

    public int getHigh_estimate() {
        return high_estimate;
    }

    public double getSurge_multiplier() {
        return surge_multiplier;
    }

    public int getDuration() {
        return duration;
    }

    public double getDistance() {
        return distance;
    }



    /**
     * A null jsonObject makes all nine reads throw a NullPointerException. Each is caught, so
     * every field stays at its default and nine stack traces are printed.
     */
    public UberRideEstimatedPrice(JSONObject jsonObject) {

        try {
            product_id = jsonObject.getString("product_id");
        } catch (Exception e) {
         e.printStackTrace();
        }



        try {
            currency_code = jsonObject.getString("currency_code");
        } catch (Exception e) {
           e.printStackTrace();
        }
        try {
            display_name= jsonObject.getString("display_name");
        } catch (Exception e) {
           e.printStackTrace();
        }


        try {
            estimate_price= jsonObject.getString("estimate");
        } catch (Exception e) {
          e.printStackTrace();
        }
        try {
            // The low and high bounds are read as ints, unlike distance and surge_multiplier,
            // which are read as doubles.
            low_estimate= jsonObject.getInt("low_estimate");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            high_estimate= jsonObject.getInt("high_estimate");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            surge_multiplier= jsonObject.getDouble("surge_multiplier");
        } catch (Exception e) {
           e.printStackTrace();
        }
        try {
            // duration is an int and stays 0 when the key is missing, so a real 0 cannot be told
            // apart from an absent value.
            duration= jsonObject.getInt("duration");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            distance= jsonObject.getDouble("distance");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
