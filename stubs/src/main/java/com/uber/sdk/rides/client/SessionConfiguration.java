// Stand-in for the Uber rides client SessionConfiguration (rides-java 0.5.2).
package com.uber.sdk.rides.client;

import com.uber.sdk.core.auth.Scope;

import java.util.Collection;

public class SessionConfiguration {

    public enum Environment { PRODUCTION, SANDBOX }

    private final String clientId, redirectUri, serverToken;
    private final Collection<Scope> scopes;
    private final Environment environment;

    private SessionConfiguration(Builder b) {
        clientId = b.clientId;
        redirectUri = b.redirectUri;
        serverToken = b.serverToken;
        scopes = b.scopes;
        environment = b.environment;
    }

    public String getClientId() { return clientId; }
    public String getRedirectUri() { return redirectUri; }
    public String getServerToken() { return serverToken; }
    public Collection<Scope> getScopes() { return scopes; }
    public Environment getEnvironment() { return environment; }

    public static class Builder {
        private String clientId, redirectUri, serverToken;
        private Collection<Scope> scopes;
        private Environment environment = Environment.PRODUCTION;

        public Builder setClientId(String clientId) { this.clientId = clientId; return this; }
        public Builder setRedirectUri(String redirectUri) { this.redirectUri = redirectUri; return this; }
        public Builder setServerToken(String serverToken) { this.serverToken = serverToken; return this; }
        public Builder setScopes(Collection<Scope> scopes) { this.scopes = scopes; return this; }
        public Builder setEnvironment(Environment environment) { this.environment = environment; return this; }
        /**
         * Unlike the SDK's builder, which requires a client id, this build() accepts any field
         * left null.
         */
        public SessionConfiguration build() { return new SessionConfiguration(this); }
    }
}
