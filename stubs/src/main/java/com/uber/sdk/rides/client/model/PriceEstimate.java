// Stand-in for the Uber rides client model PriceEstimate (rides-java 0.5.2: Integer estimates).
package com.uber.sdk.rides.client.model;

public class PriceEstimate {

    private final String productId, displayName, estimate, currencyCode;
    private final Integer lowEstimate, highEstimate, duration;
    private final Float distance, surgeMultiplier;

    public PriceEstimate(String productId, String displayName, String estimate, String currencyCode,
                         Integer lowEstimate, Integer highEstimate, Float surgeMultiplier,
                         Integer duration, Float distance) {
        this.productId = productId;
        this.displayName = displayName;
        this.estimate = estimate;
        this.currencyCode = currencyCode;
        this.lowEstimate = lowEstimate;
        this.highEstimate = highEstimate;
        this.surgeMultiplier = surgeMultiplier;
        this.duration = duration;
        this.distance = distance;
    }

    public String getProductId() { return productId; }
    public String getDisplayName() { return displayName; }
    public String getEstimate() { return estimate; }
    public String getCurrencyCode() { return currencyCode; }
    public Integer getLowEstimate() { return lowEstimate; }
    public Integer getHighEstimate() { return highEstimate; }
    public Float getSurgeMultiplier() { return surgeMultiplier; }
    /** Trip duration in seconds. */
    public Integer getDuration() { return duration; }
    /** Trip distance in miles. */
    public Float getDistance() { return distance; }
}
