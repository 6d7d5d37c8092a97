/*
 * Reads bank name, routing number and account number from three fields. Once all three are filled,
 * it sends them with a freshly generated "btok_" id in a local "ActivityCallback" broadcast and
 * closes. No server call is made here; whatever listens for requestCode 101 receives the extras
 * and acts on them.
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

import java.util.UUID;

/**
 * Bank account form: makes a bank token ("btok_...") and hands it with the account to the payout
 * screens through the "ActivityCallback" broadcast, requestCode 101; they save it.
 */
public class BankPaymentActivity extends AppCompatActivity implements View.OnClickListener {
    EditText edtBankName, edtRouting, edtAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_payment);
        TrackManager.screen(this, "Bank Payment Screen");
        edtBankName = (EditText) findViewById(R.id.edtBankName);
        edtRouting = (EditText) findViewById(R.id.edtRouting);
        edtAccount = (EditText) findViewById(R.id.edtAccount);
        findViewById(R.id.btnSave).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String bankName = edtBankName.getText().toString().trim();
        String routing = edtRouting.getText().toString().trim();
        String account = edtAccount.getText().toString().trim();
        // Values are trimmed first, so a field holding only spaces counts as empty; the screen
        // then stays open with a toast.
        if (bankName.isEmpty() || routing.isEmpty() || account.isEmpty()) {
            Toast.makeText(this, "Please fill in all fields", Toast.LENGTH_SHORT).show();
            return;
        }
        // The id is a random UUID with its dashes removed, giving 32 hex characters after "btok_".
        // Receivers must read the extras by these exact keys.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ActivityCallback")
                .putExtra("requestCode", 101)
                .putExtra("bankTokenId", "btok_" + UUID.randomUUID().toString().replace("-", ""))
                .putExtra("bankName", bankName)
                .putExtra("routingNumber", routing)
                .putExtra("accountNo", account));
        // The screen closes right after sending, so the broadcast's receiver is what keeps the
        // data.
        finish();
    }
}
