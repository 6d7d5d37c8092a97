/*
 * Offers two buttons. Download opens the Uber listing on the Play Store through ACTION_VIEW, and
 * either button then closes this screen.
 */
package com.dalrilia.freebird.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.TrackManager;

/**
 * Shown when the Uber app is missing: opens its store page, or closes.
 */
public class UberDownloadActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uber_download);
        TrackManager.screen(this, "Uber Download Screen");
        findViewById(R.id.btnDownload).setOnClickListener(this);
        findViewById(R.id.btnClose).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDownload) {
            // Whatever app handles the store link opens it, such as the store app or a browser.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ubercab")));
        }
        // Reached by both buttons, so the screen never stays open after a tap.
        finish();
    }
}
