// Stand-in for the Uber Android core AccessTokenManager: keeps the token in SharedPreferences.
package com.uber.sdk.android.core.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.uber.sdk.core.auth.Scope;

import java.util.ArrayList;
import java.util.List;

public class AccessTokenManager {

    private final SharedPreferences prefs;

    public AccessTokenManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("uber_access_token", Context.MODE_PRIVATE);
    }

    public AccessToken getAccessToken() {
        String token = prefs.getString("token", null);
        if (token == null) {
            return null;
        }
        List<Scope> scopes = new ArrayList<>();
        for (String s : TextUtils.split(prefs.getString("scopes", ""), " ")) {
            scopes.add(Scope.valueOf(s));
        }
        return new AccessToken(prefs.getLong("expiresIn", 0), scopes, token,
                prefs.getString("refreshToken", null), prefs.getString("tokenType", null));
    }

    public void setAccessToken(AccessToken accessToken) {
        prefs.edit()
                .putString("token", accessToken.getToken())
                .putLong("expiresIn", accessToken.getExpiresIn())
                .putString("refreshToken", accessToken.getRefreshToken())
                .putString("tokenType", accessToken.getTokenType())
                .putString("scopes", accessToken.getScopes() == null ? "" : TextUtils.join(" ", accessToken.getScopes()))
                .apply();
    }

    public void removeAccessToken() {
        prefs.edit().clear().apply();
    }
}
