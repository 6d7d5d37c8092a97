// Stand-in for the Uber SDK's OAuth scopes.
package com.uber.sdk.core.auth;

public enum Scope {
    PROFILE, REQUEST, REQUEST_RECEIPT, PAYMENT_METHODS, RIDE_WIDGETS
}
