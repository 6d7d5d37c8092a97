/*
 * Waits on a ride's receipt after an offer is used, then clears the offer and returns home.
 * onCreate loads the offer's item image, tries to blur its drawing cache into the background, and
 * schedules getRecipt one second later. getRecipt makes sure a "rideId" preference exists by
 * copying it from the offer, then calls controller.getRideDetails and posts itself again after one
 * second while the reply is null or the receipt's base fare is not above zero. The explore button,
 * the claim button and Back each clear the saved and in-memory offer id, mark the offer as not
 * opened and start HomeActivity with CLEAR_TOP.
 */
package com.dalrilia.freebird.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.interfaces.OnJsonCallBack;
import com.dalrilia.freebird.model.UserModel;
import com.dalrilia.freebird.utils.BlurBuilder;
import com.dalrilia.freebird.utils.Utility;
import com.squareup.picasso.Picasso;
import com.uber.sdk.rides.client.model.RideReceipt;

import org.json.JSONObject;

/**
 * Shown after a ride when an offer is active. It polls the ride details until a fare appears or
 * the screen is destroyed, and offers ways back to the home screen.
 */
public class RideCompleteActivity extends AppCompatActivity implements View.OnClickListener {
    Button btnClaim;
    TextView lostReceiptBtn;
    ImageView imgMain;


    Controller controller;
    /**
     * Parsed from the offer's amount text, which must be an integer string or parseInt throws; it
     * stays 0 when there is no offer.
     */
    int offeramount;
    String datapath = "";
    TextView manual;
    TextView cancle;
    Button scan;
    /** Set in onDestroy; the receipt polling stops once the screen is gone. */
    boolean isClosed = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ride_complete_offer_redem_layout);

        controller = (Controller) getApplicationContext();

        datapath = getFilesDir() + "/tesseract/";

        imgMain = (ImageView) findViewById(R.id.imgMain);

        btnClaim = (Button) findViewById(R.id.btnClaim);

        btnClaim.setOnClickListener(this);


        if (UserModel.getInstance().myOffer != null) {
            offeramount = Integer.parseInt(UserModel.getInstance().myOffer.offerAmount);
        }

        if (UserModel.getInstance().myOffer != null) {
            Picasso.with(getApplicationContext()).load(UserModel.getInstance().myOffer.itemImage)
                    .error(R.drawable.placeholder).placeholder(R.drawable.placeholder).into(imgMain);

            // The blurred background is set only when getDrawingCache returns a bitmap; otherwise
            // the background is left unchanged.
            Bitmap bmp = imgMain.getDrawingCache();

            if (bmp != null) {
                bmp = BlurBuilder.blur(this, bmp);
                imgMain.setBackgroundDrawable(new BitmapDrawable(getResources(), bmp));
            }


            Handler mHandler = new Handler();
            Runnable mRunnable = new Runnable() {
                @Override
                public void run() {
                    getRecipt();
                }
            };
            // The first receipt poll runs after 1000 ms; each later poll is scheduled by the
            // previous reply.
            mHandler.postDelayed(mRunnable, 1000);


        } else {
            // With no offer in the user model, the offer is marked closed and the screen ends
            // without polling.
            UserModel.getInstance().isOfferOpened = false;
            finish();
        }

        Button btnExploreMoreOffers = (Button) findViewById(R.id.btnExplorRideOffers);
        btnExploreMoreOffers.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clears the "OfferId" preference, then drops the in-memory id before returning home.
                Utility.setStringPreferences(controller, "OfferId", null);
                controller.OfferId = "";
                // The id is set to "" and then to null, so null is the value other code sees
                // afterwards.
                controller.OfferId = null;

                UserModel.getInstance().isOfferOpened = false;
                Intent rideIntent = new Intent(getApplicationContext(), HomeActivity.class);
                controller.isOpenFundScreen = false;
                rideIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(rideIntent);
            }
        });
    }


    /**
     * Each pass either returns early or issues one request whose callback may schedule the next
     * pass; isClosed ends the chain, because pending posts still run but return at once.
     */
    private void getRecipt() {
        if (isClosed) {
            return;
        }

        String rideId = Utility.getStringPreferences(controller.mContext, "rideId");

        // If no ride id is saved, the offer's ride id is saved before the request; an offer
        // without a ride id stops polling with no request made.
        if (rideId == null && UserModel.getInstance().myOffer != null) {
            if (UserModel.getInstance().myOffer.rideId == null) {
                return;
            } else {
                Utility.setStringPreferences(controller.mContext, "rideId", UserModel.getInstance().myOffer.rideId);
            }

        }

        controller.getRideDetails(new OnJsonCallBack() {
            @Override
            public void onJsonCallBack(JSONObject jsonObject) {
                if (jsonObject != null) {
                    // The poll repeats only while a receipt model exists with a base fare of zero
                    // or less; for example, a fare of 0 retries after one second, a fare of 5.0
                    // stops, and a null receipt model also stops.
                    if (controller.receiptModel != null && !(controller.receiptModel.base_fare > 0)) {
                        Handler mHandler = new Handler();
                        Runnable mRunnable = new Runnable() {
                            @Override
                            public void run() {
                                getRecipt();
                            }
                        };
                        mHandler.postDelayed(mRunnable, 1000);
                    }
                } else {

                    // A null reply retries every second until a reply arrives or the screen is
                    // destroyed.
                    Handler mHandler = new Handler();
                    Runnable mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            getRecipt();
                        }
                    };
                    mHandler.postDelayed(mRunnable, 1000);
                }
            }
        });
    }

    public void getRideAmount() {
        RideReceipt.Charge charge = new RideReceipt.Charge();
        charge.getAmount();
    }

    @Override
    public void onClick(View v) {
        if (v == lostReceiptBtn) {
            startActivity(new Intent(this, ReceiptDetailsActivity.class));
            finish();
        }

        if (v == btnClaim) {
            // Claiming sets isOpenOffer to true, whereas the explore button sets isOpenFundScreen
            // to false; otherwise both run the same clean-up and home navigation.
            controller.isOpenOffer = true;
            UserModel.getInstance().isOfferOpened = false;
            Utility.setStringPreferences(controller, "OfferId", null);
            controller.OfferId = "";
            controller.OfferId = null;

            UserModel.getInstance().isOfferOpened = false;
            Intent rideIntent = new Intent(getApplicationContext(), HomeActivity.class);
            rideIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(rideIntent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy, so any poll already posted returns at its isClosed check.
        isClosed = true;
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen first, and then the same offer clean-up and home navigation
        // as the explore button still run.
        super.onBackPressed();
        UserModel.getInstance().isOfferOpened = false;
        Utility.setStringPreferences(controller, "OfferId", null);
        controller.OfferId = "";
        controller.OfferId = null;

        UserModel.getInstance().isOfferOpened = false;
        Intent rideIntent = new Intent(getApplicationContext(), HomeActivity.class);
        controller.isOpenFundScreen = false;
        rideIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(rideIntent);
    }
}
