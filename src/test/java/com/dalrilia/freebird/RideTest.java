/*
 * Drives the business detail screen, the Uber ride screen, the ride-complete screen and the
 * geofence service under Robolectric, against the server and Uber sandbox that Host reaches. The
 * static helpers build on each other. detail signs a rider in, picks a seed business from the live
 * offers near the fixed device location, lifts any sandbox surge, prices the products and opens
 * DetailActivity. ride presses that screen's request button, follows to ShowRideMapActivity and
 * confirms the surge on the page that UberLoginActivity loads, using redirect. The sandbox keeps
 * its surge between tests, so tearDown lifts it after every test.
 */
package com.dalrilia.freebird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalrilia.freebird.activities.DetailActivity;
import com.dalrilia.freebird.activities.HomeActivity;
import com.dalrilia.freebird.activities.RideCompleteActivity;
import com.dalrilia.freebird.activities.ShowRideMapActivity;
import com.dalrilia.freebird.activities.UberLoginActivity;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.fragments.MyOffersFragment;
import com.dalrilia.freebird.gcmservice.GeofencesTransitionsIntentService;
import com.dalrilia.freebird.model.BusinessModel;
import com.dalrilia.freebird.model.MyOffersModel;
import com.dalrilia.freebird.model.UserModel;
import com.dalrilia.freebird.utils.Utility;
import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.uber.sdk.rides.client.model.PriceEstimate;
import com.uber.sdk.rides.client.model.SandboxProductRequestParameters;
import com.uber.sdk.rides.client.services.RidesService;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.mock.Calls;

/** A business's detail, its Uber ride (surge, driver, cancel, end) and the geofence service. */
@RunWith(RobolectricTestRunner.class)
public class RideTest {

    /**
     * Checks that the map draws a route from the device's fixed location to the selected business,
     * and that the Controller's rideRoute string holds the business as "lat,lng". It then checks
     * the price panel for the first product and for the last one, picked by a tap on the slider.
     */
    @Test
    public void theDetailDrawsTheRouteAndPricesEachProductAgainstTheCashBack() throws Exception {
        DetailActivity detail = detail("+15125559301", "b12");
        BusinessModel business = ((Controller) detail.getApplication()).selectBusinessModel;
        // A one-element array lets the getMapAsync lambda hand the map out. The callback runs
        // later, which is why the next line waits instead of reading the map at once.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) detail.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The supplier gives null until a polyline exists, so the wait ends with the first
        // polyline's points, which form the route.
        List<LatLng> route = Host.waitFor(() -> map[0].getPolylines().isEmpty() ? null : map[0].getPolylines().get(0).getPoints());
        LatLng from = route.get(0), to = route.get(route.size() - 1);
        // A tolerance of 1e-5 degrees is about a metre, enough to absorb rounding in the drawn
        // points.
        assertEquals(Host.LAT, from.latitude, 1e-5);
        assertEquals(Host.LNG, from.longitude, 1e-5);
        assertEquals(business.lat, to.latitude, 1e-5);
        assertEquals(business.lng, to.longitude, 1e-5);
        assertTrue(((Controller) detail.getApplication()).rideRoute.contains(business.lat + "," + business.lng));

        // Three products give three slider stops, labelled in product order.
        assertEquals(Arrays.asList("POOL", "uberX", "uberXL"), Host.texts(detail.findViewById(R.id.tick_mark_labels_rl)));
        // uberPOOL, the first product, tops out at $7: within the $10 offer.
        assertEquals("$7.0", text(detail, R.id.lblUberRideAmount));
        // A ride that costs no more than the offer costs the rider nothing: $7 is at most $10, so
        // the amount reads Free and the header promises the ride.
        assertEquals("Free", text(detail, R.id.lblFreeBirdAmount));
        assertEquals("THE RIDE'S ON US!", text(detail, R.id.lblheader));
        assertEquals("Freebird offer amount $10", text(detail, R.id.lblOfferAmount));
        // A tap on the slider's last tick: uberXL tops out at $11, $1 over the offer.
        DiscreteSlider slider = detail.findViewById(R.id.slider);
        // The touch below lands at x = width, the slider's right edge, so the view must be laid
        // out first to have a real width.
        Host.waitFor(() -> slider.getWidth() > 0);
        long now = SystemClock.uptimeMillis();
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state. A lone
        // ACTION_UP at the far right counts as a tap on the last tick.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, slider.getWidth(), 1, 0));
        PriceEstimate xl = business.priceEstimateList.get(2);
        // getDuration is in seconds and integer division turns it into whole minutes: 300 s reads
        // "5 MIN", and 330 s also reads "5 MIN".
        assertEquals("REQUEST uberXL " + xl.getDuration() / 60 + " MIN", text(detail, R.id.orderTextView));
        assertEquals("$11.0", text(detail, R.id.lblUberRideAmount));
        // Worked case: $11 ride minus the $10 offer leaves $1 for the rider, and the header
        // switches to the cash-back wording.
        assertEquals("$1.0", text(detail, R.id.lblFreeBirdAmount));
        assertEquals("$10 CASH BACK", text(detail, R.id.lblheader));
        assertEquals("Freebird offer amount -$10", text(detail, R.id.lblOfferAmount));
    }

    /**
     * Without Uber access the request button starts the login page for a result. Once that result
     * comes back, the ride screen opens, and a second press skips the login.
     */
    @Test
    public void theRequestButtonSignsInToUberFirstThenOpensTheRide() throws Exception {
        DetailActivity detail = detail("+15125559302", "b12");
        detail.findViewById(R.id.orderTextView).performClick();
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        // Request code 10 and the "uberlogin" extra are how the detail screen recognises the
        // login's result when it comes back.
        assertEquals(10, request.requestCode);
        assertEquals("uberlogin", request.intent.getStringExtra("comefor"));
        UberLoginActivity login = Robolectric.buildActivity(UberLoginActivity.class, request.intent).setup().get();
        // Plays the login page's redirect into its WebViewClient so that the login activity sets
        // its result and finishes.
        redirect(login);
        // Hands the login activity's result code and data back to the detail screen as the answer
        // to its request. This is what opens the ride screen.
        shadowOf(detail).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        Host.started(ShowRideMapActivity.class);
        // Signed in now: the button goes straight to the ride.
        detail.findViewById(R.id.orderTextView).performClick();
        Host.started(ShowRideMapActivity.class);
    }

    /**
     * A surged ride is confirmed on Uber's page and then runs through the sandbox's statuses. The
     * driver panel shows only while a driver is assigned, and the ended ride leads to
     * RideCompleteActivity, whose two buttons are then checked.
     */
    @Test
    public void aSurgedRideShowsItsDriverAndEndsOnItsCashBackWhoseButtonsGoHomeOrToTheClaims() throws Exception {
        ShowRideMapActivity ride = ride("+15125559303", "b12");
        Controller controller = (Controller) ride.getApplication();
        TextView header = ride.findViewById(R.id.lblheader);
        // Each wait blocks until the header shows that status, so the four waits follow the ride
        // from acceptance to its end in turn.
        Host.waitFor(() -> "Request accepted".contentEquals(header.getText()));
        Host.waitFor(() -> "Driver arriving".contentEquals(header.getText()));
        // While the driver is arriving, the driver panel shows the current ride's driver name and
        // vehicle model.
        assertEquals(View.VISIBLE, ride.findViewById(R.id.layoutDriver).getVisibility());
        assertEquals(controller.currentRide.getDriver().getName(), text(ride, R.id.lblDriverName));
        assertEquals(controller.currentRide.getVehicle().getModel(), text(ride, R.id.lblTaxiModel));
        Host.waitFor(() -> "On Trip".contentEquals(header.getText()));
        Host.waitFor(() -> "Request Uber".contentEquals(header.getText()));
        // Once the header is back to "Request Uber", the ride is over and the driver panel is gone
        // again.
        assertEquals(View.GONE, ride.findViewById(R.id.layoutDriver).getVisibility());

        // Controller keeps the ride with the business's offer on the server and shows it.
        Activity complete = Host.open(RideCompleteActivity.class);
        // The kept offer ties the ride id to the business and keeps its amount as the string "10",
        // not as a number.
        assertEquals(controller.rideId, UserModel.getInstance().myOffer.rideId);
        assertEquals("Sixth Street Tap", UserModel.getInstance().myOffer.business_name);
        assertEquals("10", UserModel.getInstance().myOffer.offerAmount);
        // The explore button leads to the home screen.
        complete.findViewById(R.id.btnExplorRideOffers).performClick();
        Host.started(HomeActivity.class);
        // The claim button also goes home, and the opened home screen then starts the claims
        // screen.
        complete.findViewById(R.id.btnClaim).performClick();
        Host.open(HomeActivity.class);
        Host.started(MyOffersFragment.class);
    }

    /**
     * Opens a ride, waits for a driver, then cancels through the More dialog. The Controller must
     * reach status 6, toast the cancellation, reset the header and drop the current ride.
     */
    @Test
    public void theMoreMenuCancelsTheRide() throws Exception {
        ShowRideMapActivity ride = ride("+15125559304", "b12");
        Controller controller = (Controller) ride.getApplication();
        TextView header = ride.findViewById(R.id.lblheader);
        Host.waitFor(() -> "Driver arriving".contentEquals(header.getText()));
        ride.findViewById(R.id.btnMore).performClick();
        // The More button shows a dialog; its cancel button sends the cancel request.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnMoreCancle).performClick();
        // Status 6 is the cancelled status that RulesTest also waits for after cancelRide.
        Host.waitFor(() -> controller.RideStatus == 6);
        assertEquals("Rider canceled", ShadowToast.getTextOfLatestToast());
        assertEquals("Request Uber", header.getText().toString());
        assertNull(controller.currentRide);
    }

    /**
     * With Uber access already set, the request button first asks the server about the kept
     * OfferId. An unknown id starts no screen, while the rider's pending ride id opens the ride.
     */
    @Test
    public void aKeptOfferIsCheckedWithTheServerBeforeTheRideOpens() throws Exception {
        DetailActivity detail = detail("+15125559305", "b12");
        Controller controller = (Controller) detail.getApplication();
        // Uber access is set up front so the button skips the login page and goes straight to the
        // offer check.
        controller.setUberAccess(Host.uberToken());
        // An offer the server no longer knows: the check answers no, its wait ends and no ride opens.
        controller.OfferId = "r-gone";
        detail.findViewById(R.id.orderTextView).performClick();
        // The click shows a wait dialog. Once it closes, the server has answered, so the missing
        // activity below is not a timing accident.
        Dialog wait = ShadowDialog.getLatestDialog();
        Host.waitFor(() -> !wait.isShowing());
        assertNull(shadowOf(detail).getNextStartedActivity());
        // The rider's pending offer ride: the ride opens.
        controller.OfferId = Host.server("/v1/rideinfo", "userid=" + controller.userModel._id + "&businessid=b12")
                .getJSONObject("data").getString("_id");
        detail.findViewById(R.id.orderTextView).performClick();
        Host.started(ShowRideMapActivity.class);
    }

    /**
     * The service must turn a geofence transition into a local "Geo" broadcast carrying it as
     * event_status, and an intent carrying an error code must broadcast nothing.
     */
    @Test
    public void aGeofenceTransitionIsBroadcastInTheAppAndAnErrorIsDropped() throws Exception {
        Context app = Host.device();
        List<Integer> transitions = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                transitions.add(intent.getIntExtra("event_status", 0));
            }
        }, new IntentFilter("Geo"));
        // The error intent is handled first. If it broadcast anything, the list below would hold a
        // second entry.
        Robolectric.buildIntentService(GeofencesTransitionsIntentService.class,
                new Intent().putExtra(GeofencingEvent.EXTRA_ERROR_CODE, 1000)).create().handleIntent();
        // 1: entering the fence.
        Robolectric.buildIntentService(GeofencesTransitionsIntentService.class,
                new Intent().putExtra(GeofencingEvent.EXTRA_TRANSITION, 1)).create().handleIntent();
        // Waits for the broadcast to be delivered before the list is read.
        Host.waitFor(() -> !transitions.isEmpty());
        // A single entry, 1, proves that only the transition was broadcast and that its code came
        // through unchanged.
        assertEquals(Arrays.asList(1), transitions);
    }

    /**
     * Checks the slider stops for one product and for five. It then checks that a destroyed detail
     * screen no longer takes the location broadcast.
     */
    @Test
    public void eachProductHasASliderStopAndAClosedDetailHearsNoBroadcasts() throws Exception {
        Controller controller = (Controller) detail("+15125559306", "b12").getApplication();
        BusinessModel business = controller.selectBusinessModel;
        // The business is changed in the Controller. Each new DetailActivity reads it there, so a
        // fresh screen shows one stop for one product.
        business.products = new String[]{"uberX"};
        assertEquals(Arrays.asList("uberX"), Host.texts(Robolectric.buildActivity(DetailActivity.class).setup().get()
                .findViewById(R.id.tick_mark_labels_rl)));
        // Over four products the wheelchair product gets the ASSIST stop, which selects it.
        business.products = new String[]{"uberPOOL", "uberX", "uberXL", "UberBLACK", "WAV"};
        // productsTime runs parallel to products, so the wheelchair product, fifth in the list,
        // has time "5".
        business.productsTime = new String[]{"1", "2", "3", "4", "5"};
        ActivityController<DetailActivity> wav = Robolectric.buildActivity(DetailActivity.class).setup();
        // Five products give three stops, not five, and the last stop is ASSIST.
        assertEquals(Arrays.asList("uberX", "BLACK", "ASSIST"), Host.texts(wav.get().findViewById(R.id.tick_mark_labels_rl)));
        DiscreteSlider slider = wav.get().findViewById(R.id.slider);
        Host.waitFor(() -> slider.getWidth() > 0);
        // A tap at the right edge picks ASSIST, which selects the fifth product and its time "5",
        // hence "REQUEST WAV 5 MIN".
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, slider.getWidth(), 1, 0));
        assertEquals("REQUEST WAV 5 MIN", text(wav.get(), R.id.orderTextView));
        // After destroy, a synchronous broadcast is delivered at once to any receiver still
        // registered. An unchanged location text shows the screen unregistered.
        wav.pause().stop().destroy();
        controller.locationAddress = "1 Closed Way";
        LocalBroadcastManager.getInstance(controller).sendBroadcastSync(new Intent("locationUpdate"));
        assertNotEquals("1 Closed Way", text(wav.get(), R.id.locationText));
    }

    /**
     * While no receipt exists, RideCompleteActivity keeps asking for it and stores the ride id
     * each time. The asking must stop once the screen is destroyed.
     */
    @Test
    public void aClosedRideCompleteStopsAskingForTheReceipt() throws Exception {
        Controller controller = (Controller) Host.device();
        // The shared UserModel instance carries the offer that the screen reads. Building the
        // offer from null JSON leaves every field to be set by hand.
        MyOffersModel offer = UserModel.getInstance().myOffer = new MyOffersModel(null);
        offer.offerAmount = "10";
        offer.rideId = "r-none";
        // Clearing the stored id first means a non-null value can only come from the screen's ask.
        Utility.setStringPreferences(controller, "rideId", null);
        ActivityController<RideCompleteActivity> complete = Robolectric.buildActivity(RideCompleteActivity.class).setup();
        // No receipt yet: each ask stores the ride id.
        Host.waitFor(() -> Utility.getStringPreferences(controller, "rideId"));
        complete.pause().stop().destroy();
        Utility.setStringPreferences(controller, "rideId", null);
        // Clears the id again and runs three seconds of main-looper time. A still-pending ask
        // would store the id again and fail the check.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The offer lives on a shared singleton, so it is reset before later tests run.
        UserModel.getInstance().myOffer = null;
        assertNull(Utility.getStringPreferences(controller, "rideId"));
    }

    /**
     * The ride screen must open with no business selected. Once destroyed, a location broadcast
     * must leave its isOneTimeOnly flag as it was.
     */
    @Test
    public void theRideMapOpensWithoutABusinessAndOnceClosedHearsNoLocation() throws Exception {
        Controller controller = (Controller) Host.device();
        controller.latitude = Host.LAT;
        controller.longitude = Host.LNG;
        ActivityController<ShowRideMapActivity> screen = Robolectric.buildActivity(ShowRideMapActivity.class).setup();
        Host.waitFor(() -> true);
        screen.destroy();
        // Unlike the sync send elsewhere, this broadcast is queued, so the following wait gives it
        // a chance to be delivered before the flag is read.
        LocalBroadcastManager.getInstance(controller).sendBroadcast(new Intent("locationUpdate"));
        Host.waitFor(() -> true);
        assertTrue(screen.get().isOneTimeOnly);
    }

    /**
     * Swaps in a ride service whose sandbox update always fails. Following the request must then
     * call updateSandboxProduct exactly twice, the failing call plus one retry.
     */
    @Test
    public void aFailedSandboxSetupIsTriedOnceMore() throws Exception {
        DetailActivity detail = detail("+15125559307", "b12");
        Controller controller = (Controller) detail.getApplication();
        controller.setUberAccess(Host.uberToken());
        detail.findViewById(R.id.orderTextView).performClick();
        RidesService online = controller.rideService;
        int[] calls = {0};
        // Only updateSandboxProduct is overridden; the other calls use the same session as the
        // real service.
        controller.rideService = new RidesService(controller.session) {
            @Override
            public Call<Void> updateSandboxProduct(String productId, SandboxProductRequestParameters parameters) {
                calls[0]++;
                // Calls.failure hands Retrofit's callback an IOException without touching the
                // network.
                return Calls.failure(new IOException("offline"));
            }
        };
        Host.follow(detail);
        // Restores the real service so that tearDown's liftSurge reaches the sandbox.
        controller.rideService = online;
        assertEquals(2, calls[0]);
    }

    @After
    public void tearDown() throws Exception {
        // The sandbox outlives each test, so a surge left by one test would change the next test's
        // prices and surge prompts.
        liftSurge();
    }

    /** As the ride service's operator: lifts the surge that the app's sandbox rides set (the service outlives a device). */
    static void liftSurge() throws Exception {
        RidesService rides = ((Controller) RuntimeEnvironment.getApplication()).rideService;
        // Only the product ids are used, so any coordinates, here zeros, serve to list the
        // sandbox's products.
        for (PriceEstimate p : rides.getPriceEstimates(0, 0, 0, 0).execute().body().getPrices()) {
            rides.updateSandboxProduct(p.getProductId(), new SandboxProductRequestParameters.Builder()
                    .setSurgeMultiplier(1f).setDriversAvailable(true).build()).execute();
        }
    }

    /** DetailActivity for a seed business as the offer lists open it, priced from the device's location. */
    static DetailActivity detail(String mobile, String businessId) throws Exception {
        Controller controller = (Controller) Host.device();
        // One Application per process on a device: UserModel works with this test's.
        UserModel.controller = controller;
        Host.signIn(mobile);
        controller.latitude = Host.LAT;
        controller.longitude = Host.LNG;
        // Live offers within radius 50 of the fixed location are the businesses the offer lists
        // would show.
        JSONArray businesses = Host.server("/v1/liveoffers?lat=" + Host.LAT + "&lng=" + Host.LNG + "&radius=50", null).getJSONArray("businesses");
        // The loop stops at the first match. An id that is not in the list runs past the array's
        // end, and getJSONObject then throws JSONException.
        for (int i = 0; controller.selectBusinessModel == null; i++) {
            if (businesses.getJSONObject(i).getString("_id").equals(businessId)) {
                controller.selectBusinessModel = new BusinessModel(controller, businesses.getJSONObject(i), 0);
            }
        }
        // Lifting the surge before pricing keeps the estimates unsurged, which the $7 and $11
        // figures in the tests depend on.
        liftSurge();
        // Fills the business's price estimates, which DetailActivity reads for its slider and
        // amounts.
        controller.selectBusinessModel.GetUberPriceEstimates();
        return Robolectric.buildActivity(DetailActivity.class).setup().get();
    }

    /** The ride screen that the request button opens for an Uber rider, once the surge is accepted on Uber's page. */
    static ShowRideMapActivity ride(String mobile, String businessId) throws Exception {
        DetailActivity detail = detail(mobile, businessId);
        Controller controller = (Controller) detail.getApplication();
        // With Uber access set, the request button skips the login page.
        controller.setUberAccess(Host.uberToken());
        detail.findViewById(R.id.orderTextView).performClick();
        // Host.follow opens the screen that the detail started.
        ShowRideMapActivity ride = (ShowRideMapActivity) Host.follow(detail);
        // The sandbox surges the product: the request is refused until the surge is confirmed.
        ShadowActivity.IntentForResult surge = shadowOf(ride).getNextStartedActivityForResult();
        assertEquals("ubersurge", surge.intent.getStringExtra("comefor"));
        // No ride id exists until the surge is confirmed.
        assertNull(controller.rideId);
        UberLoginActivity page = Robolectric.buildActivity(UberLoginActivity.class, surge.intent).setup().get();
        redirect(page);
        // Returning the surge page's result to the ride screen retries the request, which now gets
        // a ride id.
        shadowOf(ride).receiveResult(surge.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertNotNull(controller.rideId);
        return ride;
    }

    /** As the WebView would: loads the page and hands where it redirects to the screen's WebViewClient. */
    private static void redirect(Activity screen) throws Exception {
        WebView web = screen.findViewById(R.id.webview);
        // Redirects are not followed, so the Location header holds the first redirect target, as a
        // WebView would see it.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        // The screen's WebViewClient must take the redirect itself, returning true, rather than
        // let the WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.getHeaderField("Location")));
        // The screen finishes once it has acted on the redirect, so its result is set by then.
        Host.waitFor(screen::isFinishing);
    }



    /**
     * Reads a view's text as a String. The id must belong to a TextView on the screen, or the cast
     * throws.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

}
