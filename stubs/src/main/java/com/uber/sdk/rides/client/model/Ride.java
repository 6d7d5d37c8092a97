// Stand-in for the Uber rides client model Ride (rides-java 0.5.2: status is a String).
package com.uber.sdk.rides.client.model;

public class Ride {

    private final String rideId, status;
    private final Driver driver;
    private final Vehicle vehicle;
    private final Location location;

    public Ride(String rideId, String status, Driver driver, Vehicle vehicle, Location location) {
        this.rideId = rideId;
        this.status = status;
        this.driver = driver;
        this.vehicle = vehicle;
        this.location = location;
    }

    public String getRideId() { return rideId; }
    public String getStatus() { return status; }
    public Driver getDriver() { return driver; }
    public Vehicle getVehicle() { return vehicle; }
    public Location getLocation() { return location; }
}
