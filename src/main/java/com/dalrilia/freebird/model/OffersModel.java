/*
 * Maps one offer JSON object onto public fields. Each key is read in its own try, so a missing or
 * mistyped key prints a stack trace and leaves only that field at its default: null for strings, 0
 * for ints. A null argument leaves every field at its default. The constructor never adds to the
 * types list, so it stays empty.
 */
package com.dalrilia.freebird.model;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OffersModel {

    /**
     * Stored exactly as received. date_created, start_time and end_time are not reformatted here.
     */
    public String _id,userid,businessid,date_created,end_time,start_time,title;

    /**
     * A key that is absent or not numeric leaves its field at 0, which cannot be told apart from a
     * real value of 0.
     */
    public int uber_contribution,service_fees,amount,rides,rides_redeemed,status,
    geo_fence_timer;

    /**
     * No code here adds to this list. It always holds an empty list, not null.
     */
    public ArrayList<String> types = new ArrayList<>();


    /**
     * Every lookup is independent of the others, so the order of the reads does not affect the
     * result.
     */
    public OffersModel( JSONObject json) {


        if(json!=null){
            try {
                _id = json.getString("_id");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                userid = json.getString("userid");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                businessid = json.getString("businessid");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                date_created = json.getString("date_created");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                status = json.getInt("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                geo_fence_timer =json.getInt("geo_fence_timer");
            } catch (JSONException e) {
                e.printStackTrace();
            }


            try {
                rides_redeemed =json.getInt("rides_redeemed");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                end_time =json.getString("end_time");
            } catch (JSONException e) {
                e.printStackTrace();
            }


            try {
                start_time =json.getString("start_time");
            } catch (JSONException e) {
                e.printStackTrace();
            }


            try {
                rides =json.getInt("rides");
            } catch (JSONException e) {
                e.printStackTrace();
            }


            try {
                amount =json.getInt("amount");
            } catch (JSONException e) {
                e.printStackTrace();
            }


            try {
                service_fees =json.getInt("service_fees");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                uber_contribution =json.getInt("uber_contribution");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                title =json.getString("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }




    }
}
