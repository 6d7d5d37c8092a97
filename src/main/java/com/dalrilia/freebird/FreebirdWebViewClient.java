package com.dalrilia.freebird;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FreebirdWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // URLs without a host (mailto:, tel:, ...) are handed to other apps as well; the site is
        // rideoffers.example itself or a host under it
        if( host == null || !(host.equals("rideoffers.example") || host.endsWith(".rideoffers.example")) ) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            view.getContext().startActivity(intent);
            SharedPreferences web_settings = MainActivity.ma.getApplicationContext().getSharedPreferences("WEB", Context.MODE_PRIVATE);
            SharedPreferences.Editor web_editor = web_settings.edit();
            web_editor.putString("lastUrl", url);
            web_editor.commit();
            return true;
        }
        return false;
    }

}
