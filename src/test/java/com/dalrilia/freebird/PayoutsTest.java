/*
 * Exercises payout accounts and withdrawals end to end against the server that Controller talks
 * to. Tests sign a rider in, open Payouts from HomeActivity's drawer, follow the activities that
 * screen starts, and check lists, alerts and balances. The controller and home fields are shared
 * by the helpers: setUp fills the first, payouts() the second, and signIn must run before
 * payouts(). addPayout and credit change account and balance state through the app's own calls and
 * wait until the profile shows the change. All tests run at a fixed 393 by 851 dp screen, which
 * the swipe and tap helpers use for their coordinates.
 */
package com.dalrilia.freebird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrilia.freebird.activities.FundTransferActivity;
import com.dalrilia.freebird.activities.HomeActivity;
import com.dalrilia.freebird.activities.PersonalInformationActivity;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.model.UserModel;
import com.dalrilia.freebird.model.UserOfferInterface;
import com.dalrilia.freebird.stripe.activity.BankPaymentActivity;
import com.dalrilia.freebird.stripe.activity.PaymentActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

/** Payout accounts, payout history and withdrawals, from the Payouts and Withdraw screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w393dp-h851dp")
public class PayoutsTest {
    /**
     * The application cast to Controller, which holds the payout list, global settings and the
     * Stripe id the tests read.
     */
    private Controller controller;
    /**
     * The home screen opened by payouts(); helpers and tests click and read through it.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Host.device();
        // Taken after Host.device() so it is the application that call prepared.
        controller = (Controller) RuntimeEnvironment.getApplication();
    }

    @Test
    public void bankAccountIsSavedAndListed() throws Exception {
        signIn("+15125550701", true);
        payouts();
        home.findViewById(R.id.lblBank).performClick();
        // Host.follow returns the activity that home just started, built so the test can drive it.
        Activity form = Host.follow(home);
        assertTrue(form instanceof BankPaymentActivity);
        saveBank(form);
        assertTrue(form.isFinishing());
        // The list fills asynchronously after the form closes; the row shows the last four digits
        // of the saved account.
        Host.waitFor(() -> Host.texts(home.findViewById(R.id.recyclerViewCardPayouts)).contains("Chase ••• 6789"));
        // Once a bank account exists, the entry for adding one is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.lblBank).getVisibility());
    }

    @Test
    public void debitCardIsSavedAndListed() throws Exception {
        signIn("+15125550702", true);
        payouts();
        home.findViewById(R.id.lblDebit).performClick();
        Activity form = Host.follow(home);
        type(form, R.id.edtCardNumber, "4242424242424242");
        type(form, R.id.edtExpiry, "12/30");
        type(form, R.id.edtCvc, "123");
        form.findViewById(R.id.btnSave).performClick();
        // The card form closes only after its save completes, so the test waits instead of
        // asserting at once.
        Host.waitFor(form::isFinishing);
        Host.waitFor(() -> Host.texts(home.findViewById(R.id.recyclerViewCardPayouts)).contains("Visa ••• 4242"));
    }

    @Test
    public void stripeConnectIsSaved() throws Exception {
        signIn("+15125550703", true);
        payouts();
        home.findViewById(R.id.lblStrip).performClick();
        // The request intent is peeked before following it, because receiveResult needs it later
        // to deliver the login screen's result to home.
        Intent request = shadowOf(home).peekNextStartedActivityForResult().intent;
        Activity login = Host.follow(home);
        connect(login);
        // Hands the finished login's result code and data back to home, as the framework would
        // through onActivityResult.
        shadowOf(home).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        Host.waitFor(() -> Host.texts(home.findViewById(R.id.recyclerViewCardPayouts)).contains("Stripe ••• "));
        assertEquals(View.GONE, home.findViewById(R.id.lblStrip).getVisibility());
        // The id the app keeps for Stripe Connect matches the first payout on the server's copy of
        // the user.
        assertEquals(controller.stripeId, payout(0).getString("id"));
        // Exactly one save is made, so a single connect does not post the token twice.
        assertEquals(1, saves());
    }

    @Test
    public void unverifiedUserGivesPersonalInformationFirst() throws Exception {
        signIn("+15125550704", false);
        payouts();
        home.findViewById(R.id.lblBank).performClick();
        Activity info = Host.follow(home);
        assertTrue(info instanceof PersonalInformationActivity);
        type(info, R.id.lblFirstName, "Ana");
        type(info, R.id.lblLastName, "Rider");
        type(info, R.id.lblEmail, "ana@example.com");
        type(info, R.id.lblLine1, "100 Congress Ave");
        type(info, R.id.lblCity, "Austin");
        type(info, R.id.lblState, "TX");
        type(info, R.id.lblPostal, "78701");
        info.findViewById(R.id.lblBirthdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May and the label reads 5/12/1990.
        picker.updateDate(1990, 4, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> "5/12/1990".equals(((TextView) info.findViewById(R.id.lblBirthdate)).getText().toString()));
        info.findViewById(R.id.btnNext).performClick();
        Host.waitFor(info::isFinishing);
        // Submitting the personal information marks the profile verified, and the next tap on the
        // bank entry opens the bank form directly.
        assertEquals("verified", UserModel.getInstance().stripe_status);
        home.findViewById(R.id.lblBank).performClick();
        assertTrue(Host.follow(home) instanceof BankPaymentActivity);
    }

    @Test
    public void withdrawRefusals() throws Exception {
        signIn("+15125550705", true);
        payouts();
        home.findViewById(R.id.txtTransferToBank).performClick();
        // With no payout account, the transfer link refuses before any screen opens.
        assertEquals("Please add a payout account first.", alert());
        home.findViewById(R.id.account).performClick();
        Activity fund = Host.follow(home);
        fund.findViewById(R.id.btnTransferNow).performClick();
        assertEquals("Please add payout account for withdraw funds", alert());
        // Closed so the later Host.follow picks up the withdraw screen opened with an account and
        // a balance.
        fund.finish();

        addPayout("Chase", "000123456789");
        credit();
        home.findViewById(R.id.account).performClick();
        fund = Host.follow(home);
        String limit = controller.globalSettings.withdraw_limit;
        // Each pair is an amount and the alert it must raise. Appending a digit to the limit
        // always exceeds it: a limit of 500 becomes 5001. "$11" parses but is more than the $10
        // balance. Negative amounts and comma-grouped amounts are refused as no amount.
        for (String[] refusal : new String[][]{{"", "Please enter some amount."}, {"0", "Please enter some amount."},
                {limit + "1", "Cannot exceed maximum withdrawal amount of $" + limit}, {"$11", "No sufficient balance"},
                {"-5", "Please enter some amount."}, {"1,000", "Please enter some amount."}}) {
            type(fund, R.id.txtAmount, refusal[0]);
            fund.findViewById(R.id.btnTransferNow).performClick();
            assertEquals(refusal[1], alert());
        }
        // After all six refusals, the $10 balance is untouched.
        assertEquals(10, UserModel.getInstance().cashBalance);
    }

    @Test
    public void aClosedWithdrawScreenHearsNoBroadcasts() throws Exception {
        // Built without signing in; only registration tied to the activity lifecycle is under test
        // here.
        ActivityController<FundTransferActivity> fund = Robolectric.buildActivity(FundTransferActivity.class).setup();
        fund.pause().stop().destroy();
        TextView balance = fund.get().findViewById(R.id.accountBalance);
        balance.setText("closed");
        // sendBroadcastSync delivers to every registered receiver before it returns, so a receiver
        // left behind by the destroyed screen would have changed the text before the assert runs.
        LocalBroadcastManager.getInstance(controller).sendBroadcastSync(new Intent("UpdatePieChart"));
        assertEquals("closed", balance.getText().toString());
    }

    @Test
    public void transferLowersBalanceAndShowsInHistory() throws Exception {
        signIn("+15125550706", true);
        addPayout("Chase", "000123456789");
        addPayout("Wells Fargo", "000555501234");
        credit();
        payouts();
        assertEquals("$10 in Freebird", ((TextView) home.findViewById(R.id.lblBalance)).getText().toString());
        home.findViewById(R.id.txtTransferToBank).performClick();
        Activity fund = Host.follow(home);
        assertEquals("$10 Available", ((TextView) fund.findViewById(R.id.accountBalance)).getText().toString());
        // Selects the second account row, the one the later alert names as ending in 1234.
        tapRow(fund.findViewById(R.id.transferAccountList), 1);
        type(fund, R.id.txtAmount, "7");
        fund.findViewById(R.id.btnTransferNow).performClick();
        Host.waitFor(() -> "$7 is on its way to Wells Fargo ••• 1234".equals(alert()));
        // 10 − 7 leaves $3, shown on the withdraw screen and on home's balance without reloading
        // either.
        Host.waitFor(() -> "$3 Available".equals(((TextView) fund.findViewById(R.id.accountBalance)).getText().toString()));
        assertEquals("$3", ((TextView) home.findViewById(R.id.txtBalance)).getText().toString());

        home.findViewById(R.id.historyLayout).performClick();
        // The history list gains a withdrawal row naming the account, and the balance label drops
        // to match.
        Host.waitFor(() -> Host.texts(home.findViewById(R.id.listViewPaymentHistory)).contains("Withdrawal to Wells Fargo ••• 1234"));
        assertEquals("$3 in Freebird", ((TextView) home.findViewById(R.id.lblBalance)).getText().toString());
    }

    @Test
    public void stripeConnectFromTheWithdrawScreenIsSavedOnce() throws Exception {
        signIn("+15125550707", true);
        addPayout("Chase", "000123456789");
        payouts();
        home.findViewById(R.id.txtTransferToBank).performClick();
        Activity fund = Host.follow(home);
        fund.findViewById(R.id.lblStrip).performClick();
        Intent request = shadowOf(fund).peekNextStartedActivityForResult().intent;
        Activity login = Host.follow(fund);
        connect(login);
        shadowOf(fund).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        Host.waitFor(() -> Host.texts(fund.findViewById(R.id.transferAccountList)).contains("Stripe ••• "));
        // Connecting from the withdraw screen, while home is also alive, still saves the token
        // once.
        assertEquals(1, saves());
    }

    @Test
    public void formsWithMissingFieldsSaveNothing() throws Exception {
        signIn("+15125550708", false);
        payouts();
        home.findViewById(R.id.lblBank).performClick();
        Activity info = Host.follow(home);
        type(info, R.id.lblFirstName, "Ana");
        info.findViewById(R.id.btnNext).performClick();
        assertEquals("Please fill in all fields", ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());
        // The bank and card forms are built directly. The toast record is reset first, so the
        // latest toast comes from the form just tapped.
        for (Class<? extends Activity> type : Arrays.asList(BankPaymentActivity.class, PaymentActivity.class)) {
            Activity form = Robolectric.buildActivity(type).setup().get();
            ShadowToast.reset();
            form.findViewById(R.id.btnSave).performClick();
            assertEquals("Please fill in all fields", ShadowToast.getTextOfLatestToast());
            assertFalse(form.isFinishing());
        }
        Host.waitFor(() -> true);
        // Neither the incomplete profile nor the empty forms reached the server: no payout exists
        // and the profile stays unverified.
        assertEquals(0, controller.cardArraylist.size());
        assertEquals("unverified", UserModel.getInstance().stripe_status);
    }

    @Test
    public void deletingAPayoutAsksFirst() throws Exception {
        signIn("+15125550709", true);
        addPayout("Chase", "000123456789");
        payouts();
        RecyclerView list = home.findViewById(R.id.recyclerViewCardPayouts);
        View row = Host.waitFor(() -> list.getChildAt(0));
        // Aims at the row's vertical centre, 4 px inside the list's right edge; two moves of 150
        // px then make a 300 px left swipe.
        float y = row.getY() + row.getHeight() / 2f, right = list.getWidth() - 4;
        touch(list, MotionEvent.ACTION_DOWN, right, y);
        touch(list, MotionEvent.ACTION_MOVE, right - 150, y);
        touch(list, MotionEvent.ACTION_MOVE, right - 300, y);
        touch(list, MotionEvent.ACTION_UP, right - 300, y);
        // A negative translation means the row's foreground slid left to uncover the delete
        // action.
        assertTrue(row.findViewById(R.id.card_swipe_rowFG).getTranslationX() < 0);
        // A tap at the right edge of the swiped row asks for confirmation instead of deleting.
        touch(list, MotionEvent.ACTION_DOWN, right, y);
        touch(list, MotionEvent.ACTION_UP, right, y);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.waitFor(() -> !confirm.isShowing());
        // Cancelling slides the row back to 0 and keeps the account listed.
        assertEquals(0f, row.findViewById(R.id.card_swipe_rowFG).getTranslationX(), 0f);
        assertTrue(Host.texts(list).contains("Chase ••• 6789"));
    }

    @Test
    public void failedSavesAreShownOnceAndTheirButtonsComeBack() throws Exception {
        signIn("+15125550710", true);
        payouts();
        // the screen opened again from the drawer: only the one shown saves
        home.findViewById(R.id.payout).performClick();
        // Lets the second opening of the screen settle before tapping in it.
        Host.waitFor(() -> true);
        home.findViewById(R.id.lblStrip).performClick();
        Intent request = shadowOf(home).peekNextStartedActivityForResult().intent;
        Activity login = Host.follow(home);
        connect(login);
        String server = System.getProperty("freebird.server");
        // the back end cannot be reached while the accounts are saved
        System.setProperty("freebird.server", "http://127.0.0.1:1");
        try {
            shadowOf(home).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
            // The failed save shows the server error alert, and the Stripe entry stays visible so
            // the user can try again.
            Host.waitFor(() -> "Server Error..".equals(alert()));
            assertEquals(View.VISIBLE, home.findViewById(R.id.lblStrip).getVisibility());
            // One save attempt was made, so the failure was not retried or shown twice.
            assertEquals(1, saves());
            // Cleared so the next wait sees only the bank save's alert and not the earlier one.
            ShadowAlertDialog.reset();
            home.findViewById(R.id.lblBank).performClick();
            Activity form = Host.follow(home);
            saveBank(form);
            Host.waitFor(() -> "Server Error..".equals(alert()));
            assertEquals(View.VISIBLE, home.findViewById(R.id.lblBank).getVisibility());
        } finally {
            // Restores the server address even when an assertion fails, so later tests reach the
            // real back end.
            System.setProperty("freebird.server", server);
        }
    }

    // ---- helpers

    /** Signs a rider in; a verified one has given the profile a payout account needs, as PersonalInformationActivity saves it. */
    private void signIn(String mobile, boolean verified) throws Exception {
        Host.signIn(mobile);
        if (verified) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("name", "Ana Rider");
            params.put("line1", "100 Congress Ave");
            JSONObject[] answer = new JSONObject[1];
            // PUTs the name and address line to the user's record and loads the returned data into
            // UserModel. Host.waitFor supplies that answer once the callback has stored it.
            controller.putDataToServerObject("https://api.example/v1/user/" + UserModel.getInstance()._id, params, json -> answer[0] = json);
            UserModel.getInstance().setData(Host.waitFor(() -> answer[0]).getJSONObject("data"));
        }
    }

    /** Opens Payouts from the home screen's drawer. */
    private void payouts() throws Exception {
        // Built fresh for each call; home keeps the instance the test last opened.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Global settings, including the withdraw limit, load asynchronously; later tests read the
        // limit from them.
        Host.waitFor(() -> controller.globalSettings.withdraw_limit);
        // getNextStartedActivity removes each queued intent, so later checks of started activities
        // see only what Payouts starts.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // first-run screens (Uber download) are left aside
        }
        home.findViewById(R.id.payout).performClick();
        // Waits until the Payouts layout is present before any click on it.
        Host.waitFor(() -> home.findViewById(R.id.lytManage));
    }

    /** A bank payout saved through the app's own call, which reloads the profile. */
    private void addPayout(String bank, String account) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        // The token id comes from the bank name's hash, so the same bank always gives the same id.
        params.put("id", "btok_" + bank.hashCode());
        params.put("bankname", bank);
        params.put("account", account);
        // The size is taken before the call so the wait below ends only once this account has been
        // added.
        int count = controller.cardArraylist.size();
        // Both callbacks are empty; completion is detected through the payout list instead.
        UserModel.getInstance().postStripeToken(controller, params, "ach", new UserOfferInterface() {
            @Override
            public void success(boolean isSuccess) {
            }

            @Override
            public void success(boolean isSuccess, String message) {
            }
        });
        Host.waitFor(() -> controller.cardArraylist.size() > count);
    }

    /** $10 cash back: a ride to b02 with its offer o02, redeemed on the server, then the profile reloaded. */
    private void credit() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", UserModel.getInstance()._id);
        params.put("businessid", "b02");
        params.put("offerid", "o02");
        params.put("ride_info", "{\"rideRoute\":\"route\"}");
        // Records a ride for the business and offer, then redeems the offer against that ride's
        // id.
        String ride = post("/v1/rideinfo", params).getJSONObject("data").getString("_id");
        params.clear();
        params.put("ride_id", ride);
        assertTrue(post("/v1/offer/redeem", params).getBoolean("success"));
        // The balance changes on the server only, so the profile is reloaded and the wait ends
        // when it shows $10.
        UserModel.getInstance().getUserProfile();
        Host.waitFor(() -> UserModel.getInstance().cashBalance == 10);
    }

    private JSONObject post(String path, HashMap<String, String> params) throws Exception {
        JSONObject[] answer = new JSONObject[1];
        controller.postDataToServer("https://api.example" + path, params, json -> answer[0] = json);
        return Host.waitFor(() -> answer[0]);
    }

    /** The server's copy of the user's payout at index i. */
    private JSONObject payout(int i) throws Exception {
        JSONObject[] answer = new JSONObject[1];
        // Reads the user's details straight from the server, not from the app's cached list.
        controller.getJsonFromURL("https://api.example/v1/userdetails?userid=" + UserModel.getInstance()._id, json -> answer[0] = json);
        return Host.waitFor(() -> answer[0]).getJSONObject("data").getJSONArray("payouts").getJSONObject(i);
    }

    /** Stripe Connect as the user sees it: the authorize page the web view opens answers with a redirect, which the web view follows. */
    private static void connect(Activity login) throws Exception {
        WebView web = login.findViewById(R.id.webview);
        // Redirects are turned off so the 302 and its Location header can be read and handed to
        // the web view's own client, as a redirect in the page would be.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.getHeaderField("Location"));
        // The login screen finishes once its client has handled the redirect.
        Host.waitFor(login::isFinishing);
    }

    /** How many times the "Saving stripe token" progress was shown. */
    private static int saves() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // ShadowDialog lists every dialog shown during the test. A ProgressDialog is an
            // AlertDialog, so the cast lets its title be read.
            if (d instanceof ProgressDialog && "Saving stripe token".equals(shadowOf((AlertDialog) d).getTitle().toString())) {
                n++;
            }
        }
        return n;
    }

    private static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null before any alert is shown, which keeps the equals checks in the waits false until
        // one appears.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    private static void tapRow(RecyclerView list, int position) throws Exception {
        // Waits until the list has laid out a row at that position.
        View row = Host.waitFor(() -> list.getChildAt(position));
        // Taps the centre of the row in the list's own coordinates.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(View view, int action, float x, float y) {
        // Both times are 0 and meta state is 0; the coordinates are relative to the view receiving
        // the event.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Fills the bank form with the same test account and saves it. */
    private static void saveBank(Activity form) {
        type(form, R.id.edtBankName, "Chase");
        type(form, R.id.edtRouting, "111000614");
        type(form, R.id.edtAccount, "000123456789");
        form.findViewById(R.id.btnSave).performClick();
    }
}
