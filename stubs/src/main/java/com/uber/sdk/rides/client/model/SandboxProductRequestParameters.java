// Stand-in for the Uber rides client model SandboxProductRequestParameters.
package com.uber.sdk.rides.client.model;

public class SandboxProductRequestParameters {

    private Float surgeMultiplier;
    private Boolean driversAvailable;

    public Float getSurgeMultiplier() { return surgeMultiplier; }
    public Boolean getDriversAvailable() { return driversAvailable; }

    public static class Builder {
        private final SandboxProductRequestParameters p = new SandboxProductRequestParameters();

        public Builder setSurgeMultiplier(Float surgeMultiplier) { p.surgeMultiplier = surgeMultiplier; return this; }
        public Builder setDriversAvailable(Boolean driversAvailable) { p.driversAvailable = driversAvailable; return this; }
        public SandboxProductRequestParameters build() { return p; }
    }
}
