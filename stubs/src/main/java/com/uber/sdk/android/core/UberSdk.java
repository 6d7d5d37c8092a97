// Stand-in for the Uber Android core UberSdk: holds the app's default SessionConfiguration.
package com.uber.sdk.android.core;

import com.uber.sdk.rides.client.SessionConfiguration;

public class UberSdk {

    private static SessionConfiguration config;

    public static void initialize(SessionConfiguration configuration) {
        config = configuration;
    }

    public static SessionConfiguration getDefaultSessionConfiguration() {
        return config;
    }
}
