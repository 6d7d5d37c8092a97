// Stand-in for the Uber rides client model Vehicle.
package com.uber.sdk.rides.client.model;

public class Vehicle {

    private final String model, licensePlate;

    public Vehicle(String model, String licensePlate) {
        this.model = model;
        this.licensePlate = licensePlate;
    }

    public String getModel() { return model; }
    public String getLicensePlate() { return licensePlate; }
}
