/*
 * Walks the routes, their legs and each leg's steps in order, decoding every step's
 * "polyline.points" with PolyUtil. The decoded points are appended to that route's single path.
 * Coordinates are stored as strings from Double.toString, so callers must parse them back into
 * numbers.
 */
package com.dalrilia.freebird.utils;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns a Google Directions answer into one list of points per route, each point a map with
 * "lat" and "lng", decoded from the encoded polylines of the route's steps.
 */
public class PathJSONParser {

    public List<List<HashMap<String, String>>> parse(JSONObject json) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        // A missing "routes", "legs", "steps", "polyline" or "points" key throws JSONException and
        // the whole parse fails. An empty routes array gives an empty list.
        JSONArray jRoutes = json.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            List<HashMap<String, String>> path = new ArrayList<>();
            JSONArray legs = jRoutes.getJSONObject(i).getJSONArray("legs");
            for (int j = 0; j < legs.length(); j++) {
                JSONArray steps = legs.getJSONObject(j).getJSONArray("steps");
                for (int k = 0; k < steps.length(); k++) {
                    String encoded = steps.getJSONObject(k).getJSONObject("polyline").getString("points");
                    // Steps are concatenated, so a route with two steps of 3 and 5 points yields
                    // one path of 8 maps.
                    for (LatLng p : PolyUtil.decode(encoded)) {
                        HashMap<String, String> point = new HashMap<>();
                        point.put("lat", Double.toString(p.latitude));
                        point.put("lng", Double.toString(p.longitude));
                        path.add(point);
                    }
                }
            }
            routes.add(path);
        }
        return routes;
    }
}
