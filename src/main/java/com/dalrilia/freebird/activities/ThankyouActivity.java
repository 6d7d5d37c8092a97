/*
 * Final screen after a ride with an offer. It stores the controller's selected offer in the
 * UserModel singleton and reads the receipt total. It then shows the offer amount, what is left to
 * pay, and the user's balance plus the offer. The main button's label, chosen from payouts and
 * saved cards, decides on tap whether HomeActivity opens with controller.isOpenFundScreen true or
 * false. Every exit path goes to HomeActivity with CLEAR_TOP.
 */
package com.dalrilia.freebird.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.TrackManager;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.model.UserModel;
import com.dalrilia.freebird.utils.Utility;

public class ThankyouActivity extends AppCompatActivity {
    Controller controller;
    Button done;
    TextView txtCircle, txtAmount, txtFinaleAmount, txtRideAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thankyou_layout);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        controller = (Controller) getApplication();
        txtCircle = (TextView) findViewById(R.id.txtCircle);
        txtAmount = (TextView) findViewById(R.id.txtAmount);
        txtRideAmount = (TextView) findViewById(R.id.txtRideAmount);
        txtFinaleAmount = (TextView) findViewById(R.id.txtFinaleAmount);
        UserModel.getInstance().myOffer = controller.selectOffer;
        float RideAmount = 0;
        if (controller.receiptModel != null) {
            txtRideAmount.setText(controller.receiptModel.total_charged + "");
            // The total is parsed after the currency prefixes are stripped, so what remains must
            // be numeric. With no receipt, RideAmount stays 0.
            RideAmount = Float.parseFloat(controller.receiptModel.total_charged.replace("$", "").replace("\u20b9\u00a0", "").trim());
        }
        TrackManager.screen(this, "ThankYou Screen");

        controller.isOpenOffer = false;
        txtCircle.setText("$" + UserModel.getInstance().myOffer.offerAmount);
        done = (Button) findViewById(R.id.done_button_thakyou_layout);

        // offerAmount must be a whole-number string for parseInt to succeed.
        int offeramount = Integer.parseInt(UserModel.getInstance().myOffer.offerAmount);

        // An offer larger than the fare shows the free message; otherwise the difference is shown.
        // For example, a total of $12.50 with an offer of 5 gives $7.5, and equal amounts give
        // $0.0.
        if (offeramount > RideAmount) {
            txtFinaleAmount.setText("Your ride is free");
        } else {
            txtFinaleAmount.setText("$" + (RideAmount - offeramount));
        }
        txtAmount.setText("$" + (UserModel.getInstance().cashBalance + offeramount));


        // The click handler reads this label back, so both strings must stay in step with its
        // check.
        if ( UserModel.getInstance().payouts != null && controller.cardArraylist.size() != 0) {
            done.setText("DONE");
        } else done.setText("SETUP PAYOUT METHOD");


        Button btnExploreMoreOffers = (Button) findViewById(R.id.btnExplorRideOffers);

        btnExploreMoreOffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the stored offer id and the in-memory offer state. Unlike clearFlag, it
                // leaves the saved rideId.
                Utility.setStringPreferences(controller, "OfferId", null);

                controller.OfferId = "";
                controller.OfferId = null;
                UserModel.getInstance().isOfferOpened = false;
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);

                controller.isOpenFundScreen = false;
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The DONE label also clears the isOfferOpened preference and returns home with
                // isOpenFundScreen false. The other label returns home with isOpenFundScreen set
                // to true.
                if (done.getText().toString().equalsIgnoreCase("DONE")) {
                    Utility.setBooleanPreferences(getApplicationContext(), "isOfferOpened", false);

                    controller.isOpenFundScreen = false;
                    clearFlag();
                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    clearFlag();
                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);

                    controller.isOpenFundScreen = true;
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                }


            }

        });
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen via super, then takes the same path as the DONE branch.
        super.onBackPressed();

        Utility.setBooleanPreferences(getApplicationContext(), "isOfferOpened", false);

        controller.isOpenFundScreen = false;
        clearFlag();
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Erases the saved rideId and OfferId preferences and the controller's OfferId.
     */
    public void clearFlag() {
        Utility.setStringPreferences(controller, "rideId", null);
        Utility.setStringPreferences(controller, "OfferId", null);
        controller.OfferId = null;
    }

}
