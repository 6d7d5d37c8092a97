/*
 * Shows either the terms of service or the privacy policy in a JavaScript-enabled WebView, chosen
 * by the "for" extra of the starting intent. The screen closes when the navigation icon is tapped.
 */
package com.dalrilia.freebird.activities;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.databinding.ActivityTermsAndConditionsBinding;

public class TermsAndConditionsActivity extends AppCompatActivity {
    ActivityTermsAndConditionsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);
        // The binding supplies the webview, lblheader and navIcon views used below.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_terms_and_conditions);
        // The extra must be present because it is dereferenced below. "terms" in any letter case
        // loads the terms page; any other value loads the privacy page.
        String open = getIntent().getStringExtra("for");

        binding.webview.getSettings().setJavaScriptEnabled(true);
        binding.webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }
        });
        if (open.equalsIgnoreCase("terms")) {
            binding.webview.loadUrl(Controller.serverUrl("https://api.rideservice.example/terms"));
            binding.lblheader.setText("TERMS OF SERVICE");
        } else {
            binding.webview.loadUrl(Controller.serverUrl("https://api.rideservice.example/privacy"));
            binding.lblheader.setText("Privacy Policy");
        }
        binding.navIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
