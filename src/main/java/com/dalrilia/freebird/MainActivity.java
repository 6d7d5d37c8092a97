package com.dalrilia.freebird;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.dalrilia.freebird.controller.Controller;

/**
 * The Freebird web site in a WebView; FreebirdWebViewClient keeps its pages here and reaches this
 * screen through ma.
 */
public class MainActivity extends AppCompatActivity {
    public static MainActivity ma;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ma = this;
        setContentView(R.layout.activity_main);
        TrackManager.screen(this, "Web Screen");
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new FreebirdWebViewClient());
        webView.loadUrl(Controller.serverUrl("https://www.rideoffers.example/"));
    }
}
