/*
 * Shows the signed-in user's claimable offers in a list and lets the user redeem one. On creation
 * it binds the layout, attaches an adapter over the controller's shared offer list, and requests
 * that user's offers; the response callback refills the shared list and refreshes the adapter.
 * Tapping a row stores that offer on the controller as the selected one, which then either
 * triggers a redeem request or opens the receipt screen, depending on whether the offer has types.
 * The nav icon either finishes this screen or returns to the home screen, depending on the
 * controller's isOpenOffer flag.
 */
package com.dalrilia.freebird.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.TrackManager;
import com.dalrilia.freebird.activities.HomeActivity;
import com.dalrilia.freebird.activities.ReceiptDetailsActivity;
import com.dalrilia.freebird.activities.ThankyouActivity;
import com.dalrilia.freebird.adapters.ClaimCashBackAdapter;
import com.dalrilia.freebird.adapters.MyOffersAdapter;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.databinding.FragmentMyOffersBinding;
import com.dalrilia.freebird.interfaces.OnJsonCallBack;
import com.dalrilia.freebird.model.MyOffersModel;
import com.dalrilia.freebird.model.UserModel;
import com.dalrilia.freebird.utils.Utility;
import com.uber.sdk.rides.client.SessionConfiguration;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as an Activity, so it sets its own content view in onCreate instead of inflating a view for
 * a host.
 */
public class MyOffersFragment extends Activity {


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private RecyclerView offersRecyclerView;
    private MyOffersAdapter myOffersAdapter;
    private FragmentMyOffersBinding fragmentMyOffersBinding;
    ClaimCashBackAdapter claimCashBackAdapter;
    private Controller controller;
    private Context mContext;
    private String mParam1;
    private String mParam2;
    private ViewGroup container;

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private OnFragmentInteractionListener mListener;

    public MyOffersFragment() {
        // Required empty public constructor
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object is cast to Controller, which holds the offer list, the selected
        // offer and the isOpenOffer flag shared with other screens.
        controller = (Controller) getApplication();
        this.mContext=this;
        this.container=container;

        // setContentView both installs the layout and returns the generated binding used to reach
        // the recycler view and the nav icon.
        fragmentMyOffersBinding = DataBindingUtil.setContentView(this, R.layout.fragment_my_offers);
        // The adapter wraps controller.myOffersList itself, so populateOffers can refill that list
        // in place and only needs to call notifyDataSetChanged.
        claimCashBackAdapter = new ClaimCashBackAdapter(controller.myOffersList, mContext,controller);
        claimCashBackAdapter.setOnItemClickListener(new ClaimCashBackAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, boolean status) {
                // The tapped offer is stored on the controller before branching, so offerRedem and
                // ReceiptDetailsActivity read it from there rather than from arguments.
                controller.selectOffer = controller.myOffersList.get(position);
                // An offer with no types is redeemed at once if its ride_status is "pending" in
                // any letter case; any other status does nothing. Offers with types first need a
                // receipt object, then open the receipt details screen when pending.
                if(controller.selectOffer.types.size() == 0){
                    if(controller.selectOffer.ride_status.equalsIgnoreCase("pending")){
                        offerRedem();
                    }

                }else {
                    if(controller.selectOffer.uberReceiptObject==null){
                        Toast.makeText(MyOffersFragment.this,"Please wait for uber receipt.",Toast.LENGTH_SHORT).show();
                    }else {
                        if(controller.selectOffer.ride_status.equalsIgnoreCase("pending")){
                            startActivity(new Intent(MyOffersFragment.this, ReceiptDetailsActivity.class));
                        }
                    }

                }
            }
        });


        populateOffers();

        fragmentMyOffersBinding.myOffersRecyclerView1.setAdapter(claimCashBackAdapter);
        TrackManager.screen(mContext, "Claim CashBack Screen");

        fragmentMyOffersBinding.loginNavIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In isOpenOffer mode the icon starts HomeActivity with CLEAR_TOP, removing
                // screens above an existing home instance, and clears the flag so later visits
                // simply finish.
                if(controller.isOpenOffer){
                    Intent homeIntent = new Intent(MyOffersFragment.this, HomeActivity.class);
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    controller.isOpenOffer = false;
                    startActivity(homeIntent);
                }else {
                    finish();
                }
            }
        });
        // In that same mode the default icon is replaced with a close icon, matching the click
        // behaviour set above.
        if(controller.isOpenOffer){
            fragmentMyOffersBinding.loginNavIcon.setImageResource(R.drawable.delete_25);
        }

    }

    /**
     * Sends a redeem request for the selected offer's offerId, with the other three fields sent as
     * empty strings. A success flag clears the stored OfferId in preferences and on the
     * controller, broadcasts UpdatePieChart and opens ThankyouActivity; a false flag shows a
     * toast, and a null response only hides the progress HUD.
     */
    public void offerRedem() {
        Utility.showProgressHUD(MyOffersFragment.this, "Loading", "Please wait");


        HashMap<String, String> param = new HashMap<>();
        param.put("ride_id", controller.selectOffer.offerId);
        param.put("total_amount_spent", "");
        param.put("rider_count", "");
        param.put("s3url", "");
        controller.postDataToServer("https://api.sample-host.example/v1/offer/redeem", param, new OnJsonCallBack() {
            @Override
            public void onJsonCallBack(JSONObject object) {
                Utility.hideProgressHud();

                if (object != null) {
                    try {
                        // getBoolean throws JSONException when "success" is missing or not a
                        // boolean, so that case lands in the catch below rather than the else
                        // branch.
                        if (object.getBoolean("success")) {

                            Utility.setStringPreferences(controller, "OfferId", null);
                            controller.OfferId = "";

                            UserModel.getInstance().getUserProfile();
                            LocalBroadcastManager.getInstance(MyOffersFragment.this).sendBroadcast(new Intent("UpdatePieChart"));
                            // NEW_TASK with CLEAR_TASK leaves ThankyouActivity as the only
                            // activity in the new task, so back does not return to this list.
                            startActivity(new Intent(MyOffersFragment.this, ThankyouActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            finish();


                        } else {
                            Toast.makeText(MyOffersFragment.this, "Error! Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(MyOffersFragment.this, "Error! Please try again.", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                        // In the sandbox environment the redemption is treated as successful anyway
                        if(controller.config.getEnvironment()== SessionConfiguration.Environment.SANDBOX){
                            Utility.setStringPreferences(controller, "OfferId", null);
                            controller.OfferId = "";

                            UserModel.getInstance().getUserProfile();
                            LocalBroadcastManager.getInstance(MyOffersFragment.this).sendBroadcast(new Intent("UpdatePieChart"));
                            startActivity(new Intent(MyOffersFragment.this, ThankyouActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            finish();

                        }
                    }
                }
            }
        });
    }


    /**
     * Forwards the Uri only when a listener has been set; with none, the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Requests the offers for controller.userModel._id, keeping a progress HUD up until the
     * callback arrives, then rebuilds the shared list from the response.
     */
    private void populateOffers() {
        try {
            Utility.showProgressHUD(this, "Please wait...", "Loading offers");
            String myOffersUrl = "https://api.sample-host.example/v1/getmyoffers?userid=" + controller.userModel._id;
            System.out.println(myOffersUrl);
            controller.getJsonFromURL(myOffersUrl, new OnJsonCallBack() {
                @Override
                public void onJsonCallBack(JSONObject object) {
                    Utility.hideProgressHud();
                    if (object != null) {
                        try {
                            if (object.getBoolean("success")) {
                                // Clearing only after a success flag keeps the previous offers
                                // when the server reports failure.
                                controller.myOffersList.clear();
                                try {
                                    JSONArray offerList = object.getJSONArray("offers");
                                    for (int i = 0; i < offerList.length(); i++) {
                                        // An offer whose RideRoute has length 0 is skipped: of
                                        // three offers where one has an empty route, two rows are
                                        // shown.
                                        MyOffersModel offersModel = new MyOffersModel(offerList.getJSONObject(i));
                                        // Only offers with a ride route are listed
                                        if (offersModel.RideRoute.length() > 0) {
                                            controller.myOffersList.add(offersModel);
                                        }

                                    }

                                } catch (JSONException e) {
                                    // A parse error partway through keeps the offers already added
                                    // and ends the loop there.
                                    e.printStackTrace();
                                }


                            } else {
                                // The server's own message is shown; if "message" is absent,
                                // getString throws and the outer catch handles it.
                                Utility.showAlert(mContext, getString(R.string.app_name), object.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This check runs for both successful and failed responses. An empty list
                        // shows the "No Offers" alert; the adapter is refreshed either way.
                        if (controller.myOffersList.size() == 0) {
                            claimCashBackAdapter.notifyDataSetChanged();
                            Utility.showAlert(MyOffersFragment.this, "No Offers", "Please check back in some time");
                        } else {
                            claimCashBackAdapter.notifyDataSetChanged();
                        }

                    }
                    // Runs after every response, including a null one, and only after the list has
                    // been rebuilt.
                    controller.CheckMyCurrentOfferInfo(null);
                }
            });
        } catch (Exception e) {
            // Any exception thrown while building or sending the request shows the same alert as
            // an empty result.
            Utility.showAlert(MyOffersFragment.this, "No Offers", "Please check back in some time");
        }
    }


}
