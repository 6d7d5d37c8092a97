// Stand-in for the Uber rides client model Driver.
package com.uber.sdk.rides.client.model;

public class Driver {

    private final String name, phoneNumber, pictureUrl;
    private final Float rating;

    public Driver(String name, String phoneNumber, String pictureUrl, Float rating) {
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.pictureUrl = pictureUrl;
        this.rating = rating;
    }

    public String getName() { return name; }
    public String getPhoneNumber() { return phoneNumber; }
    public String getPictureUrl() { return pictureUrl; }
    public Float getRating() { return rating; }
}
