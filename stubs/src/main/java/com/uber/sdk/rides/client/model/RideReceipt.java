// Stand-in for the Uber rides client model RideReceipt.
package com.uber.sdk.rides.client.model;

import java.util.List;

public class RideReceipt {

    private final String rideId, currencyCode, subtotal, totalCharged, distance, distanceLabel, duration;
    private final Float totalOwed;
    private final List<Charge> charges;

    public RideReceipt(String rideId, List<Charge> charges, String subtotal, String totalCharged,
                       Float totalOwed, String currencyCode, String duration, String distance,
                       String distanceLabel) {
        this.rideId = rideId;
        this.charges = charges;
        this.subtotal = subtotal;
        this.totalCharged = totalCharged;
        this.totalOwed = totalOwed;
        this.currencyCode = currencyCode;
        this.duration = duration;
        this.distance = distance;
        this.distanceLabel = distanceLabel;
    }

    public String getRideId() { return rideId; }
    public List<Charge> getCharges() { return charges; }
    public String getSubtotal() { return subtotal; }
    public String getTotalCharged() { return totalCharged; }
    public Float getTotalOwed() { return totalOwed; }
    public String getCurrencyCode() { return currencyCode; }
    /** "HH:MM:SS". */
    public String getDuration() { return duration; }
    public String getDistance() { return distance; }
    public String getDistanceLabel() { return distanceLabel; }

    public static class Charge {
        private String name, type;
        private float amount;

        public Charge() {
        }

        public Charge(String name, float amount, String type) {
            this.name = name;
            this.amount = amount;
            this.type = type;
        }

        public String getName() { return name; }
        public float getAmount() { return amount; }
        public String getType() { return type; }
    }
}
