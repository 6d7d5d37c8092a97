/*
 * Shows the account screen: a cash balance label, a withdraw button, and links to the offers
 * screens and the navigation drawer. The label is written by a receiver for the "UpdatePieChart"
 * local broadcast. That receiver is registered while the view exists and fired once at creation,
 * so any sender of that broadcast refreshes the label. Withdrawing opens the fund transfer screen
 * only when UserModel holds at least one payout account.
 */
package com.dalrilia.freebird.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.activities.FundTransferActivity;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.databinding.FragmentProfileBinding;
import com.dalrilia.freebird.model.UserModel;
import com.dalrilia.freebird.utils.Utility;

public class MyAccountFragment extends Fragment implements View.OnClickListener{

    FragmentProfileBinding binding;
    Controller controller;
    Context mContext;
    private float[] yData = {5};
    private String[] xData = {""};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate( inflater, R.layout.fragment_profile, container, false);

        controller = (Controller) getActivity().getApplication();
        mContext = getActivity();

        binding.btnFunds.setOnClickListener(this);
        binding.btnOffers.setOnClickListener(this);
        binding.navIcon.setOnClickListener(this);

        binding.imgCenterBird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The centre image replaces the container with the Controller's shared
                // findOffersFragment directly, without animation, unlike the Offers button, which
                // goes through the openFragment broadcast.
                replaceFragment(controller.findOffersFragment,"findOffersFragment",false,false);
            }
        });
        // Unregistering first keeps the receiver from being registered twice when the view is
        // recreated (onDestroyView unregisters it); the broadcast right after fills the label at
        // once.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(brodcastUpdateChart);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(brodcastUpdateChart, new IntentFilter("UpdatePieChart"));
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("UpdatePieChart"));

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This matches the registration in onCreateView, so the receiver stops writing to binding
        // once the view is gone.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(brodcastUpdateChart);
    }

    /**
     * Puts the given fragment into frame_container under the given tag; when isAnimation is true,
     * slide animations are set for enter, exit and pop.
     */
    public void replaceFragment(Fragment fragment, String fragmentName, boolean isAnimation, boolean isSave){

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if(isAnimation){

            fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);

        }
        fragmentTransaction.replace(R.id.frame_container, fragment,fragmentName);

        try{

            // commitAllowingStateLoss lets the swap go through even after state is saved; if it
            // throws, a plain commit is tried.
            fragmentTransaction.commitAllowingStateLoss();

        } catch (Exception e) {e.printStackTrace();fragmentTransaction.commit();}
    }

    @Override
    public void onClick(View v) {

        if(v==binding.btnFunds){

            withdrawFunds();
        }

        if(v==binding.btnOffers){

            // Offers opens by name through the openFragment broadcast, with isSave true.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("openFragment").putExtra("name","offersFragment").putExtra("isSave",true));

        } if(v==binding.navIcon){

            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("openDrawer"));

        }
        if(v==binding.searchIcon){

        }
    }

    /**
     * The transfer screen starts only after the payout check passes; otherwise the check's alert
     * is all the user sees.
     */
    private void withdrawFunds() {

        if(checkForPayoutAccount()) {

            Intent intent = new Intent(getActivity(), FundTransferActivity.class);
            startActivity(intent);
        }
    }

    private boolean checkForPayoutAccount() {

        // An empty payouts collection shows an error alert and returns false, which blocks the
        // transfer.
        if(UserModel.getInstance().payouts.length() == 0) {

            Utility.showAlert(getActivity(), "Error", "Please add a payout account first.");
            return false;
        }

        return true;
    }

    protected BroadcastReceiver brodcastUpdateChart = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A zero balance is written out as "$0"; other values print the balance. Only the zero
            // text keeps a trailing space after "My Cash".
            if (UserModel.getInstance().cashBalance == 0) {

                binding.lblMyCash.setText("$" + "0" + " \n My Cash ");

            } else {

                binding.lblMyCash.setText("$" + UserModel.getInstance().cashBalance + " \n My Cash");
            }
        }
    };
}
