// Stand-in for the Uber Android core LoginManager: authenticated while a token is kept.
package com.uber.sdk.android.core.auth;

import com.uber.sdk.android.core.UberSdk;
import com.uber.sdk.rides.client.Session;
import com.uber.sdk.rides.client.SessionConfiguration;

public class LoginManager {

    private final AccessTokenManager accessTokenManager;
    private final SessionConfiguration config;

    public LoginManager(AccessTokenManager accessTokenManager, LoginCallback callback) {
        this(accessTokenManager, callback, UberSdk.getDefaultSessionConfiguration());
    }

    public LoginManager(AccessTokenManager accessTokenManager, LoginCallback callback,
                        SessionConfiguration config) {
        this.accessTokenManager = accessTokenManager;
        this.config = config;
    }

    public LoginManager setRedirectForAuthorizationCode(boolean redirect) {
        return this;
    }

    public AccessTokenManager getAccessTokenManager() { return accessTokenManager; }

    public boolean isAuthenticated() {
        return accessTokenManager.getAccessToken() != null;
    }

    /** A session signed with the kept token, or with the server token when none is kept. */
    public Session<?> getSession() {
        AccessToken token = accessTokenManager.getAccessToken();
        return new Session<AccessToken>(config, token != null ? token.getToken() : config.getServerToken());
    }
}
