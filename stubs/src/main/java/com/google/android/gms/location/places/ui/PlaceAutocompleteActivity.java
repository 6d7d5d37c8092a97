// Stand-in for the Places autocomplete screen (Play services places): the user types a place name and
// presses Search; the result carries the name and a position from Geocoder, else the last known location.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.util.List;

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
        search.setOnClickListener(v -> finishWith(query.getText().toString().trim()));
        layout.addView(query);
        layout.addView(search);
        setContentView(layout);
    }

    private void finishWith(String name) {
        Intent data = new Intent();
        double[] position = locate(name);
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

    private double[] locate(String name) {
        try {
            List<Address> found = new Geocoder(this).getFromLocationName(name, 1);
            if (found != null && !found.isEmpty()) return new double[]{found.get(0).getLatitude(), found.get(0).getLongitude()};
        } catch (IOException | IllegalArgumentException e) {
            // no geocoder answer: fall back to the device's location
        }
        Location last = LocationServices.FusedLocationApi.getLastLocation(new GoogleApiClient.Builder(this).build());
        return last == null ? null : new double[]{last.getLatitude(), last.getLongitude()};
    }
}
