/*
 * Exercises HomeActivity under Robolectric. Each test signs a rider in through Host, builds the
 * home screen, and drives its drawer, consent popup, invite share, logout confirmation, feedback
 * broadcast or payment-method list. Started activities are checked by draining the application's
 * started-intent queue through next(), which discards the intents it passes over. Dialogs are
 * found by scanning the shown dialogs from newest to oldest. Preferences, UserModel and the
 * controller's flags carry from step to step within a test, so the order of taps matters.
 */
package com.dalrilia.freebird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalrilia.freebird.activities.FundTransferActivity;
import com.dalrilia.freebird.activities.FutureRideOffersActivity;
import com.dalrilia.freebird.activities.HomeActivity;
import com.dalrilia.freebird.activities.SplashScreenActivity;
import com.dalrilia.freebird.activities.UberLoginActivity;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.fragments.AboutFragment;
import com.dalrilia.freebird.fragments.MyOffersFragment;
import com.dalrilia.freebird.fragments.PayoutsFragment;
import com.dalrilia.freebird.fragments.UberPaymentFragment;
import com.dalrilia.freebird.model.UserModel;
import com.dalrilia.freebird.utils.Constants;
import com.dalrilia.freebird.utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import io.smooch.ui.ConversationActivity;

/** The home screen's drawer, consent popup, invite, logout, feedback and Uber payment method. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The application as Controller, replaced before each test by Host.device(), which also resets
     * the broadcast manager, permissions and location.
     */
    private Controller controller;

    @Before
    public void setUp() throws Exception {
        controller = (Controller) Host.device();
    }

    @Test
    public void theMenuIconOpensTheDrawerAndItsItemsOpenTheirScreens() throws Exception {
        Host.signIn("+15125550901");
        HomeActivity home = home();
        // waitFor returns the first non-null value: here the menu icon, once the fragment in
        // frame_container has a view.
        View menu = Host.waitFor(() -> shown(home).getView().findViewById(R.id.menu_icon));
        menu.performClick();
        Host.waitFor(() -> drawer(home).isDrawerOpen(GravityCompat.START));

        home.findViewById(R.id.my_offers).performClick();
        // This started() is the class's own: it reads the queue without running the looper, so the
        // intent must already be queued when the click returns.
        started(MyOffersFragment.class);
        // Opening an item's screen also closes the drawer.
        Host.waitFor(() -> !drawer(home).isDrawerVisible(GravityCompat.START));
        home.findViewById(R.id.upcoming_offers).performClick();
        started(FutureRideOffersActivity.class);
        home.findViewById(R.id.account).performClick();
        started(FundTransferActivity.class);

        // Payout and about replace the fragment in frame_container instead of starting activities.
        home.findViewById(R.id.payout).performClick();
        Host.waitFor(() -> shown(home) instanceof PayoutsFragment);
        home.findViewById(R.id.about_menu_textView).performClick();
        Host.waitFor(() -> shown(home) instanceof AboutFragment);
        // Without an Uber login the payment screen says so.
        home.findViewById(R.id.uber_payout).performClick();
        Host.waitFor(() -> shown(home) instanceof UberPaymentFragment);
        assertEquals("Please login with Uber first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theConsentPopupRecordsWhatTheUserEnables() throws Exception {
        Host.signIn("+15125550902");
        HomeActivity home = home();
        // A fresh sign-in has no uberLoginDone, so the popup shows the Uber row and cannot be
        // cancelled.
        Dialog popup = popup();
        assertTrue(popup.isShowing());
        assertFalse(shadowOf(popup).isCancelable());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.lblEnableUber).getVisibility());

        // Each row tap shows its check mark and stores its preference at once.
        popup.findViewById(R.id.lblEnableLocation).performClick();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.lblEnableLocationCheck).getVisibility());
        assertTrue(Utility.getBooleanPreferences(home, "isLocationEnable"));
        popup.findViewById(R.id.lblEnableNotification).performClick();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.lblEnableNotiChek).getVisibility());
        assertTrue(Utility.getBooleanPreferences(home, "isNotificationEnable"));
        // Uber is still to be signed in to.
        assertTrue(popup.isShowing());
        assertFalse(Utility.getBooleanPreferences(home, "uberLoginDone"));
    }

    @Test
    public void inviteSharesTheInviteLink() throws Exception {
        Host.signIn("+15125550903");
        HomeActivity home = home();
        home.findViewById(R.id.invite).performClick();
        // The invite goes through a chooser, whose wrapped EXTRA_INTENT is the ACTION_SEND
        // carrying the link.
        Intent chooser = started(Intent.ACTION_CHOOSER);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://invite.skyway.example/manila"));
    }

    @Test
    public void logoutDropsTheDeviceTokenClearsTheUserAndReturnsToTheSplash() throws Exception {
        String id = Host.signIn("+15125550904").getString("_id");
        // The device registered its push token as SignUpActivity sends it.
        Host.server("/v1/signin", "mobile_login=%2B15125550904&devicetoken=push-904&devicetype=android");
        assertEquals("push-904", Host.server("/v1/userdetails?userid=" + id, null).getJSONObject("data").getString("devicetoken"));
        HomeActivity home = home();

        home.findViewById(R.id.logout).performClick();
        AlertDialog confirm = confirm();
        // The negative button leaves everything as it was: home stays open and the login flag
        // stays set.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.waitFor(() -> !confirm.isShowing());
        assertFalse(home.isFinishing());
        assertTrue(controller.isLoginDone);

        home.findViewById(R.id.logout).performClick();
        // confirm() is called again because the first dialog was dismissed. Scanning from the
        // newest finds the second one.
        confirm().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(home::isFinishing);
        assertFalse(controller.isLoginDone);
        assertNull(Utility.getStringPreferences(home, "userInfo"));
        assertFalse(Utility.getBooleanPreferences(home, Constants.isLoginDone));
        started(SplashScreenActivity.class);
        // The back end clears the token asynchronously, so the test polls until the stored
        // devicetoken is empty.
        Host.waitFor(() -> Host.server("/v1/userdetails?userid=" + id, null).getJSONObject("data").getString("devicetoken").isEmpty());
    }

    @Test
    public void feedbackOpensTheConversation() throws Exception {
        Host.signIn("+15125550905");
        HomeActivity home = home();
        // The "openDrawer" broadcast opens the drawer without the menu icon.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("openDrawer"));
        Host.waitFor(() -> drawer(home).isDrawerOpen(GravityCompat.START));
        home.findViewById(R.id.sendUsFeedback).performClick();
        started(ConversationActivity.class);
        Host.waitFor(() -> !drawer(home).isDrawerVisible(GravityCompat.START));
    }

    @Test
    public void anUberLoginListsThePaymentMethodsAndKeepsTheChoice() throws Exception {
        Host.signIn("+15125550906");
        HomeActivity home = home();
        popup().findViewById(R.id.lblEnableUber).performClick();
        // The popup's Uber row starts UberLoginActivity for a result. That intent is used both to
        // build the screen and to deliver its result back.
        Intent request = started(UberLoginActivity.class);
        UberLoginActivity login = Robolectric.buildActivity(UberLoginActivity.class, request).setup().get();
        WebView web = login.findViewById(R.id.webview);
        // The WebView loads nothing here: ask the server's authorize page where it sends the browser.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // With redirects off, the Location header is readable instead of being followed.
        page.setInstanceFollowRedirects(false);
        String redirect = page.getHeaderField("Location");
        assertTrue(redirect.startsWith("freebird://auth/uber/callback?code="));
        // A true return for the callback URL is the path by which the login screen takes the code
        // and finishes.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));
        Host.waitFor(login::isFinishing);
        // The result is handed back to home by the test, since the two screens were built
        // separately.
        shadowOf(home).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        // The Uber profile signs the rider in and the home screen starts afresh.
        Host.waitFor(home::isFinishing);
        assertTrue(Utility.getBooleanPreferences(home, "uberLoginDone"));
        // Home asked for a new HomeActivity as it finished; it is built from that intent.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, started(HomeActivity.class)).setup().get();
        again.findViewById(R.id.uber_payout).performClick();
        // This returns null until UberPaymentFragment is the shown fragment, then its list.
        RecyclerView list = Host.waitFor(() -> shown(again) instanceof UberPaymentFragment
                ? shown(again).getView().findViewById(R.id.uberPaymentRecyclerView) : null);
        // The back end offers two methods, listed in the order the assertions below expect.
        Host.waitFor(() -> list.getChildCount() == 2);
        assertEquals("cash", ((TextView) list.getChildAt(0).findViewById(R.id.uber_payment_method_name)).getText().toString());
        assertEquals("paypal", ((TextView) list.getChildAt(1).findViewById(R.id.uber_payment_method_name)).getText().toString());
        list.getChildAt(1).performClick();
        // Tapping the second row stores index 1 under the key taken from a string resource. The
        // check boxes follow once the list rebinds.
        assertEquals(1, Utility.getIntegerPreferences(again, again.getString(R.string.uberPaymentMethodSelected)));
        Host.waitFor(() -> ((CheckBox) list.getChildAt(1).findViewById(R.id.uber_payment_selected)).isChecked()
                && !((CheckBox) list.getChildAt(0).findViewById(R.id.uber_payment_selected)).isChecked());
    }

    @Test
    public void theConsentPopupClosesOnlyOnceAllThreeAreGivenAndATapUndoesOne() throws Exception {
        Host.signIn("+15125550907");
        // With uberLoginDone already true, the popup opens with the Uber check shown and can be
        // cancelled.
        Utility.setBooleanPreferences(controller, "uberLoginDone", true);
        home();
        Dialog popup = popup();
        assertTrue(shadowOf(popup).isCancelable());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.lblEnableUberCheck).getVisibility());
        // A tap on the row and then on its check turns the consent off again: the preference
        // returns to false and the row shows again.
        popup.findViewById(R.id.lblEnableLocation).performClick();
        popup.findViewById(R.id.lblEnableLocationCheck).performClick();
        assertFalse(Utility.getBooleanPreferences(controller, "isLocationEnable"));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.lblEnableLocation).getVisibility());
        popup.findViewById(R.id.lblEnableNotification).performClick();
        assertTrue(popup.isShowing());
        // Location turned back on completes all three consents, which closes the popup.
        popup.findViewById(R.id.lblEnableLocation).performClick();
        assertFalse(popup.isShowing());

        // With every consent kept, the next home screen asks nothing.
        int dialogs = ShadowDialog.getShownDialogs().size();
        home();
        for (Dialog d : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())) {
            assertNull(d.findViewById(R.id.lblEnableUber));
        }
    }

    @Test
    public void aClaimOpensTheOffersOnceAndAClosedHomeShowsNoMoreBalances() throws Exception {
        Host.signIn("+15125550908");
        // With isOpenOffer set, building home starts the claims list. A second home built
        // afterwards does not start it again, as the null from next() shows.
        controller.isOpenOffer = true;
        home();
        started(MyOffersFragment.class);
        ActivityController<HomeActivity> again = Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(next(MyOffersFragment.class.getName()));
        TextView balance = again.get().findViewById(R.id.txtBalance);
        String shown = balance.getText().toString();
        // Raising the balance and sending "UpdatePieChart" after destroy leaves the destroyed
        // screen's balance text unchanged.
        again.destroy();
        UserModel.getInstance().cashBalance += 5;
        LocalBroadcastManager.getInstance(controller).sendBroadcast(new Intent("UpdatePieChart"));
        // A condition that is always true makes waitFor idle the main looper once, delivering the
        // broadcast before the check.
        Host.waitFor(() -> true);
        assertEquals(shown, balance.getText().toString());
    }

    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The drawer after a frame of the screen is drawn, which moves its slide on. */
    private static DrawerLayout drawer(HomeActivity home) {
        View screen = home.getWindow().getDecorView();
        // Bitmap.createBitmap throws if the width or height is 0, so the window must already have
        // been laid out by setup().
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        return home.findViewById(R.id.drawer_layout);
    }

    private static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** The consent popup, the last dialog shown that holds its rows. */
    private static Dialog popup() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Newest first, so a popup from the latest home screen wins over an earlier one.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).findViewById(R.id.lblEnableUber) != null) {
                return dialogs.get(i);
            }
        }
        throw new AssertionError("no consent popup");
    }

    private static AlertDialog confirm() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            // ProgressDialog extends AlertDialog, so it is excluded to avoid taking a loading
            // dialog for the confirmation.
            if (dialogs.get(i) instanceof AlertDialog && !(dialogs.get(i) instanceof ProgressDialog)) {
                return (AlertDialog) dialogs.get(i);
            }
        }
        throw new AssertionError("no alert");
    }

    /**
     * Unlike Host.started, this neither waits nor runs the looper, and it throws if no matching
     * start is queued.
     */
    static Intent started(Class<?> type) {
        return started(type.getName());
    }

    static Intent started(String what) {
        Intent intent = next(what);
        if (intent == null) {
            throw new AssertionError("not started: " + what);
        }
        return intent;
    }

    /** The next started activity of the class or action, skipping the others; null if none. */
    static Intent next(String what) {
        Intent intent;
        // Each call removes the intents it reads from the queue, including ones that don't match,
        // so later calls can't see them.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // && binds before ||, so an intent without a component can match only by its action,
            // for example ACTION_CHOOSER.
            if (what.equals(intent.getAction()) || intent.getComponent() != null && what.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

}
