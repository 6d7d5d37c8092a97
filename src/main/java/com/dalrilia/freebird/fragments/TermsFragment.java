/*
 * Shows the terms or the privacy page in a WebView with JavaScript enabled, chosen by the "for"
 * argument: "terms" in any letter case loads the terms page, and any other value loads the privacy
 * page. Load errors go to an empty handler, and the nav icon broadcasts openDrawer.
 */
package com.dalrilia.freebird.fragments;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.databinding.FragmentTermsBinding;

public class TermsFragment extends Fragment {
    FragmentTermsBinding binding;
    private Context mContext;

    public TermsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_terms, container, false);

        // The fragment must be created with arguments that carry a "for" string, because this read
        // and the comparison below use it without checks.
        String open = getArguments().getString("for");
        mContext = getActivity();
        binding.webview.getSettings().setJavaScriptEnabled(true);
        // Setting any WebViewClient keeps link navigation inside this WebView instead of handing
        // it to another app.
        binding.webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
            }
        });

        if (open.equalsIgnoreCase("terms")) {

            binding.webview.loadUrl("https://api.rideshare.example/terms");
            binding.lblheader.setText("TERMS OF SERVICE");
        } else {

            binding.webview.loadUrl("https://api.rideshare.example/privacy");
            binding.lblheader.setText("Privacy Policy");
        }


        binding.navIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("openDrawer"));
            }
        });
        return binding.getRoot();
    }
}
