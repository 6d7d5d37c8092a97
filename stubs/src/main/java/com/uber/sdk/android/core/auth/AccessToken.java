// Stand-in for the Uber Android core AccessToken.
package com.uber.sdk.android.core.auth;

import com.uber.sdk.core.auth.Scope;

import java.util.Collection;

public class AccessToken {

    private final long expiresIn;
    private final Collection<Scope> scopes;
    private final String token, refreshToken, tokenType;

    public AccessToken(long expiresIn, Collection<Scope> scopes, String token, String refreshToken,
                       String tokenType) {
        this.expiresIn = expiresIn;
        this.scopes = scopes;
        this.token = token;
        this.refreshToken = refreshToken;
        this.tokenType = tokenType;
    }

    public long getExpiresIn() { return expiresIn; }
    public Collection<Scope> getScopes() { return scopes; }
    public String getToken() { return token; }
    public String getRefreshToken() { return refreshToken; }
    public String getTokenType() { return tokenType; }
}
