// Stand-in for the Uber rides client ServerTokenSession (signed with the configuration's server token).
package com.uber.sdk.rides.client;

public class ServerTokenSession extends Session<String> {

    public ServerTokenSession(SessionConfiguration config) {
        super(config, config.getServerToken());
    }
}
