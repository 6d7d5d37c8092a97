/*
 * Drives cash-back claims end to end under Robolectric against the local back end. ridden()
 * completes a ride through RideTest and waits until the controller records an offer id; the test
 * then builds the claims list and taps its single row. Depending on the offer, the tap leads
 * straight to the thank-you screen or first to the receipt screen and a camera capture. The tests
 * then check the amounts shown, the rider's cash balance and what the back end stored. One test
 * binds the adapter directly with hand-built models, and the last checks that a second rider sees
 * none of the first rider's rows.
 */
package com.dalrilia.freebird;

import static com.dalrilia.freebird.Host.open;
import static com.dalrilia.freebird.Host.server;
import static com.dalrilia.freebird.Host.started;
import static com.dalrilia.freebird.RideTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrilia.freebird.activities.FundTransferActivity;
import com.dalrilia.freebird.activities.HomeActivity;
import com.dalrilia.freebird.activities.ReceiptDetailsActivity;
import com.dalrilia.freebird.activities.ThankyouActivity;
import com.dalrilia.freebird.adapters.ClaimCashBackAdapter;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.fragments.MyOffersFragment;
import com.dalrilia.freebird.model.MyOffersModel;
import com.dalrilia.freebird.model.UserModel;
import com.dalrilia.freebird.squarecamera.CameraActivity;
import com.dalrilia.freebird.utils.Utility;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Claiming the cash back of an offer ride, with or without a receipt, and the thank-you screen. */
@RunWith(RobolectricTestRunner.class)
public class ClaimTest {

    @After
    public void tearDown() throws Exception {
        // Lifts the surge after every test, so pricing set up for one ride does not carry into the
        // next.
        RideTest.liftSurge();
    }

    @Test
    public void theClaimsListTheOfferRideAndRedeemItThenThankTheRider() throws Exception {
        Controller controller = ridden("+15125559401", "b12");
        // The balance is read after the ride, so the later wait can check that exactly the $10
        // offer was added on redemption.
        int balance = UserModel.getInstance().cashBalance;
        MyOffersFragment claims = Robolectric.buildActivity(MyOffersFragment.class).setup().get();
        RecyclerView list = claims.findViewById(R.id.myOffersRecyclerView1);
        // The list fills asynchronously from the back end. waitFor runs the main looper until
        // exactly the one ride's row is there.
        Host.waitFor(() -> list.getChildCount() == 1);
        // The surged uberPOOL ride cost $15.00, $5 more than the $10 offer.
        assertEquals("$15.00", label(list.getChildAt(0), R.id.lbl_Main_Amount));
        assertEquals("$10 Cash back", label(list.getChildAt(0), R.id.lbl_cash_back));
        assertEquals("$5.00", label(list.getChildAt(0), R.id.lbl_pay_Amount));
        list.getChildAt(0).performClick();
        // Tapping a row for an offer without a receipt finishes the list. follow() then builds
        // whichever activity was started, whether from the list or from the application.
        Host.waitFor(claims::isFinishing);

        Activity thanks = Host.follow(claims);
        assertEquals("$10", text(thanks, R.id.txtCircle));
        assertEquals("$15.00", text(thanks, R.id.txtRideAmount));
        // The thank-you screen shows the remainder 15.00 − 10 as "$5.0", with one decimal, while
        // the list row showed "$5.00".
        assertEquals("$5.0", text(thanks, R.id.txtFinaleAmount));
        // The credit arrives asynchronously, so the test waits for exactly balance + 10.
        Host.waitFor(() -> UserModel.getInstance().cashBalance == balance + 10);
        // Without a payout account the button sets one up: home opens the fund transfer.
        assertEquals("SETUP PAYOUT METHOD", text(thanks, R.id.done_button_thakyou_layout));
        thanks.findViewById(R.id.done_button_thakyou_layout).performClick();
        // open() waits for the app to ask for HomeActivity and builds it. Building it is what then
        // asks for FundTransferActivity.
        open(HomeActivity.class);
        started(FundTransferActivity.class);
        // The rideId preference is gone once the claim has been made.
        assertNull(Utility.getStringPreferences(controller, "rideId"));
        // With one it is done and goes home.
        String bank = "{\"id\":\"ba_9401\",\"bankname\":\"Chase\",\"account\":\"000123459401\"}";
        // Registers a bank payout account on the back end and loads the returned user into
        // UserModel, so the next thank-you screen finds a payout account.
        UserModel.getInstance().setData(server("/v1/userPayout", "userid=" + controller.userModel._id
                + "&accountType=bank&bank=" + URLEncoder.encode(bank, "UTF-8")).getJSONObject("data"));
        Activity again = Robolectric.buildActivity(ThankyouActivity.class).setup().get();
        assertEquals("DONE", text(again, R.id.done_button_thakyou_layout));
        // Drains the application's started-activity queue, so the next intent read is the one the
        // tap causes.
        while (shadowOf(controller).getNextStartedActivity() != null) {
            // the starts before the tap are passed over
        }
        again.findViewById(R.id.done_button_thakyou_layout).performClick();
        // home, once
        assertEquals(HomeActivity.class.getName(), shadowOf(controller).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(controller).getNextStartedActivity());
        assertFalse(controller.isOpenFundScreen);
    }

    @Test
    public void aReceiptOfferTakesAPictureOfTheReceiptUploadsItAndRedeems() throws Exception {
        // This business's offer asks for a receipt, so the row leads to ReceiptDetailsActivity
        // instead of the thank-you screen.
        Controller controller = ridden("+15125559402", "b06");
        int balance = UserModel.getInstance().cashBalance;
        MyOffersFragment claims = Robolectric.buildActivity(MyOffersFragment.class).setup().get();
        RecyclerView list = claims.findViewById(R.id.myOffersRecyclerView1);
        Host.waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Activity receipt = Host.follow(claims);
        assertEquals(ReceiptDetailsActivity.class, receipt.getClass());
        ((EditText) receipt.findViewById(R.id.lblSharedCount)).setText("2");
        ((EditText) receipt.findViewById(R.id.lblBillTotal)).setText("$42.50");
        // Camera permission is granted before the scan tap so the tap reaches the camera start.
        shadowOf(controller).grantPermissions(Manifest.permission.CAMERA);
        receipt.findViewById(R.id.btnScanReceipt).performClick();
        // The camera is started for a result. The test builds it with that same intent, taps
        // capture and hands its result back to the receipt screen itself. Separately built
        // activities do not pass results to each other on their own.
        ShadowActivity.IntentForResult shot = shadowOf(receipt).getNextStartedActivityForResult();
        Activity camera = Robolectric.buildActivity(CameraActivity.class, shot.intent).setup().get();
        camera.findViewById(R.id.capture).performClick();
        shadowOf(receipt).receiveResult(shot.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // Waits for the receipt screen to finish after the capture's result is handled.
        Host.waitFor(receipt::isFinishing);
        // The thank-you screen starts a task of its own.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started(ThankyouActivity.class).getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // The ride record is looked up by the selected offer's id.
        JSONObject ride = server("/v1/getrideinfo?id=" + controller.selectOffer.offerId, null).getJSONObject("data");
        assertEquals("redeemed", ride.getString("ride_status"));
        assertEquals("42.50", ride.getString("total_amount_spent"));
        assertEquals("2", ride.getString("rider_count"));
        // The picture is kept where the claim points.
        assertEquals(200, ((HttpURLConnection) new URL(ride.getString("s3url")).openConnection()).getResponseCode());
        // This receipt offer credits 12, so the wait is for exactly balance + 12.
        Host.waitFor(() -> UserModel.getInstance().cashBalance == balance + 12);
    }

    @Test
    public void aRecycledRowShowsItsOwnRidesAmountsInCents() throws Exception {
        Controller controller = (Controller) Host.device();
        // ride_info is put in as a JSON string, not a nested object, and driver inside it is also
        // a string.
        String info = new JSONObject().put("request_id", "r1").put("deviceType", "android").put("vehicle", "{}")
                .put("rideRoute", "").put("driver", "{\"name\":\"Ann\"}").put("pickup", "{}").put("destination", "{}").toString();
        JSONObject free = new JSONObject().put("ride_status", "pending").put("businessesid", new JSONObject())
                .put("offerid", new JSONObject().put("amount", "5.10")).put("ride_info", info);
        // paid is a deep copy of free made through its string form, plus an uber_receipt, so the
        // two models differ only in the receipt.
        JSONObject paid = new JSONObject(free.toString()).put("uber_receipt", new JSONObject().put("total_fare", "12.30"));
        ClaimCashBackAdapter adapter = new ClaimCashBackAdapter(List.of(new MyOffersModel(paid), new MyOffersModel(free)), controller, controller);
        // One holder bound twice, as RecyclerView recycles a row, so the second bind must
        // overwrite every field the first one set.
        ClaimCashBackAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(controller), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("12.30", label(row.itemView, R.id.lbl_Main_Amount));
        // The 12.30 fare less the 5.10 cash back gives $7.20, shown with two decimals.
        assertEquals("$7.20", label(row.itemView, R.id.lbl_pay_Amount));
        // The same row for a ride without a receipt, whose cash back makes it free
        adapter.onBindViewHolder(row, 1);
        // Without a receipt the main amount is blanked rather than left at the earlier row's
        // 12.30, and the pay amount reads "Free".
        assertEquals("", label(row.itemView, R.id.lbl_Main_Amount));
        assertEquals("Free", label(row.itemView, R.id.lbl_pay_Amount));
    }

    @Test
    public void aClaimsListWithNoOffersShowsNoRowsOfAnEarlierRider() throws Exception {
        ridden("+15125559403", "b12");
        RecyclerView list = Robolectric.buildActivity(MyOffersFragment.class).setup().get().findViewById(R.id.myOffersRecyclerView1);
        // The first rider's claim list shows its one row before the switch.
        Host.waitFor(() -> list.getChildCount() == 1);
        // another rider signs in on the device: none of the first rider's offers are listed
        Host.signIn("+15125559404");
        // Keeps the latest alert so the wait below is for a dialog that the new list shows.
        // ShadowAlertDialog tracks the latest one across activities.
        Object earlier = ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView again = Robolectric.buildActivity(MyOffersFragment.class).setup().get().findViewById(R.id.myOffersRecyclerView1);
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != earlier);
        // Runs one more second of main-looper time, so any late rows would have been added before
        // the count is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, again.getChildCount());
    }

    /** A rider's Uber ride to the business, run to its end, which Controller keeps as the rider's offer ride. */
    private static Controller ridden(String mobile, String businessId) throws Exception {
        // The activity that RideTest.ride returns belongs to the Controller application, which is
        // what the callers need.
        Controller controller = (Controller) RideTest.ride(mobile, businessId).getApplication();
        // OfferId is filled asynchronously after the ride ends, so this waits until it is
        // non-empty.
        Host.waitFor(() -> !controller.OfferId.isEmpty());
        return controller;
    }

    private static String label(View view, int id) {
        // A missing id gives a NullPointerException here, not an assertion failure.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
