/*
 * Picks an authorization page from the "comefor" extra, loads it in a WebView and checks every
 * navigation in onRedirect. In surge mode, a URL carrying surge_confirmation_id ends the screen.
 * Otherwise, a navigation to the stored redirect prefix yields an OAuth code, which is exchanged
 * for a token by a form POST through Controller before the result is set and the screen finishes.
 * Any other navigation loads normally in the WebView.
 */
package com.dalrilia.freebird.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.TrackManager;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.interfaces.OnJsonCallBack;
import com.dalrilia.freebird.utils.Utility;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Web sign-in pages, by extra "comefor": "uberlogin" (Uber OAuth; result 10 with "loginResponse",
 * the token answer), "ubersurge" (the "href" surge page; sets controller.surgeId, result 10) and
 * "stripeconnect" (Stripe Connect OAuth; sets controller.stripeId and RESULT_OK for the caller's
 * request 102).
 */
public class UberLoginActivity extends AppCompatActivity {
    /**
     * Sent as the Stripe redirect_uri in both the authorize and the token request. onRedirect also
     * compares against it to tell a Stripe callback from an Uber one.
     */
    private static final String STRIPE_REDIRECT = "freebird://auth/stripe/callback";
    Controller controller;
    /**
     * redirect stays null in surge mode, so only the surge check in onRedirect can end that mode.
     */
    String comefor, redirect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uber_login);
        controller = (Controller) getApplication();
        TrackManager.screen(this, "Uber Login Screen");
        // HomeActivity shows a HUD before opening this screen.
        Utility.hideProgressHud();
        comefor = getIntent().getStringExtra("comefor");
        String url;
        if ("stripeconnect".equals(comefor)) {
            redirect = STRIPE_REDIRECT;
            url = Uri.parse("https://connect.stripe.com/oauth/authorize").buildUpon()
                    .appendQueryParameter("response_type", "code")
                    .appendQueryParameter("client_id", controller.globalSettings.stripe_connect_prod_key)
                    .appendQueryParameter("scope", "read_write")
                    .appendQueryParameter("redirect_uri", redirect).build().toString();
        } else if ("ubersurge".equals(comefor)) {
            url = getIntent().getStringExtra("href");
        } else {
            // Any other or missing comefor value takes the Uber sign-in branch.
            redirect = controller.config.getRedirectUri();
            url = Uri.parse("https://login.uber.com/oauth/v2/authorize").buildUpon()
                    .appendQueryParameter("response_type", "code")
                    .appendQueryParameter("client_id", controller.config.getClientId())
                    .appendQueryParameter("redirect_uri", redirect).build().toString();
        }
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the URL; false lets it continue.
                return onRedirect(Uri.parse(url));
            }
        });
        webView.loadUrl(Controller.serverUrl(url));
    }

    private boolean onRedirect(Uri uri) {
        String surgeId = uri.getQueryParameter("surge_confirmation_id");
        // In surge mode, any navigation with a surge_confirmation_id ends the flow, whatever its
        // host.
        if ("ubersurge".equals(comefor) && surgeId != null) {
            controller.surgeId = surgeId;
            setResult(10);
            finish();
            return true;
        }
        if (redirect == null || !uri.toString().startsWith(redirect)) {
            return false;
        }
        String code = uri.getQueryParameter("code");
        // A callback without a code, for example after the user declines, closes with no result
        // set, so the caller gets RESULT_CANCELED.
        if (code == null) {
            finish();
            return true;
        }
        // Only the Stripe flow sets redirect to STRIPE_REDIRECT; the Uber flow takes its redirect
        // from the session configuration.
        final boolean stripe = redirect.equals(STRIPE_REDIRECT);
        HashMap<String, String> params = new HashMap<>();
        params.put("grant_type", "authorization_code");
        params.put("code", code);
        params.put("redirect_uri", redirect);
        params.put("client_id", stripe ? controller.globalSettings.stripe_connect_prod_key : controller.config.getClientId());
        Utility.showProgressHUD(this, "", "Please wait");
        controller.postDataToServer(stripe ? "https://connect.stripe.com/oauth/token" : "https://login.uber.com/oauth/v2/token",
                params, new OnJsonCallBack() {
                    @Override
                    public void onJsonCallBack(JSONObject json) {
                        Utility.hideProgressHud();
                        // A failed exchange shows a toast and closes with no result set.
                        if (json == null || !json.has("access_token")) {
                            Toast.makeText(UberLoginActivity.this, "Login failed, please try again.", Toast.LENGTH_SHORT).show();
                        } else if (stripe) {
                            controller.stripeId = json.optString("stripe_user_id");
                            setResult(RESULT_OK);
                        } else {
                            setResult(10, new Intent().putExtra("loginResponse", json.toString()));
                        }
                        finish();
                    }
                });
        // The callback URL itself is never loaded in the WebView.
        return true;
    }
}
