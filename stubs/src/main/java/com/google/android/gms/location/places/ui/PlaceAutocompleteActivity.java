// Stand-in for the Places autocomplete screen (Play services places): the user types a place name and
// presses Search; the name is looked up by Google's geocoding service (the host named by the system
// property freebird.server, where one is set), and the result carries the name and the position found.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class PlaceAutocompleteActivity extends Activity {
    private EditText query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        query = new EditText(this);
        query.setHint("Search");
        query.setSingleLine();
        Button search = new Button(this);
        search.setText("Search");
        search.setOnClickListener(v -> {
            final String name = query.getText().toString().trim();
            if (!name.isEmpty()) {
                new Thread(() -> {
                    double[] position = locate(name);
                    runOnUiThread(() -> finishWith(name, position));
                }).start();
            }
        });
        layout.addView(query);
        layout.addView(search);
        setContentView(layout);
    }

    private void finishWith(String name, double[] position) {
        Intent data = new Intent();
        if (position == null) {
            data.putExtra(PlaceAutocomplete.EXTRA_STATUS_CODE, 8)
                    .putExtra(PlaceAutocomplete.EXTRA_STATUS_MESSAGE, "no position for \"" + name + "\"");
            setResult(PlaceAutocomplete.RESULT_ERROR, data);
        } else {
            data.putExtra(PlaceAutocomplete.EXTRA_NAME, name)
                    .putExtra(PlaceAutocomplete.EXTRA_LAT, position[0])
                    .putExtra(PlaceAutocomplete.EXTRA_LNG, position[1]);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    /** The position of the geocoding service's first result for the name, or null when it has none. */
    private double[] locate(String name) {
        String server = System.getProperty("freebird.server", "https://maps.googleapis.com");
        try (Scanner in = new Scanner(new URL(server + "/maps/api/geocode/json?address="
                + URLEncoder.encode(name, "UTF-8")).openStream(), "UTF-8")) {
            JSONObject at = new JSONObject(in.useDelimiter("\\A").next()).getJSONArray("results")
                    .getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
            return new double[]{at.getDouble("lat"), at.getDouble("lng")};
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
