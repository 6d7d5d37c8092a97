// Stand-in for the Uber rides client model PaymentMethod.
package com.uber.sdk.rides.client.model;

public class PaymentMethod {

    private final String paymentMethodId, type, description;

    public PaymentMethod(String paymentMethodId, String type, String description) {
        this.paymentMethodId = paymentMethodId;
        this.type = type;
        this.description = description;
    }

    public String getPaymentMethodId() { return paymentMethodId; }
    public String getType() { return type; }
    public String getDescription() { return description; }
}
