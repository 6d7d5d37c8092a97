// Stand-in for the Uber rides client Session: a configuration and the token that signs requests.
package com.uber.sdk.rides.client;

public class Session<T> {

    private final SessionConfiguration config;
    private final String token;

    public Session(SessionConfiguration config, String token) {
        this.config = config;
        this.token = token;
    }

    public SessionConfiguration getSessionConfiguration() { return config; }
    public String getToken() { return token; }
}
