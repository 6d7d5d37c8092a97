/*
 * Reads one "lat" and "lng" pair of doubles from JSON; BusinessModel creates one per element of a
 * listing's "coordinates" array. A null object or a missing key leaves that value at 0.0.
 */
package com.dalrilia.freebird.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A latitude and longitude pair in decimal degrees.
 */
public class Coordinates {
    public double lat ;
    public double lng ;

    public Coordinates(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                this.lat = jsonObject.getDouble("lat");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.lng = jsonObject.getDouble("lng");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

}
