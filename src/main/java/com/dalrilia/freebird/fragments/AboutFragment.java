/*
 * Shows the About screen and routes its five clickable views through one onClick. The back icon
 * asks for the drawer to open through a local "openDrawer" broadcast; rate and like open URLs from
 * the global settings held by Controller; the remaining two start TermsAndConditionsActivity with
 * a "for" extra naming the page.
 */
package com.dalrilia.freebird.fragments;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.TrackManager;
import com.dalrilia.freebird.activities.TermsAndConditionsActivity;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.databinding.FragmentAboutBinding;

/**
 * About: rate us (store page) and like us (Facebook page) from the global settings, terms of
 * service and privacy policy.
 */
public class AboutFragment extends Fragment implements View.OnClickListener {
    FragmentAboutBinding binding;
    Controller controller;

    /** Implemented by HomeActivity. */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_about, container, false);
        // The application object is cast to Controller, whose global settings are read on each
        // click.
        controller = (Controller) getActivity().getApplicationContext();
        TrackManager.screen(getActivity(), "About Screen");
        binding.backIcon.setOnClickListener(this);
        binding.rateUs.setOnClickListener(this);
        binding.likeUs.setOnClickListener(this);
        binding.termsOfService.setOnClickListener(this);
        binding.privacyPolicy.setOnClickListener(this);
        return binding.getRoot();
    }

    @Override
    public void onClick(View v) {
        if (v == binding.backIcon) {
            // Sent only within this process; whatever receiver is registered for "openDrawer" does
            // the opening.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("openDrawer"));
        } else if (v == binding.rateUs) {
            open(controller.globalSettings.play_store_url);
        } else if (v == binding.likeUs) {
            open(controller.globalSettings.facebook_page_url);
        } else {
            // Only termsOfService and privacyPolicy reach this branch; the extra is "terms" for
            // the former and "privacy" for any other view.
            startActivity(new Intent(getActivity(), TermsAndConditionsActivity.class)
                    .putExtra("for", v == binding.termsOfService ? "terms" : "privacy"));
        }
    }

    /** The settings may not have arrived yet. */
    private void open(String url) {
        if (url != null) {
            // A null URL starts nothing; otherwise the system picks an app able to view the parsed
            // Uri.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
