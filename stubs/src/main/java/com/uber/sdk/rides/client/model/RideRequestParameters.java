// Stand-in for the Uber rides client model RideRequestParameters.
package com.uber.sdk.rides.client.model;

public class RideRequestParameters {

    private Float startLatitude, startLongitude, endLatitude, endLongitude;
    private String productId, surgeConfirmationId;

    public Float getPickupLatitude() { return startLatitude; }
    public Float getPickupLongitude() { return startLongitude; }
    public Float getDropoffLatitude() { return endLatitude; }
    public Float getDropoffLongitude() { return endLongitude; }
    public String getProductId() { return productId; }
    public String getSurgeConfirmationId() { return surgeConfirmationId; }

    public void setSurgeConfirmationId(String surgeConfirmationId) {
        this.surgeConfirmationId = surgeConfirmationId;
    }

    public static class Builder {
        private final RideRequestParameters p = new RideRequestParameters();

        public Builder setPickupCoordinates(Float latitude, Float longitude) {
            p.startLatitude = latitude;
            p.startLongitude = longitude;
            return this;
        }

        public Builder setDropoffCoordinates(Float latitude, Float longitude) {
            p.endLatitude = latitude;
            p.endLongitude = longitude;
            return this;
        }

        public Builder setProductId(String productId) { p.productId = productId; return this; }
        public RideRequestParameters build() { return p; }
    }
}
