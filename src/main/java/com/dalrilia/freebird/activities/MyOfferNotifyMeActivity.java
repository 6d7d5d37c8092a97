/*
 * Shows one business taken from Controller and lets the user toggle a subscription on its offer.
 * onClick picks the direction from business.isSubscribed and calls the matching BusinessModel
 * request. The response callback then redraws the button text and toasts the outcome.
 */
package com.dalrilia.freebird.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.TrackManager;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.model.BusinessModel;
import com.squareup.picasso.Picasso;

/**
 * A business of a general (coming) offer, controller.selectBusinessModel: its details and a
 * subscribe/unsubscribe action to be notified when the offer goes live.
 */
public class MyOfferNotifyMeActivity extends AppCompatActivity implements View.OnClickListener {
    BusinessModel business;
    TextView btnNotify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        business = ((Controller) getApplication()).selectBusinessModel;
        // With no business chosen, for example when the process was recreated and the Application
        // fields are empty again, the screen closes before inflating anything.
        if (business == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_my_offer_notify_me);
        TrackManager.screen(this, "Notify Me Screen");
        Picasso.with(this).load(business.image).placeholder(R.drawable.placeholder).into((ImageView) findViewById(R.id.img));
        ((TextView) findViewById(R.id.lblName)).setText(business.name);
        ((TextView) findViewById(R.id.lblAddress)).setText(business.address + ", " + business.city + ", " + business.state + " " + business.zipcode);
        // The offer line keeps its layout default when the business has no offers.
        if (!business.offersModelArrayList.isEmpty()) {
            ((TextView) findViewById(R.id.lblOffer)).setText(business.offersModelArrayList.get(0).title);
        }
        ((TextView) findViewById(R.id.lblDescription)).setText(business.description);
        btnNotify = (TextView) findViewById(R.id.btnNotify);
        btnNotify.setOnClickListener(this);
        findViewById(R.id.back_icon).setOnClickListener(this);
        showState();
    }

    private void showState() {
        btnNotify.setText(business.isSubscribed ? "UNSUBSCRIBE" : "GET NOTIFIED");
    }

    @Override
    public void onClick(View v) {
        // The back icon is the only other view using this listener.
        if (v != btnNotify) {
            finish();
            return;
        }
        // The direction is fixed before the request, so the toast names what was asked. showState,
        // by contrast, reads isSubscribed again as it stands when the answer arrives.
        final boolean subscribe = !business.isSubscribed;
        BusinessModel.SubscriveResponse response = new BusinessModel.SubscriveResponse() {
            @Override
            public void onRespnse(boolean isSuccess) {
                showState();
                Toast.makeText(MyOfferNotifyMeActivity.this, !isSuccess ? "Error!please try again."
                        : subscribe ? "Offer is successfully subscribed" : "Offer is successfully unsubscribed", Toast.LENGTH_SHORT).show();
            }
        };
        if (subscribe) {
            business.subscribeOffers(response);
        } else {
            business.unSubscribeOffers(response);
        }
    }
}
