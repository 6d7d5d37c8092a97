// Stand-in for the Facebook SDK's GraphRequest: /me answers the account in stub-accounts.properties.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Properties;

public class GraphRequest {

    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    /**
     * The token is ignored here, while the SDK sends it with a network call to the Graph API; this
     * stub reads a local file instead.
     */
    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = new JSONObject();
            try (InputStream in = GraphRequest.class.getResourceAsStream("/stub-accounts.properties")) {
                Properties account = new Properties();
                account.load(in);
                // Only the requested fields that the account has, as the Graph API answers.
                for (String field : parameters.getString("fields", "id,name").split(",")) {
                    String value = account.getProperty("facebook." + field);
                    if (value != null) {
                        me.put(field, field.equals("picture")
                                ? new JSONObject().put("data", new JSONObject().put("url", value)) : value);
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            callback.onCompleted(me, new GraphResponse());
        });
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
