/*
 * Robolectric tests of the home screen's live offer map and its amount slider, the notify-me
 * screen for coming offers, the pickup location screen, ride price estimates, and location
 * broadcasts, together with helpers that OffersListTest also uses. home signs a rider in and
 * follows the launcher to HomeActivity; showOffers and map get the GoogleMap and wait for offers;
 * ask turns a callback request into a blocking answer; drain, business, subscribers and receivers
 * read the shown, stored or registered state. Tests move between screens by clearing earlier
 * starts with drain and then taking the next started activity through Host.follow, so drain must
 * run before the click whose screen is followed.
 */
package com.dalrilia.freebird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrilia.freebird.activities.DetailActivity;
import com.dalrilia.freebird.activities.HomeActivity;
import com.dalrilia.freebird.activities.MyOfferNotifyMeActivity;
import com.dalrilia.freebird.activities.SetPickUpLocationActivity;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.interfaces.OnJsonCallBack;
import com.dalrilia.freebird.model.BusinessModel;
import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.location.places.ui.PlaceAutocompleteActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OffersTest {

    @Test
    public void liveOffersMapPicksAPointShowsItsOffersFiltersThemAndOpensAMarker() throws Exception {
        HomeActivity home = home(Host.device());
        Controller controller = (Controller) home.getApplication();
        // fragmentRight is the map half of the home screen and holds the search text, the slider
        // and the show-markers button.
        View view = home.getSupportFragmentManager().findFragmentByTag("fragmentRight").getView();
        TextView search = view.findViewById(R.id.searchEditText);
        // the camera idles on the device's location, which becomes the point and is geocoded
        Host.waitFor(() -> search.getText().toString().endsWith("USA"));
        assertEquals(Host.LAT, controller.latitude, 1e-6);
        GoogleMap map = showOffers(home);
        // Expects one marker per business, each visible at its business's latitude.
        assertEquals(controller.businessModels.size(), map.getMarkers().size());
        for (BusinessModel b : controller.businessModels) {
            assertTrue(map.getMarkers().contains(b.marker) && b.marker.isVisible() && b.marker.getPosition().latitude == b.lat);
        }

        // the amount filter: each tick of the slider shows only its offers
        DiscreteSlider slider = view.findViewById(R.id.slider);
        ViewGroup labels = view.findViewById(R.id.tick_mark_labels_rl);
        // tap computes positions from the slider's width, so it needs a laid-out slider with every
        // tick label present.
        Host.waitFor(() -> slider.getWidth() > 0 && labels.getChildCount() == slider.getTickMarkCount());
        // Tick 0, "All", is only checked implicitly because the loop starts at 1.
        String[] ticks = {"All", "Free", "$1-5", "$5-10", "$10+"};
        for (int tick = 1; tick < ticks.length; tick++) {
            assertEquals(ticks[tick], ((TextView) labels.getChildAt(tick)).getText().toString());
            tap(slider, tick);
            for (Marker marker : map.getMarkers()) {
                BusinessModel b = business(controller, marker);
                // Expected visibility per tick: 1 uses isFreeRide, 2 uses amount 1 to 5, 3 uses 5
                // to 10 and 4 uses above 10, with inclusive bounds, so an amount of exactly 5
                // counts as shown on ticks 2 and 3.
                assertEquals(tick == 1 ? b.isFreeRide : tick == 2 ? b.amount >= 1 && b.amount <= 5
                        : tick == 3 ? b.amount >= 5 && b.amount <= 10 : b.amount > 10, marker.isVisible());
            }
        }

        // back to the pin: a place search moves the camera to the place found, and a drag picks a point 45 miles
        // north: only the offers within 50 miles of it
        home.findViewById(R.id.menu_icon).performClick();
        // menu_icon leaves the list and returns to the pin, which clears isLocationPick.
        Host.waitFor(() -> !controller.isLocationPick);
        assertEquals(Activity.RESULT_OK, searchPlace(home, view.findViewById(R.id.search_layout), "Zilker"));
        // Exact equality: the camera target must be the found place's latitude and the search text
        // its name.
        Host.waitFor(() -> map.getCameraPosition().target.latitude == 30.2907 && "Zilker".contentEquals(search.getText()));
        map.performDrag(new LatLng(30.95, Host.LNG));
        Host.waitFor(() -> controller.latitude == 30.95 && search.getText().toString().endsWith("USA"));
        // showMarkersImage asks for offers again around the dragged point.
        view.findViewById(R.id.showMarkersImage).performClick();
        // The wait needs one business inside the new 50-mile radius and another business gone from
        // it.
        Host.waitFor(() -> business(controller, "Capitol Climbing Gym") != null && business(controller, "Barton Springs Fitness") == null);

        // a marker opens the detail of its business
        BusinessModel gym = business(controller, "Capitol Climbing Gym");
        drain(home);
        map.performMarkerClick(gym.marker);
        // assertSame: the click must select the very object that owns the marker.
        assertSame(gym, controller.selectBusinessModel);
        Activity detail = Host.follow(home);
        assertTrue(detail instanceof DetailActivity);
        assertTrue(Host.texts(detail.getWindow().getDecorView()).contains("Capitol Climbing Gym"));
    }

    @Test
    public void notifyMeSubscribesToAComingOfferAndUnsubscribes() throws Exception {
        HomeActivity home = home(Host.device());
        Controller controller = (Controller) home.getApplication();
        GoogleMap map = showOffers(home);
        // the spinner's second entry: the coming (general) offers
        ((Spinner) home.findViewById(R.id.offersSpinner)).setSelection(1);
        // waitFor returns the business once the coming offers include it.
        BusinessModel grill = Host.waitFor(() -> business(controller, "Barton Creek Grill"));
        drain(home);
        map.performMarkerClick(grill.marker);
        Activity notify = Host.follow(home);
        assertTrue(notify instanceof MyOfferNotifyMeActivity);
        assertTrue(Host.texts(notify.getWindow().getDecorView()).contains("Barton Creek Grill"));

        TextView button = notify.findViewById(R.id.btnNotify);
        assertEquals("GET NOTIFIED", button.getText().toString());
        button.performClick();
        Host.waitFor(() -> "UNSUBSCRIBE".contentEquals(button.getText()));
        assertEquals("Offer is successfully subscribed", ShadowToast.getTextOfLatestToast());
        // "offers" selects the coming offers endpoint in subscribers; the check is by the grill's
        // _id.
        assertTrue(subscribers(controller, "offers", grill._id).contains(controller.userModel._id));
        button.performClick();
        Host.waitFor(() -> "GET NOTIFIED".contentEquals(button.getText()));
        assertEquals("Offer is successfully unsubscribed", ShadowToast.getTextOfLatestToast());
        assertFalse(subscribers(controller, "offers", grill._id).contains(controller.userModel._id));
    }

    @Test
    public void setPickupLocationGeocodesThePointSearchesAPlaceAndGoesBackToTheDetail() throws Exception {
        HomeActivity home = home(Host.device());
        Controller controller = (Controller) home.getApplication();
        GoogleMap homeMap = showOffers(home);
        drain(home);
        homeMap.performMarkerClick(controller.businessModels.get(0).marker);
        Activity detail = Host.follow(home);
        detail.findViewById(R.id.locationText).performClick();
        FragmentActivity pickup = (FragmentActivity) Host.follow(detail);
        assertTrue(pickup instanceof SetPickUpLocationActivity);
        // On this screen the map fragment lives in the activity's own fragment manager, not in a
        // child manager as on home.
        GoogleMap map = map(pickup.getSupportFragmentManager());
        TextView search = pickup.findViewById(R.id.searchEditText);
        Host.waitFor(() -> search.getText().toString().endsWith("USA"));

        // a drag onto Moontower Arcade: its address, and its street as the pickup address
        map.performDrag(new LatLng(30.28962, -97.69709));
        Host.waitFor(() -> "1100 E 5th St, Austin, TX 78702, USA".contentEquals(search.getText()));
        // The pickup address joins the street number and street with a comma, unlike the geocoded
        // line above.
        assertEquals("1100, E 5th St", controller.locationAddress);

        // the search opens the places screen; a name it finds moves the camera and the pickup there
        assertEquals(PlaceAutocomplete.RESULT_ERROR, searchPlace(pickup, pickup.findViewById(R.id.search_layout), "nowhere-xyz"));
        Host.waitFor(() -> true);
        assertEquals("1100 E 5th St, Austin, TX 78702, USA", search.getText().toString());
        assertEquals(Activity.RESULT_OK, searchPlace(pickup, pickup.findViewById(R.id.search_layout), "Zilker"));
        // Exact equality again: the found place's coordinates are copied unchanged into the
        // controller.
        Host.waitFor(() -> controller.latitude == 30.2907 && controller.longitude == -97.78712);
        assertEquals(30.2907, map.getCameraPosition().target.latitude, 0);
        assertEquals("Zilker", search.getText().toString());

        // "set pickup" goes back to the detail
        pickup.findViewById(R.id.showMarkersImage).performClick();
        Activity back = Host.follow(pickup);
        // The pickup screen finishes itself and hands control back to the detail screen.
        assertTrue(back instanceof DetailActivity && pickup.isFinishing());
    }

    @Test
    public void aPickupClosedByItsBackIconHearsNoBroadcasts() throws Exception {
        Host.device();
        ActivityController<SetPickUpLocationActivity> pickup = Robolectric.buildActivity(SetPickUpLocationActivity.class).setup();
        pickup.get().findViewById(R.id.back_icon).performClick();
        pickup.pause().stop().destroy();
        TextView search = pickup.get().findViewById(R.id.searchEditText);
        search.setText("closed");
        // sendBroadcastSync delivers on this thread, so the assertion right after it sees any
        // change a receiver could have made.
        LocalBroadcastManager.getInstance(pickup.get()).sendBroadcastSync(new Intent("backIconClicked"));
        assertEquals("closed", search.getText().toString());
    }

    @Test
    public void priceEstimatesAreAskedOncePerPickupPointAndAgainWhenItMoves() throws Exception {
        Controller controller = (Controller) Host.device();
        controller.setUberAccess(Host.uberToken());
        controller.latitude = Host.LAT;
        controller.longitude = Host.LNG;
        JSONObject answer = ask(cb -> controller.getJsonFromURL("https://api.offerhub.example/v1/liveoffers?lat=" + Host.LAT + "&lng=" + Host.LNG + "&radius=50", cb));
        // Builds a model from the first business in the live offers answer, at index 0.
        BusinessModel business = new BusinessModel(controller, answer.getJSONArray("businesses").getJSONObject(0), 0);
        business.GetUberPriceEstimates();
        List<?> estimates = business.priceEstimateList;
        float price = business.UberRideAmount;
        assertFalse(estimates.isEmpty());
        business.GetUberPriceEstimates();
        // assertSame: a second call at the same pickup point keeps the same list object rather
        // than asking again.
        assertSame(estimates, business.priceEstimateList);
        // Moving the pickup latitude makes the next call fetch a new list, and the expected amount
        // then rises.
        controller.latitude = 30.5;
        business.GetUberPriceEstimates();
        assertNotSame(estimates, business.priceEstimateList);
        assertTrue(business.UberRideAmount > price);
    }

    @Test
    public void laterFixesLeaveThePannedMapAndAnAnswerWithNoOffersLeavesNoMarkers() throws Exception {
        HomeActivity home = home(Host.device());
        Controller controller = (Controller) home.getApplication();
        GoogleMap map = showOffers(home);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(home);
        // a location fix as HomeActivity broadcasts it, then the user pans and the next fix comes
        broadcasts.sendBroadcast(new Intent("locationUpdate"));
        Host.waitFor(() -> true);
        int markers = map.getMarkers().size();
        map.performDrag(new LatLng(30.4, Host.LNG));
        broadcasts.sendBroadcast(new Intent("locationUpdate"));
        Host.waitFor(() -> true);
        // After the pan, a later fix must leave the camera where the user put it and the markers
        // unchanged.
        assertEquals(30.4, map.getCameraPosition().target.latitude, 0);
        assertEquals(markers, map.getMarkers().size());

        // offers asked for a point far from every business: none, and no marker of the earlier ones
        home.findViewById(R.id.menu_icon).performClick();
        Host.waitFor(() -> !controller.isLocationPick);
        // The point is dragged far north, and asking for offers there must empty businessModels
        // and remove every marker.
        map.performDrag(new LatLng(40.0, Host.LNG));
        Host.waitFor(() -> controller.latitude == 40.0);
        home.findViewById(R.id.showMarkersImage).performClick();
        Host.waitFor(() -> controller.businessModels.isEmpty());
        assertEquals(0, map.getMarkers().size());
    }

    /** How many receivers the app's local broadcast manager holds for the action. */
    static int receivers(String action) throws Exception {
        // Reads LocalBroadcastManager's private mActions map from action to receiver records by
        // reflection. An action never registered gives null, which counts as 0.
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        List<?> records = ((Map<?, List<?>>) actions.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()))).get(action);
        return records == null ? 0 : records.size();
    }

    /** Types the name into the places screen that the search bar opens; its result goes back. */
    private static int searchPlace(Activity pickup, View searchBar, String name) throws Exception {
        // The click starts the places screen for a result. The test builds that screen from the
        // same intent, types into the first child of its form and presses the second, waits for it
        // to finish, and delivers its code and intent back to the caller through receiveResult.
        searchBar.performClick();
        ShadowActivity.IntentForResult request = shadowOf(pickup).getNextStartedActivityForResult();
        Activity places = Robolectric.buildActivity(PlaceAutocompleteActivity.class, request.intent).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) places.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(name);
        form.getChildAt(1).performClick();
        Host.waitFor(places::isFinishing);
        shadowOf(pickup).receiveResult(request.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        return shadowOf(places).getResultCode();
    }

    /** A user's tap on the slider's tick. */
    private static void tap(DiscreteSlider slider, int tick) {
        float r = slider.getTickMarkRadius();
        // Ticks are evenly spaced between r and width - r. For example, with width 300, r 10 and 5
        // ticks the spacing is 280 / 4 = 70, so tick 2 sits at x = 150.
        float x = r + tick * (slider.getWidth() - 2 * r) / (slider.getTickMarkCount() - 1);
        long now = SystemClock.uptimeMillis();
        // A down and then an up at the same spot, 50 ms apart, at half the height, so the slider
        // reads a tap.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, slider.getHeight() / 2f, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, slider.getHeight() / 2f, 0));
    }

    /** The business of that name or marker among the offers shown. */
    static BusinessModel business(Controller controller, Object nameOrMarker) {
        for (BusinessModel b : controller.businessModels) {
            // The Object parameter lets one lookup take either a name, matched with equals, or a
            // marker, matched by identity. It returns null when nothing among the shown offers
            // matches.
            if (b.name.equals(nameOrMarker) || b.marker == nameOrMarker) {
                return b;
            }
        }
        return null;
    }

    /** The answer that the request gets from the server. */
    static JSONObject ask(Consumer<OnJsonCallBack> request) throws Exception {
        // The one-element array lets the lambda store the answer; waitFor returns it once it is
        // non-null.
        JSONObject[] answer = new JSONObject[1];
        request.accept(json -> answer[0] = json);
        return Host.waitFor(() -> answer[0]);
    }

    /** Taps "Show offers here" on the live offers map; the map once the offers are in. */
    static GoogleMap showOffers(HomeActivity home) throws Exception {
        // Gets the map before the click, from fragmentRight's child fragment manager.
        GoogleMap map = map(home.getSupportFragmentManager().findFragmentByTag("fragmentRight").getChildFragmentManager());
        home.findViewById(R.id.showMarkersImage).performClick();
        // Returns only once businessModels is non-empty, so it would keep waiting on an answer
        // with no offers.
        Host.waitFor(() -> !((Controller) home.getApplication()).businessModels.isEmpty());
        return map;
    }

    /** The map that the SupportMapFragment in find_offer_map hands out. */
    static GoogleMap map(FragmentManager fragments) throws Exception {
        GoogleMap[] map = new GoogleMap[1];
        Host.waitFor(() -> fragments.findFragmentById(R.id.find_offer_map) != null);
        ((SupportMapFragment) fragments.findFragmentById(R.id.find_offer_map)).getMapAsync(m -> map[0] = m);
        return Host.waitFor(() -> map[0]);
    }

    /** Forgets the activities started so far (the home screen also opens the Uber download prompt). */
    static void drain(Activity activity) {
        // Pops started intents until none remain; the loop body is empty because
        // getNextStartedActivity does the removing.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            continue;
        }
    }

    /** The users that the server keeps as subscribed to the business, in its answer for live or coming offers. */
    static String subscribers(Controller controller, String offers, String businessId) throws Exception {
        // Always asks around Host.LAT and Host.LNG with radius 50. The result is the subscribed
        // array as a string, which is "null" when the field is absent, and an AssertionError is
        // thrown when the business isn't in the answer.
        JSONArray businesses = ask(cb -> controller.getJsonFromURL("https://api.offerhub.example/v1/" + offers + "?lat="
                + Host.LAT + "&lng=" + Host.LNG + "&radius=50", cb)).getJSONArray("businesses");
        for (int i = 0; i < businesses.length(); i++) {
            if (businesses.getJSONObject(i).getString("_id").equals(businessId)) {
                return String.valueOf(businesses.getJSONObject(i).optJSONArray("subscribed"));
            }
        }
        throw new AssertionError(businessId + " not offered");
    }

    /** The home screen of a signed-in rider with an Uber session, started from the launcher as the app starts. */
    static HomeActivity home(Application app) throws Exception {
        // Signs in and sets the ride session before the launcher starts, then waits until the
        // launcher has started its next activity and follows it to HomeActivity.
        Host.signIn("+15125550142");
        ((Controller) app).setUberAccess(Host.uberToken());
        Activity splash = Robolectric.buildActivity(Host.launcher(app)).setup().get();
        Host.waitFor(() -> shadowOf(app).peekNextStartedActivity());
        return (HomeActivity) Host.follow(splash);
    }

}
