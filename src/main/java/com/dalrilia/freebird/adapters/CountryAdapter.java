package com.dalrilia.freebird.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.dalrilia.freebird.model.Country;

/**
 * Countries for the sign-up spinner, each shown as "name (+code)".
 */
public class CountryAdapter extends ArrayAdapter<Country> {

    public CountryAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
