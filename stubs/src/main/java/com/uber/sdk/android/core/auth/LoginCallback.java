// Stand-in for the Uber Android core LoginCallback.
package com.uber.sdk.android.core.auth;

public interface LoginCallback {

    void onLoginSuccess(AccessToken accessToken);

    void onAuthorizationCodeReceived(String authorizationCode);
}
