/*
 * Lets the user pick an account type before login. Each of the two type buttons stores a string in
 * the Controller's usertype and broadcasts openFragment naming loginFragment with isSave true,
 * leaving the fragment switch to whatever receiver handles that action. The nav icon broadcasts
 * openDrawer, and the search icon does nothing.
 */
package com.dalrilia.freebird.fragments;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.databinding.FragmentSelectUserTypeBinding;

import java.util.ArrayList;

public class SelectUserType extends Fragment implements View.OnClickListener {
    FragmentSelectUserTypeBinding userBinding;
    Controller controller;
    ArrayList<Integer> colorCode = new ArrayList<Integer>();
    ArrayList<Integer> monthValue = new ArrayList<Integer>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_select_user_type, container, false);
        controller = ((Controller) getActivity().getApplication());

        // Cleared first because these fields belong to the fragment instance, which can outlive
        // its view, so each onCreateView refills exactly two values and two colors.
        colorCode.clear();
        monthValue.clear();
        monthValue.add(50);
        monthValue.add(35);
        colorCode.add(Color.parseColor("#0000DC"));
        colorCode.add(Color.parseColor("#00817D"));

        userBinding.btnBusiness.setOnClickListener(this);
        userBinding.btnRider.setOnClickListener(this);
        userBinding.navIcon.setOnClickListener(this);
        userBinding.searchIcon.setOnClickListener(this);
        userBinding.lblheader.setText("Freebird");

        return userBinding.getRoot();
    }

    @Override
    public void onClick(View v) {
        if (v == userBinding.btnRider) {
            // SignUpFragment later sends usertype as the userType field at sign-up.
            controller.usertype = "freebird";
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("openFragment").putExtra("name", "loginFragment").putExtra("isSave", true));
        }
        if (v == userBinding.btnBusiness) {
            controller.usertype = "business";

            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("openFragment").putExtra("name", "loginFragment").putExtra("isSave", true));
        }
        if (v == userBinding.navIcon) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("openDrawer"));
        }
        if (v == userBinding.searchIcon) {
        }
    }
}
