// Stand-in for the Uber rides client UberRidesApi: builds the in-memory RidesService.
package com.uber.sdk.rides.client;

import com.uber.sdk.rides.client.services.RidesService;

public class UberRidesApi {

    private final Session<?> session;

    private UberRidesApi(Session<?> session) {
        this.session = session;
    }

    public static Builder with(Session<?> session) {
        return new Builder(session);
    }

    /**
     * Returns an in-memory RidesService over this session instead of a Retrofit service that calls
     * the HTTP API.
     */
    public RidesService createService() {
        return new RidesService(session);
    }

    public static class Builder {
        private final Session<?> session;

        Builder(Session<?> session) { this.session = session; }

        public UberRidesApi build() { return new UberRidesApi(session); }
    }
}
