package com.dalrilia.freebird.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A latitude and longitude pair read as longs, so any fractional part is cut off.
 */
public class Coordinates {
    public long lat ;
    public long lng ;

    /**
     * A missing key leaves that value at 0.
     */
    public Coordinates(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                this.lat = jsonObject.getLong("lat");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.lng = jsonObject.getLong("lng");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

}
