// Stand-in for the Uber rides client model PriceEstimatesResponse.
package com.uber.sdk.rides.client.model;

import java.util.List;

public class PriceEstimatesResponse {

    private final List<PriceEstimate> prices;

    public PriceEstimatesResponse(List<PriceEstimate> prices) {
        this.prices = prices;
    }

    public List<PriceEstimate> getPrices() { return prices; }
}
