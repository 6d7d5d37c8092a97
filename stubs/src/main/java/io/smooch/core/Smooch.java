// Stand-in for the Smooch chat SDK's entry point: there is no chat service to connect to.
package io.smooch.core;

import android.app.Application;

public class Smooch {

    public static void init(Application application, String appId) {
    }
}
