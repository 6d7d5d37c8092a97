package com.dalrilia.freebird.model;

import android.content.Context;

/**
 * One line of assets/countries.dat: "name;ISO region;dialling code;priority". Priority 0 marks
 * the main region of a dialling code shared by several regions.
 */
public class Country {
    private String name;
    private String countryISO;
    private int countryCode;
    private String countryCodeStr;
    private int priority;
    private int num;

    public Country(Context context, String line, int num) {
        String[] data = line.split(";");
        this.num = num;
        name = data[0];
        countryISO = data[1];
        countryCode = Integer.parseInt(data[2]);
        countryCodeStr = "+" + data[2];
        priority = Integer.parseInt(data[3]);
    }

    public String getCountryISO() {
        return countryISO;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public String getCountryCodeStr() {
        return countryCodeStr;
    }

    public int getPriority() {
        return priority;
    }

    public int getNum() {
        return num;
    }

    /** Shown by the spinner. */
    @Override
    public String toString() {
        return name + " (" + countryCodeStr + ")";
    }
}
