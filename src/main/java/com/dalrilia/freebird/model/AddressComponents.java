/*
 * Copies one address component from a JSON object: its long and short names and the list of type
 * strings. Each key is read in its own try block. A missing name stays an empty string, a missing
 * "types" array leaves types null, and the other fields still load.
 */
package com.dalrilia.freebird.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressComponents {
    public String   long_name        = "";
    public String   short_name       = "";
    public String[] types;

    public AddressComponents(JSONObject jsonObject) {
        try {
            this.long_name = jsonObject.getString("long_name");
        } catch(JSONException e) {
            e.printStackTrace();
        }
        try {
            this.short_name = jsonObject.getString("short_name");
        } catch(JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONArray json_types = jsonObject.getJSONArray("types");
            this.types = new String[json_types.length()];
            for(int i = 0; i < json_types.length(); i++) {
                this.types[i] = json_types.getString(i);
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }
}
