/*
 * Copies the app-wide settings object into public string fields: storage credentials, map marker
 * icons, withdrawal limits, store and page links, version and exit settings, and keys for payment,
 * crash reporting, sign-in and maps. Each key is read in its own try block. A missing key leaves
 * its field at its initial value, null unless one is given, while the others still load. Every
 * value is kept as a string, numeric ones included, so callers parse them where they need numbers.
 */
package com.dalrilia.freebird.model;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalSettings {
    /**
     * Read from the "aws_key" key, not from a key of the same name.
     */
    public String ACCESS_KEY;
    /**
     * Both icon fields start as empty strings, so a missing key leaves "" rather than null.
     */
    public String sourceMarkerIcon="";
    public String destinationMarkerIcon="";
    /**
     * Read from the "aws_secret" key.
     */
    public String SECRET_KEY;
    /**
     * The constructor does not read this field from the JSON, so it keeps this initial value.
     */
    public String BUCKET = "dalrilia";
    /**
     * Read from the all-lowercase "maxwithdrawalamount" key.
     */
    public String maxWithdrawalAmount ;
    public String playstore_update_message	 ;
    public String facebook_page_url	 ;
    public String play_store_url	 ;
    public String android_version	 ;
    public String gps_authorization	 ;
    public String exit_count	 ;
    public String cancel_offer_distance	 ;
    public String stripe_connect_prod_key	 ;
    public String withdraw_limit	 ;
    public String crashlytics_apikey	 ;
    public String stripe_publishablekey	 ;
    public String statement_descriptor	 ;
    public String gidsignin_sharedinstance_clientid	 ;
    public String googlemapsapikey	 ;
    public String itunes_appid	 ;
    public String facebook_secret	 ;
    public String facebook_appid	 ;
    /**
     * Reads each setting from jsonObject; a null object leaves every field at its initial value.
     */
    public GlobalSettings(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                this.ACCESS_KEY = jsonObject.getString("aws_key");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // The JSON keys for both icons are all lowercase, unlike the field names.
                this.sourceMarkerIcon = jsonObject.getString("sourcemarkericon");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.destinationMarkerIcon = jsonObject.getString("destinationmarkericon");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.SECRET_KEY = jsonObject.getString("aws_secret");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.maxWithdrawalAmount = jsonObject.getString("maxwithdrawalamount");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.playstore_update_message = jsonObject.getString("playstore_update_message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.facebook_page_url = jsonObject.getString("facebook_page_url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.play_store_url = jsonObject.getString("play_store_url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.android_version = jsonObject.getString("android_version");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.gps_authorization = jsonObject.getString("gps_authorization");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // getString also turns a numeric value into its string form, so an exit count sent
                // as the number 3 is stored as "3".
                this.exit_count = jsonObject.getString("exit_count");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.cancel_offer_distance = jsonObject.getString("cancel_offer_distance");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.stripe_connect_prod_key = jsonObject.getString("stripe_connect_prod_key");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.withdraw_limit = jsonObject.getString("withdraw_limit");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.crashlytics_apikey = jsonObject.getString("crashlytics_apikey");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.stripe_publishablekey = jsonObject.getString("stripe_publishablekey");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.gidsignin_sharedinstance_clientid = jsonObject.getString("gidsignin_sharedinstance_clientid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.googlemapsapikey = jsonObject.getString("googlemapsapikey");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.itunes_appid = jsonObject.getString("itunes_appid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.facebook_secret = jsonObject.getString("facebook_secret");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.facebook_appid = jsonObject.getString("facebook_appid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
