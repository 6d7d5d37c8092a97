/*
 * Validates a card form and builds a parameter map with a random "tok_" id, a brand taken from the
 * first digit and the last four digits. It posts the map through UserModel.postStripeToken with
 * kind "debit" while a progress HUD covers the wait. The callback hides the HUD and then either
 * shows the server's message in an alert, or sends the "ActivityCallback" broadcast with
 * requestCode 100 and finishes. Expiry and CVC are only checked for being non-empty and are not
 * sent.
 */
package com.dalrilia.freebird.stripe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.TrackManager;
import com.dalrilia.freebird.model.UserModel;
import com.dalrilia.freebird.model.UserOfferInterface;
import com.dalrilia.freebird.utils.Utility;

import java.util.HashMap;
import java.util.UUID;

/**
 * Debit card form: makes a card token ("tok_...") and saves it as a "debit" payout, then sends
 * the "ActivityCallback" broadcast with requestCode 100.
 */
public class PaymentActivity extends AppCompatActivity implements View.OnClickListener {
    EditText edtCardNumber, edtExpiry, edtCvc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        TrackManager.screen(this, "Debit Card Screen");
        edtCardNumber = (EditText) findViewById(R.id.edtCardNumber);
        edtExpiry = (EditText) findViewById(R.id.edtExpiry);
        edtCvc = (EditText) findViewById(R.id.edtCvc);
        findViewById(R.id.btnSave).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String number = edtCardNumber.getText().toString().trim();
        // At least four characters are needed because the substring below takes the last four.
        // Expiry and CVC are not trimmed, so spaces alone pass.
        if (number.length() < 4 || edtExpiry.getText().length() == 0 || edtCvc.getText().length() == 0) {
            Toast.makeText(this, "Please fill in all fields", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("id", "tok_" + UUID.randomUUID().toString().replace("-", ""));
        // The brand names the card icon in the payout list; only the last four digits are kept.
        params.put("bankname", number.startsWith("4") ? "Visa" : number.startsWith("5") ? "Mastercard"
                : number.startsWith("3") ? "AmEx" : "Discover");
        // For "4242424242424242" this stores "4242", and the leading 4 gives brand "Visa". Any
        // first digit other than 3, 4 or 5 becomes "Discover".
        params.put("account", number.substring(number.length() - 4));
        Utility.showProgressHUD(this, "Saving card", "Please Wait");
        UserModel.getInstance().postStripeToken(this, params, "debit", new UserOfferInterface() {
            @Override
            public void success(boolean isSuccess) {
                // The one-argument callback is handled as a failure with a fixed message, so both
                // callback forms end in the two-argument handler.
                success(false, "Server Error..");
            }

            @Override
            public void success(boolean isSuccess, String message) {
                // The HUD is hidden before either outcome, so an error alert does not sit under
                // it.
                Utility.hideProgressHud();
                if (!isSuccess) {
                    Utility.showAlert(PaymentActivity.this, "Error", message);
                    return;
                }
                // Listeners learn of the new card only on success; on failure the form stays open
                // for another try.
                LocalBroadcastManager.getInstance(PaymentActivity.this)
                        .sendBroadcast(new Intent("ActivityCallback").putExtra("requestCode", 100));
                finish();
            }
        });
    }
}
