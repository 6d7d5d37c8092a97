// Stand-in for the Uber rides client model PaymentMethodsResponse.
package com.uber.sdk.rides.client.model;

import java.util.List;

public class PaymentMethodsResponse {

    private final List<PaymentMethod> paymentMethods;
    private final String lastUsed;

    public PaymentMethodsResponse(List<PaymentMethod> paymentMethods, String lastUsed) {
        this.paymentMethods = paymentMethods;
        this.lastUsed = lastUsed;
    }

    public List<PaymentMethod> getPaymentMethods() { return paymentMethods; }
    public String getLastUsed() { return lastUsed; }
}
