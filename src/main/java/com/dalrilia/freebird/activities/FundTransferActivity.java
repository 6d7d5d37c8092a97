/*
 * Runs the withdrawal screen: it shows the user's cash balance, lists the payout cards in the
 * shared Controller.cardArraylist, and requests a withdrawal for the tapped card once the amount
 * passes local checks. Payout accounts are added on other screens. Their results come back through
 * onActivityResult or the "ActivityCallback" local broadcast, and both routes lead to
 * submitACHToServer for code 101 or submitStrpeToServer for code 102. The balance label is
 * refreshed by the "UpdatePieChart" broadcast, which is registered in onCreate and unregistered in
 * onDestroy. The row touch listener is attached in onResume and detached in onPause.
 */
package com.dalrilia.freebird.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.TrackManager;
import com.dalrilia.freebird.adapters.CardListAdapter;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.model.UserModel;
import com.dalrilia.freebird.model.UserOfferInterface;
import com.dalrilia.freebird.stripe.activity.BankPaymentActivity;
import com.dalrilia.freebird.stripe.activity.PaymentActivity;
import com.dalrilia.freebird.utils.Utility;
import com.nikhilpanju.recyclerviewenhanced.OnActivityTouchListener;
import com.nikhilpanju.recyclerviewenhanced.RecyclerTouchListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class FundTransferActivity extends AppCompatActivity implements RecyclerTouchListener.RecyclerTouchListenerHelper, View.OnClickListener {

    RecyclerView transferBankAccountList;
    TextView balance;
    TextView transfer;
    EditText txtAmount;
    TextView lblBank, lblDebit, lblStripe;
    /**
     * Built in onCreate, but it only receives touches between onResume and onPause.
     */
    private RecyclerTouchListener onTouchListener;
    private OnActivityTouchListener touchListener;
    CardListAdapter cardListAdapter;
    CheckBox checkBox;
    Controller controller;
    Context mContext;
    View v;


    /**
     * Refreshes the balance label and the account list whenever an "UpdatePieChart" local
     * broadcast arrives, including the one sent from onCreate.
     */
    protected BroadcastReceiver brodcastUpdateChart = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // onCreate sends this broadcast right after registering, so this text replaces the one
            // onCreate set. A zero balance therefore ends up as "$0" rather than empty.
            if (UserModel.getInstance().cashBalance == 0) {
                balance.setText("$0");
            } else {
                // The balance is concatenated as is, so a balance of 25.5 shows "$25.5 Available".
                balance.setText("$" + UserModel.getInstance().cashBalance + " Available");

            }
            cardListAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Repeats the handling in onActivityResult for codes 101 and 102 when the result arrives as a
     * local broadcast. Any other requestCode is ignored.
     */
    protected BroadcastReceiver brodcastActivtyCallback = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            int requestCode = intent.getExtras().getInt("requestCode");


            switch (requestCode) {
                case 101:
                    String bankTokenId = intent.getExtras().getString("bankTokenId");
                    String bankName = intent.getExtras().getString("bankName");
                    String routingNumber = intent.getExtras().getString("routingNumber");
                    String accountNo = intent.getExtras().getString("accountNo");
                    // Hidden before the post starts. submitACHToServer shows it again if the
                    // server refuses.
                    lblBank.setVisibility(View.GONE);
                    submitACHToServer(bankTokenId, bankName, routingNumber, accountNo);
                    break;

                case 102:
                    // Reads the stripe id shared on Controller. When it is empty nothing is posted
                    // and the Stripe label stays visible.
                    if (controller.stripeId.length() > 0) {
                        submitStrpeToServer(controller.stripeId);
                        lblStripe.setVisibility(View.GONE);
                    }
                    break;

            }

        }
    };
    /**
     * Index into controller.cardArraylist that is passed to withdraw. It starts at 0, so the first
     * card is used if no row is tapped.
     */
    int selectedIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_transfer);
        mContext = this;
        Utility.hideSoftKeyboard(this);
        // This HUD is hidden at the end of onCreate and nothing in between waits, so it covers
        // only the synchronous setup.
        Utility.showProgressHUD(mContext, "", "Please Wait , till cards are loading...");
        // Controller is the Application object. cardArraylist, stripeId and globalSettings all
        // come from it and are shared with other screens.
        controller = (Controller) getApplication();
        txtAmount = (EditText) findViewById(R.id.txtAmount);

        ImageView back_icon = (ImageView) findViewById(R.id.back_icon);
        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }

        });

        TrackManager.screen(this, "WithDraw Fund Screen");


        lblBank = (TextView) findViewById(R.id.lblBank);
        lblBank.setOnClickListener(this);

        lblDebit = (TextView) findViewById(R.id.lblDebit);
        lblDebit.setOnClickListener(this);

        lblStripe = (TextView) findViewById(R.id.lblStrip);
        lblStripe.setOnClickListener(this);

        balance = (TextView) findViewById(R.id.accountBalance);
        transferBankAccountList = (RecyclerView) findViewById(R.id.transferAccountList);
        transferBankAccountList.setLayoutManager(new LinearLayoutManager(mContext));
        transferBankAccountList.hasFixedSize();

        // The transfer button checks controller.cardArraylist, the same list given to the adapter
        // here.
        cardListAdapter = new CardListAdapter(controller.cardArraylist, mContext);
        transferBankAccountList.setAdapter(cardListAdapter);
        onTouchListener = new RecyclerTouchListener(this, transferBankAccountList);

        onTouchListener
                .setSwipeOptionViews(R.id.card_delete)
                .setClickable(new RecyclerTouchListener.OnRowClickListener() {
                    @Override
                    public void onRowClicked(int position) {
                        // Taps outside the list's range are ignored, which keeps selectedIndex a
                        // valid index for withdraw.
                        if (position < controller.cardArraylist.size()) {
                            selectedIndex = position;
                        }

                    }

                    @Override
                    public void onIndependentViewClicked(int independentViewID, int position) {

                    }
                })
                .setSwipeable(R.id.card_swipe_rowFG, R.id.card_swipe_rowBG, new RecyclerTouchListener.OnSwipeOptionsClickListener() {
                    @Override
                    public void onSwipeOptionClicked(int viewID, int position) {

                    }
                });

        // Sets the first text: empty for a zero balance, otherwise something like "$40.0
        // Available".
        if (UserModel.getInstance().cashBalance == 0) {
            balance.setText("");
        } else {
            balance.setText("$" + UserModel.getInstance().cashBalance + " Available");
        }
        // Unregistering first keeps one registration per receiver, because LocalBroadcastManager
        // would otherwise record the same receiver twice.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(brodcastUpdateChart);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(brodcastUpdateChart, new IntentFilter("UpdatePieChart"));
        // LocalBroadcastManager delivers this on the main thread after onCreate returns, so
        // brodcastUpdateChart then overwrites the balance text and redraws the list.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("UpdatePieChart"));


        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(brodcastActivtyCallback);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(brodcastActivtyCallback, new IntentFilter("ActivityCallback"));


        transfer = (TextView) findViewById(R.id.btnTransferNow);
        transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty card list shows an alert without a HUD. Otherwise the HUD opened here
                // is closed by transferAmount, either in a refusal branch or in the two-argument
                // withdraw callback.
                if (controller.cardArraylist.size() > 0) {
                    Utility.showProgressHUD(mContext, "Transfer In-Progress", "Please Wait");
                    transferAmount();
                } else {

                    Utility.showAlert(mContext, "Please add payout account for withdraw funds");
                }
            }
        });
        TextView lblEstimateTime = (TextView) findViewById(R.id.lblEstimateTime);
        Date date = new Date();
        // The pattern gives the full weekday, short month, two-digit day and four-digit year in
        // the device's default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE MMM dd yyyy");
        Calendar c = Calendar.getInstance();
        // Adds one day to now, so the arrival shown is always tomorrow's date.
        c.add(Calendar.DATE, 1);

        String tomorrow = dateFormat.format(c.getTime());

        lblEstimateTime.setText("Estimated arrival : " + tomorrow);
        Utility.hideProgressHud();
    }

    /**
     * Checks run in order: zero balance, empty input, above withdraw_limit, above balance, zero or
     * negative amount. Only then does the withdrawal request go out.
     */
    private void transferAmount() {

        // Example: with a balance of 30, withdraw_limit "500" and input "$40", the amount becomes
        // "40". It is not above 500, but it is above 30, so the alert is "No sufficient balance".
        if (UserModel.getInstance().cashBalance == 0) {
            String message = "No sufficient balance";
            Utility.hideProgressHud();
            Utility.showAlert(mContext, "Error", message);
        } else if (txtAmount.getText().toString().trim().length() == 0) {
            Utility.hideProgressHud();
            Utility.showAlert(mContext, "Please enter some amount.");
        } else {

            String amnt = txtAmount.getText().toString().trim();
            // Removes every "$", so "$12.50" becomes "12.50".
            if (amnt.contains("$")) {
                amnt = amnt.replace("$", "");
            }

            // Input that is not a number, such as "abc" or "1,000", is refused below as no amount.
            // withdraw_limit must be a parseable number.
            try {
                Float.parseFloat(amnt);
            } catch (NumberFormatException e) {
                amnt = "0";
            }
            // The limit comes from the global settings as a string and is parsed again at each
            // check, as is the amount.
            if (Float.parseFloat(amnt) > Float.parseFloat(controller.globalSettings.withdraw_limit)) {
                String message = "Cannot exceed maximum withdrawal amount of $" + controller.globalSettings.withdraw_limit;
                Utility.hideProgressHud();
                Utility.showAlert(mContext, "Error", message);
            } else if (Float.parseFloat(amnt) > UserModel.getInstance().cashBalance) {
                String message = "No sufficient balance";
                Utility.hideProgressHud();
                Utility.showAlert(mContext, "Error", message);
            } else if (Float.parseFloat(amnt) <= 0) {
                String message = "Please enter some amount.";
                Utility.hideProgressHud();
                Utility.showAlert(mContext, "Error", message);
            } else if (UserModel.getInstance().cashBalance > 0) {

                // Sends the cleaned amount string, not the parsed float, along with the index of
                // the selected card.
                UserModel.getInstance().withdraw(selectedIndex, amnt, new UserOfferInterface() {
                    @Override
                    public void success(boolean isSuccess) {

                    }

                    @Override
                    public void success(boolean isSuccess, String message) {

                        if (isSuccess) {
                            // After a successful withdrawal the profile is requested again, so the
                            // stored cash balance can be reloaded.
                            UserModel.getInstance().getUserProfile();
                            Utility.hideProgressHud();
                            Utility.showAlert(mContext, "Success", message);
                        } else {
                            Utility.hideProgressHud();
                            Utility.showAlert(mContext, "Error", message);
                        }
                    }
                });

            } else {
                String message = "Nothing to withdraw.";
                Utility.hideProgressHud();
                Utility.showAlert(mContext, "Error", message);
            }
        }
    }

    @Override
    public void setOnActivityTouchListener(OnActivityTouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so the same listener is never added twice across
        // resume cycles.
        transferBankAccountList.addOnItemTouchListener(onTouchListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        transferBankAccountList.removeOnItemTouchListener(onTouchListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receivers registered in onCreate go with the screen.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(brodcastUpdateChart);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(brodcastActivtyCallback);
    }

    @Override
    public void onClick(View v) {

        // Each of the three labels first checks stripe_status, ignoring case, and sends an
        // "unverified" user to PersonalInformationActivity instead of the account screen.
        if (v == lblBank) {
            if (UserModel.getInstance().stripe_status.equalsIgnoreCase("unverified")) {
                Intent intent = new Intent(mContext, PersonalInformationActivity.class);
                startActivity(intent);
            } else {
                // startActivity asks for no result, so onActivityResult gets no callback from this
                // screen.
                Intent intent = new Intent(mContext, BankPaymentActivity.class);
                startActivity(intent);
            }
        }
        if (v == lblDebit) {
            if (UserModel.getInstance().stripe_status.equalsIgnoreCase("unverified")) {
                Intent intent = new Intent(mContext, PersonalInformationActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, PaymentActivity.class);
                startActivity(intent);
            }
        }

        if (v == lblStripe) {
            if (UserModel.getInstance().stripe_status.equalsIgnoreCase("unverified")) {
                Intent intent = new Intent(mContext, PersonalInformationActivity.class);
                startActivity(intent);
            } else {
                Intent intentDetail = new Intent(mContext, UberLoginActivity.class);
                intentDetail.putExtra("comefor", "stripeconnect");
                // Request code 102 matches the branch in onActivityResult and the 102 case in
                // brodcastActivtyCallback.
                startActivityForResult(intentDetail, 102, null);
            }

        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // The branches test only requestCode and never resultCode.
        if (requestCode == 100) {
            lblDebit.setVisibility(View.GONE);
        }
        if (requestCode == 101) {
            String bankTokenId = data.getExtras().getString("bankTokenId");
            String bankName = data.getExtras().getString("bankName");
            String routingNumber = data.getExtras().getString("routingNumber");
            String accountNo = data.getExtras().getString("accountNo");
            lblBank.setVisibility(View.GONE);
            submitACHToServer(bankTokenId, bankName, routingNumber, accountNo);
        }
        if (requestCode == 102) {

            if (controller.stripeId.length() > 0) {
                submitStrpeToServer(controller.stripeId);
                lblStripe.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Posts the Stripe id under "stripe" and hides the HUD whatever the result is. A refusal shows
     * the Stripe label again with the server's message.
     */
    protected void submitStrpeToServer(String token) {
        Utility.showProgressHUD(mContext, "Saving stripe token", "Please Wait");
        HashMap<String, String> hmParm = new HashMap<>();
        // The token is sent under "id", the same key submitACHToServer uses.
        hmParm.put("id", token);

        UserModel.getInstance().postStripeToken(mContext, hmParm, "stripe", new UserOfferInterface() {
            @Override
            public void success(boolean isSuccess) {
            }

            @Override
            public void success(boolean isSuccess, String message) {
                Utility.hideProgressHud();
                // On success the label stays hidden, as the caller left it, and no message is
                // shown.
                if (!isSuccess) {
                    lblStripe.setVisibility(View.VISIBLE);
                    Utility.showAlert(mContext, "Error", message);
                }
            }
        });
    }

    /**
     * Posts bank details under "ach" with an empty recipient id. A refusal shows the bank label
     * again with the server's message.
     */
    protected void submitACHToServer(String token, String bankname, String routing, String account) {
        Utility.showProgressHUD(mContext, "Saving bank info ", "Please Wait");
        HashMap<String, String> hmParm = new HashMap<>();
        hmParm.put("bankname", bankname);
        hmParm.put("routing", routing);
        hmParm.put("account", account);
        hmParm.put("recipientid", "");
        // The bank token goes under "id", next to the plain bank name, routing and account values.
        hmParm.put("id", token);

        UserModel.getInstance().postStripeToken(mContext, hmParm, "ach", new UserOfferInterface() {
            @Override
            public void success(boolean isSuccess) {
            }

            @Override
            public void success(boolean isSuccess, String message) {
                Utility.hideProgressHud();
                if (!isSuccess) {
                    lblBank.setVisibility(View.VISIBLE);
                    Utility.showAlert(mContext, "Error", message);
                }
            }
        });
    }

    /**
     * Opens another FundTransferActivity on top of this one, but only when checkForPayoutAccount
     * passes.
     */
    private void withdrawFunds() {
        boolean withdraw = checkForPayoutAccount();
        if (withdraw) {

            Intent intent = new Intent(mContext, FundTransferActivity.class);
            startActivity(intent);
        }
    }

    private boolean checkForPayoutAccount() {
        boolean hasAccount = true;

        // An empty payouts value shows an alert and returns false. Any other value returns true
        // without an alert.
        if (UserModel.getInstance().payouts.length() == 0) {
            Utility.showAlert(mContext, "Error", "Please add a payout account first.");

            hasAccount = false;
        }

        return hasAccount;

    }

}
