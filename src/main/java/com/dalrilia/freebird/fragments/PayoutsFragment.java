/*
 * Payouts screen with two tabs: a manage tab that lists the controller's saved cards beside bank,
 * debit and connect buttons, and a history tab filled from a JSON request. Each payout button
 * first checks stripe_status and sends unverified users to personal information entry; otherwise
 * it opens the matching setup activity. Results for request codes 101 and 102 arrive either
 * through onActivityResult or through the "ActivityCallback" local broadcast, and both paths hide
 * the button and post the token through UserModel.postStripeToken. Receivers are registered in
 * onCreateView and removed in onDestroyView, and the swipe listener is attached in onResume and
 * detached in onPause.
 */
package com.dalrilia.freebird.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.dalrilia.freebird.R;
import com.dalrilia.freebird.activities.FundTransferActivity;
import com.dalrilia.freebird.activities.PersonalInformationActivity;
import com.dalrilia.freebird.activities.UberLoginActivity;
import com.dalrilia.freebird.adapters.CardListAdapter;
import com.dalrilia.freebird.adapters.PaymentHistoryAdapter;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.databinding.FragmentPayoutsBinding;
import com.dalrilia.freebird.interfaces.OnJsonCallBack;
import com.dalrilia.freebird.model.CardModel;
import com.dalrilia.freebird.model.PaymentHistory;
import com.dalrilia.freebird.model.UserModel;
import com.dalrilia.freebird.model.UserOfferInterface;
import com.dalrilia.freebird.stripe.activity.BankPaymentActivity;
import com.dalrilia.freebird.stripe.activity.PaymentActivity;
import com.dalrilia.freebird.utils.Utility;
import com.nikhilpanju.recyclerviewenhanced.OnActivityTouchListener;
import com.nikhilpanju.recyclerviewenhanced.RecyclerTouchListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RecyclerTouchListenerHelper so the swipe library can hand over its activity touch
 * listener through setOnActivityTouchListener, which stores it in touchListener.
 */
public class PayoutsFragment extends Fragment implements View.OnClickListener, RecyclerTouchListener.RecyclerTouchListenerHelper {
    AQuery aQuery;
    Controller controller;
    FragmentPayoutsBinding binding;
    private Context mContext;
    private PaymentHistoryAdapter paymentHistoryAdapter;
    private CardListAdapter cardListAdapter;
    private ArrayList<CardModel> cardModelArrayList;
    private ArrayList<PaymentHistory> paymentHistoryArrayList;
    /**
     * Passed as both button handlers of the confirm alert that deletePaymentMethod shows.
     */
    protected DialogInterface.OnClickListener successLisner = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };
    protected DialogInterface.OnClickListener failLisner = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };
    /**
     * When a result comes back with this code, onActivityResult hides the debit button.
     */
    int MY_SCAN_REQUEST_CODE = 100;
    private RecyclerTouchListener onTouchListener;
    private OnActivityTouchListener touchListener;
    protected BroadcastReceiver brodcastActivtyCallback = new BroadcastReceiver() {
        //  Broadcast receiver for receive the response from activity.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles the same codes as onActivityResult, so a result is acted on whichever path
            // delivers it; the two copies must be changed together.
            int reqCode = intent.getExtras().getInt("requestCode");

            switch (reqCode) {

                case 101:

                    String bankTokenId = intent.getExtras().getString("bankTokenId");
                    String bankName = intent.getExtras().getString("bankName");
                    String routingNumber = intent.getExtras().getString("routingNumber");
                    String accountNo = intent.getExtras().getString("accountNo");
                    // The button is hidden before the request, and submitACHToServer shows it
                    // again only on failure.
                    binding.lblBank.setVisibility(View.GONE);
                    submitACHToServer(bankTokenId, bankName, routingNumber, accountNo);
                    break;
                case 102:

                    // An empty stripeId means the connect flow produced no id, so nothing is
                    // posted and the connect button stays visible.
                    if (controller.stripeId.length() > 0) {

                        submitStrpeToServer(controller.stripeId);
                        binding.lblStrip.setVisibility(View.GONE);
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /** Shows the balance and payout accounts of the profile reloaded after a save or a withdrawal. */
    protected BroadcastReceiver brodcastUpdateChart = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // cashBalance is read from the UserModel singleton when the broadcast arrives and
            // shown in its string form after a dollar sign, with no rounding applied here.
            binding.lblBalance.setText("$" + UserModel.getInstance().cashBalance + " in Freebird");
            // Only notifies, because the adapter was built over controller.cardArraylist, so
            // changes made to that list elsewhere show up on the next redraw.
            cardListAdapter.notifyDataSetChanged();
        }
    };
    private static final String DEFAULT_TOKEN_ID = "tok_default";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_payouts, container, false);
        mContext = getActivity();
        binding.manageLayout.setOnClickListener(this);
        binding.historyLayout.setOnClickListener(this);
        binding.lblBank.setOnClickListener(this);
        binding.lblDebit.setOnClickListener(this);
        binding.lblStrip.setOnClickListener(this);
        binding.navIcon.setOnClickListener(this);
        // The application object must be a Controller; it holds the user, the card list and the
        // stripeId that this screen reads.
        controller = ((Controller) getActivity().getApplication());
        aQuery = new AQuery(getActivity().getApplicationContext());

        // setUser needs both controller and aQuery, so it has to run after they are assigned.
        setUser();
        binding.recyclerViewCardPayouts.setLayoutManager(new LinearLayoutManager(mContext));
        binding.recyclerViewCardPayouts.hasFixedSize();
        cardModelArrayList = new ArrayList<>();
        // The card list comes from application state in controller.cardArraylist, not from
        // cardModelArrayList.
        cardListAdapter = new CardListAdapter(controller.cardArraylist, mContext);
        binding.recyclerViewCardPayouts.setAdapter(cardListAdapter);

        // A swipe reveals card_swipe_rowBG behind card_swipe_rowFG; only a tap on card_delete does
        // anything, and row and independent-view clicks are ignored.
        onTouchListener = new RecyclerTouchListener(getActivity(), binding.recyclerViewCardPayouts);
        onTouchListener
                .setSwipeOptionViews(R.id.card_delete)
                .setClickable(new RecyclerTouchListener.OnRowClickListener() {
                    @Override
                    public void onRowClicked(int position) {
                    }

                    @Override
                    public void onIndependentViewClicked(int independentViewID, int position) {
                    }
                })
                .setSwipeable(R.id.card_swipe_rowFG, R.id.card_swipe_rowBG, new RecyclerTouchListener.OnSwipeOptionsClickListener() {
                    @Override
                    public void onSwipeOptionClicked(int viewID, int position) {

                        if (viewID == R.id.card_delete) {
                            deletePaymentMethod(position);
                        }
                    }
                });

        paymentHistoryArrayList = new ArrayList<>();
        // paymentHistoryAdapter is still null here; retrievePaymentHistory creates and sets an
        // adapter once history arrives.
        binding.listViewPaymentHistory.setAdapter(paymentHistoryAdapter);
        binding.txtTransferToBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The transfer screen opens only when a payout account exists; otherwise
                // checkForPayoutAccount switches to the manage tab and shows an alert.
                withdrawFunds();


            }
        });

        binding.lblBalance.setText("$" + UserModel.getInstance().cashBalance + " in Freebird");

        // Unregistering first ensures that, when the view is created again, the receiver is
        // registered only once and each broadcast is handled once; onDestroyView unregisters them.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(brodcastActivtyCallback);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(brodcastActivtyCallback, new IntentFilter("ActivityCallback"));
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(brodcastUpdateChart);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(brodcastUpdateChart, new IntentFilter("UpdatePieChart"));


        return binding.getRoot();
    }

    private void deletePaymentMethod(final int position) {
        Utility.showActionAlert(getActivity(), "YES", "NO", "Are you sure?", successLisner, failLisner);
    }

    /**
     * Does nothing when no user is loaded.
     */
    private void setUser() {
        if (controller.userModel != null) {
            binding.lblUseName.setText(controller.userModel.name);
            binding.lblUseEmail.setText(controller.userModel.email);

            Bitmap placeholder = BitmapFactory.decodeResource(getActivity().getResources(),
                    R.drawable.com_facebook_profile_picture_blank_square);
            String photoUrl = controller.userModel.picture;
            // A cached bitmap is used directly; otherwise AQuery fetches the URL with memory and
            // file caching and shows the blank placeholder meanwhile, and a null or empty URL
            // shows just the placeholder.
            if (photoUrl != null && !photoUrl.isEmpty()) {
                if (aQuery.getCachedImage(photoUrl) != null) {
                    binding.profileImage.setImageBitmap(aQuery.getCachedImage(photoUrl));
                } else {
                    aQuery.id(binding.profileImage).image(photoUrl,
                            true, true,
                            0, 0, placeholder, -1);
                }
            } else {
                binding.profileImage.setImageBitmap(placeholder);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The selected segment gets white text and the select background. checkForPayoutAccount
        // repeats the manage-tab styling, so change both together.
        if (v == binding.manageLayout) {
            binding.lblName.setTextColor(Color.parseColor("#ffffff"));
            binding.lblHistory.setTextColor(Color.parseColor("#0099ff"));

            binding.manageLayout.setBackgroundResource(R.drawable.segment_select_4);
            binding.historyLayout.setBackgroundResource(R.drawable.segment6);
            binding.lytManage.setVisibility(View.VISIBLE);
            binding.lytHistory.setVisibility(View.GONE);
        }
        if (v == binding.historyLayout) {
            binding.lblHistory.setTextColor(Color.parseColor("#ffffff"));
            binding.lblName.setTextColor(Color.parseColor("#0099ff"));
            binding.manageLayout.setBackgroundResource(R.drawable.segment4);
            binding.historyLayout.setBackgroundResource(R.drawable.segment_select6);
            binding.lytManage.setVisibility(View.GONE);
            binding.lytHistory.setVisibility(View.VISIBLE);
            // History is fetched again every time this tab is selected.
            retrievePaymentHistory();
        }
        if (v == binding.lblBank) {

            // All three payout buttons gate on stripe_status equal to "unverified", ignoring case;
            // any other value goes straight to the setup screen.
            if (UserModel.getInstance().stripe_status.equalsIgnoreCase("unverified")) {
                Intent intent = new Intent(getActivity(), PersonalInformationActivity.class);
                getActivity().startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), BankPaymentActivity.class);
                getActivity().startActivity(intent);
            }
        }

        if (v == binding.lblDebit) {

            if (UserModel.getInstance().stripe_status.equalsIgnoreCase("unverified")) {
                Intent intent = new Intent(getActivity(), PersonalInformationActivity.class);
                getActivity().startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), PaymentActivity.class);
                getActivity().startActivity(intent);
            }
        }

        if (v == binding.lblStrip) {
            if (UserModel.getInstance().stripe_status.equalsIgnoreCase("unverified")) {
                Intent intent = new Intent(getActivity(), PersonalInformationActivity.class);
                getActivity().startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), UberLoginActivity.class);
                intent.putExtra("comefor", "stripeconnect");
                // Started through the activity, so the result for 102 arrives at the activity, not
                // at this fragment's onActivityResult; HomeActivity forwards it through the
                // broadcast above.
                getActivity().startActivityForResult(intent, 102, null);
            }
        }

        if (v == binding.navIcon) {
            // Opening the drawer is left to whatever receiver listens for the openDrawer action.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("openDrawer"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 101 needs data and its extras to be present, because the bank fields are read from
        // them without checks.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == MY_SCAN_REQUEST_CODE) {

            binding.lblDebit.setVisibility(View.GONE);
        }

        if (requestCode == 101) {
            String bankTokenId = data.getExtras().getString("bankTokenId");
            String bankName = data.getExtras().getString("bankName");
            String routingNumber = data.getExtras().getString("routingNumber");
            String accountNo = data.getExtras().getString("accountNo");
            binding.lblBank.setVisibility(View.GONE);
            submitACHToServer(bankTokenId, bankName, routingNumber, accountNo);
        }

        if (requestCode == 102) {

            if (controller.stripeId.length() > 0) {

                submitStrpeToServer(controller.stripeId);
                binding.lblStrip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posts the token under "id" with type "stripe". The one-argument callback is routed to the
     * two-argument one as a failure with a generic message, so the progress HUD is hidden on both
     * callback paths.
     */
    protected void submitStrpeToServer(String token) {
        Utility.showProgressHUD(getActivity(), "Saving stripe token", "Please Wait");

        HashMap<String, String> hmParm = new HashMap<String, String>();

        hmParm.put("id", token);
        UserModel.getInstance().postStripeToken(getActivity(), hmParm, "stripe", new UserOfferInterface() {
            @Override
            public void success(boolean isSuccess) {
                success(false, "Server Error..");
            }

            @Override
            public void success(boolean isSuccess, String strerror) {
                // A failure is shown and the button comes back so the user can connect again.
                Utility.hideProgressHud();
                if (!isSuccess) {
                    Utility.showAlert(mContext, "Error", strerror);
                    binding.lblStrip.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Sends the bank name, routing and account numbers, an empty recipientid and the token as "id"
     * with type "ach". The callbacks behave as in submitStrpeToServer, here restoring lblBank on
     * failure.
     */
    protected void submitACHToServer(String token, String bankname, String routing, String account) {
        Utility.showProgressHUD(getActivity(), "Saving bank info ", "Please Wait");

        HashMap<String, String> hmParm = new HashMap<String, String>();
        hmParm.put("bankname", bankname);
        hmParm.put("routing", routing);
        hmParm.put("account", account);
        hmParm.put("recipientid", "");
        hmParm.put("id", token);

        UserModel.getInstance().postStripeToken(getActivity(), hmParm, "ach", new UserOfferInterface() {
            @Override
            public void success(boolean isSuccess) {
                success(false, "Server Error..");
            }

            @Override
            public void success(boolean isSuccess, String strerror) {
                Utility.hideProgressHud();
                if (!isSuccess) {
                    Utility.showAlert(mContext, "Error", strerror);
                    binding.lblBank.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void retrievePaymentHistory() {
        // The HUD appears only while the list is empty, so on the first load; later reloads
        // refresh quietly, and hideProgressHud runs either way.
        if (paymentHistoryArrayList.size() == 0)
            Utility.showProgressHUD(getActivity(), "", "Please wait…");

        String retrieveHistory = "https://api.rideshare.example/v1/userpayout?userid=" + UserModel.getInstance()._id;

        controller.getJsonFromURL(retrieveHistory, new OnJsonCallBack() {

            @Override
            public void onJsonCallBack(JSONObject json) {
                // A null response leaves the list and the adapter untouched and only hides the
                // HUD.
                if (json != null) {
                    // Cleared before parsing; the adapter, once there is one, is told below.
                    paymentHistoryArrayList.clear();
                    boolean success = false;
                    try {
                        success = json.getBoolean("success");
                        // A missing "data" array throws JSONException after the clear, which skips
                        // building a new adapter and leaves the list empty.
                        JSONArray jsonArray = json.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            PaymentHistory objPayment = new PaymentHistory(jsonObject);
                            paymentHistoryArrayList.add(objPayment);
                        }
                        // A non-empty result gets a new adapter over the refilled list.
                        if (paymentHistoryArrayList.size() > 0) {
                            paymentHistoryAdapter = new PaymentHistoryAdapter(getActivity(), paymentHistoryArrayList);
                            binding.listViewPaymentHistory.setAdapter(paymentHistoryAdapter);
                            paymentHistoryAdapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Covers the empty and failed cases where no new adapter was made. Every
                    // adapter is built over the same paymentHistoryArrayList, so an older one is
                    // told and shows the cleared list; if none exists yet, nothing is shown.
                    if (paymentHistoryAdapter != null) {
                        paymentHistoryAdapter.notifyDataSetChanged();
                    }
                }
                Utility.hideProgressHud();
            }
        });
    }

    private void withdrawFunds() {
        boolean isPaymentAvailable = checkForPayoutAccount();
        if (isPaymentAvailable) {
            Intent intent = new Intent(getActivity(), FundTransferActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Whether a payout account exists is judged only by the length of UserModel.payouts: length 0
     * returns false after showing the manage tab and an alert, and length 2 returns true.
     */
    private boolean checkForPayoutAccount() {

        boolean accountStatus;
        if (UserModel.getInstance().payouts.length() == 0) {
            binding.lblName.setTextColor(Color.parseColor("#ffffff"));
            binding.lblHistory.setTextColor(Color.parseColor("#0099ff"));
            binding.manageLayout.setBackgroundResource(R.drawable.segment_select_4);
            binding.historyLayout.setBackgroundResource(R.drawable.segment6);
            binding.lytManage.setVisibility(View.VISIBLE);
            binding.lytHistory.setVisibility(View.GONE);

            Utility.showAlert(getActivity(), "Error", "Please add a payout account first.");
            accountStatus = false;
        } else {
            accountStatus = true;
        }
        return accountStatus;

    }

    @Override
    public void setOnActivityTouchListener(OnActivityTouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();

        binding.recyclerViewCardPayouts.addOnItemTouchListener(onTouchListener);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView, so broadcasts stop reaching a binding whose
        // view has gone.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(brodcastActivtyCallback);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(brodcastUpdateChart);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detach the swipe listener so onResume does not add it twice
        binding.recyclerViewCardPayouts
                .removeOnItemTouchListener(onTouchListener);
    }
}
