/*
 * Checks the rules under the screens: BusinessModel's distance and parsing, date formatting into
 * the device's zone, the directions parser, Utility's preference helpers, a redeem through the
 * claims screen and the Controller's ride status broadcasts. Tests that change the default Locale
 * or TimeZone put the original back in finally, because the defaults are process-wide. The redeem
 * and ride tests use the server and Uber sandbox through Host, as RideTest does.
 */
package com.dalrilia.freebird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dalrilia.freebird.activities.RideCompleteActivity;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.fragments.MyOffersFragment;
import com.dalrilia.freebird.model.BusinessModel;
import com.dalrilia.freebird.model.MyOffersModel;
import com.dalrilia.freebird.model.PaymentHistory;
import com.dalrilia.freebird.model.UberRideEstimatedPrice;
import com.dalrilia.freebird.model.UserModel;
import com.dalrilia.freebird.utils.PathJSONParser;
import com.dalrilia.freebird.utils.Utility;
import com.uber.sdk.rides.client.model.Ride;
import com.uber.sdk.rides.client.model.RideRequestParameters;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The rules behind the screens: distances, dates, routes, preferences and the ride's statuses. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void distancesAreInMilesAndServerDatesShowInTheDevicesZone() throws Exception {
        Controller controller = device();
        controller.latitude = Host.LAT;
        controller.longitude = Host.LNG;
        // A business one degree of latitude north of the user: 69.09 miles, rounded as the model keeps it.
        JSONObject north = new JSONObject().put("loc", new JSONArray().put(Host.LNG).put(Host.LAT + 1))
                .put("businesstypeid", new JSONObject()).put("offers", new JSONArray());
        // A delta of 0 demands the exact kept value, so the model's rounding to two decimals is
        // part of the rule.
        assertEquals(69.09, new BusinessModel(controller, north, 0).distance, 0);
        // One without a category or offers, with decimal corners, on a device that writes decimals with a comma.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            BusinessModel bare = new BusinessModel(controller, new JSONObject().put("loc", north.get("loc"))
                    .put("coordinates", new JSONArray().put(new JSONObject().put("lat", 30.27).put("lng", -97.74))), 0);
            // Under a comma-decimal locale the distance must still come out as 69.09, and the
            // coordinates must still parse.
            assertEquals(69.09, bare.distance, 0);
            // A coordinates entry is read into coordinatesArrayList with its own lat and lng.
            assertEquals(-97.74, bare.coordinatesArrayList.get(0).lng, 0);
        } finally {
            Locale.setDefault(locale);
        }
        // The surge multiplier is read from the "surge_multiplier" key.
        assertEquals(1.5, new UberRideEstimatedPrice(new JSONObject().put("surge_multiplier", 1.5)).getSurge_multiplier(), 0);
        // A user without a profile, and a profile without its parts, still load what follows them.
        UserModel user = new UserModel();
        // Without a "profile" key, setData still reads totalAvailableOffers; with an empty profile
        // it also reads it.
        user.setData(new JSONObject().put("totalAvailableOffers", 2));
        assertEquals(2, user.totalAvailableOffers);
        user.setData(new JSONObject().put("profile", new JSONObject()).put("totalAvailableOffers", 3));
        assertEquals(3, user.totalAvailableOffers);

        TimeZone zone = TimeZone.getDefault();
        // This zone is UTC-6 in winter and UTC-5 in summer, which gives both cases below a fixed
        // offset.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
        try {
            // A claim's date as the server writes it, in UTC with "Z" or "+0000", as MyOffersModel shows it.
            for (String utc : new String[]{"2017-03-05T14:07:09.000Z", "2017-03-05T14:07:09.000+0000"}) {
                // Both UTC suffixes must parse alike. At UTC-6, 14:07 UTC shows as 08:07 AM.
                assertEquals("03/05/17,08:07 AM", new MyOffersModel(new JSONObject().put("date_created", utc)).date_created);
            }
            // A payout's date, as PaymentHistoryAdapter shows it.
            PaymentHistory payment = new PaymentHistory(new JSONObject().put("date_created", "2020-01-02T03:04:05.000Z")
                    .put("transaction", new JSONObject()));
            // 03:04 UTC at UTC-6 falls on the previous evening, 09:04 PM of the day before. The
            // output puts a space after the comma, unlike MyOffersModel's format.
            assertEquals("01/01/20, 09:04 PM", Utility.getCreated(payment.timeString));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theDirectionsParserDecodesEachStepsPolylineInOrder() throws Exception {
        Controller controller = device();
        // The request DetailActivity sends, from the user to a business.
        JSONObject[] answer = new JSONObject[1];
        // getJsonFromURL answers through its callback, so the result is handed out through an
        // array and waited for.
        controller.getJsonFromURL("https://maps.googleapis.com/maps/api/directions/json?origin=" + Host.LAT + "," + Host.LNG
                + "&destination=30.29503,-97.74872&key=k", json -> answer[0] = json);
        JSONObject directions = Host.waitFor(() -> answer[0]);
        List<List<HashMap<String, String>>> routes = new PathJSONParser().parse(directions);
        // The parser yields one list of points per route.
        assertEquals(1, routes.size());
        List<double[]> expected = new ArrayList<>();
        JSONArray steps = directions.getJSONArray("routes").getJSONObject(0).getJSONArray("legs").getJSONObject(0).getJSONArray("steps");
        // Builds the expected path: for each step in order, its start point and then its end
        // point.
        for (int i = 0; i < steps.length(); i++) {
            for (String end : new String[]{"start_location", "end_location"}) {
                JSONObject at = steps.getJSONObject(i).getJSONObject(end);
                expected.add(new double[]{at.getDouble("lat"), at.getDouble("lng")});
            }
        }
        List<HashMap<String, String>> path = routes.get(0);
        // The parser must give exactly two points per step, in step order, each within 1e-5
        // degrees of the step's start or end.
        assertEquals(expected.size(), path.size());
        for (int i = 0; i < path.size(); i++) {
            assertEquals(expected.get(i)[0], Double.parseDouble(path.get(i).get("lat")), 1e-5);
            assertEquals(expected.get(i)[1], Double.parseDouble(path.get(i).get("lng")), 1e-5);
        }
    }

    @Test
    public void preferencesKeepEachKindUntilClearedAndARedeemForgetsTheKeptOffer() throws Exception {
        Controller controller = device();
        Utility.setStringPreferences(controller, "name", "Dana");
        Utility.setBooleanPreferences(controller, "flag", true);
        Utility.setIntegerPreferences(controller, "count", 3);
        assertEquals("Dana", Utility.getStringPreferences(controller, "name"));
        assertTrue(Utility.getBooleanPreferences(controller, "flag"));
        assertEquals(3, Utility.getIntegerPreferences(controller, "count"));
        // After a clear, each getter falls back to its default: null for a string, false for a
        // boolean and 0 for an int.
        Utility.clearAllSharedPreferences(controller);
        assertNull(Utility.getStringPreferences(controller, "name"));
        assertFalse(Utility.getBooleanPreferences(controller, "flag"));
        assertEquals(0, Utility.getIntegerPreferences(controller, "count"));

        // A ride with an offer, kept as Controller keeps it when the ride ends, then redeemed from the claim list.
        String user = Host.signIn("+15125558203").getString("_id");
        // Asks the server for the signed-in user's pending ride at business b12 and keeps its id.
        String ride = Host.server("/v1/rideinfo", "userid=" + user + "&businessid=b12").getJSONObject("data").getString("_id");
        controller.OfferId = ride;
        // The offer id is set in both places where the Controller keeps it when a ride ends.
        Utility.setStringPreferences(controller, "OfferId", ride);
        // MyOffersFragment is built here as an activity; the redeem finishes it.
        MyOffersFragment claims = Robolectric.buildActivity(MyOffersFragment.class).setup().get();
        controller.selectOffer = new MyOffersModel(Host.server("/v1/getrideinfo?id=" + ride, null).getJSONObject("data"));
        claims.offerRedem();
        Host.waitFor(claims::isFinishing);
        assertNull(Utility.getStringPreferences(controller, "OfferId"));
        // The redeem clears the preference to null but leaves the Controller's OfferId as an empty
        // string, not null.
        assertEquals("", controller.OfferId);
        // The profile it reloads holds the cash back.
        Host.waitFor(() -> UserModel.getInstance().cashBalance == 10);
    }

    /**
     * Runs one sandbox ride to its end and a second that is cancelled straight away. It records
     * the status the Controller holds at each "rideStatus" broadcast.
     */
    @Test
    public void aRideBroadcastsEachStatusUntilItEndsOrIsCancelled() throws Exception {
        Controller controller = device();
        Host.signIn("+15125558204");
        controller.latitude = Host.LAT;
        controller.longitude = Host.LNG;
        // businesstypeid=0 lists every nearby business; the first one is the ride's destination.
        JSONObject business = Host.server("/v1/liveoffers?businesstypeid=0&lat=" + Host.LAT + "&lng=" + Host.LNG + "&radius=50", null)
                .getJSONArray("businesses").getJSONObject(0);
        controller.rideBusinessModel = new BusinessModel(controller, business, 0);
        controller.setUberAccess(Host.uberToken());

        List<Integer> statuses = new ArrayList<>();
        LocalBroadcastManager.getInstance(controller).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Records the Controller's status as it stands when each broadcast arrives, since
                // the broadcast is not read for a status.
                statuses.add(controller.RideStatus);
            }
        }, new IntentFilter("rideStatus"));
        // The Uber request and price calls take float coordinates.
        float lat = (float) Host.LAT, lng = (float) Host.LNG, toLat = (float) controller.rideBusinessModel.lat,
                toLng = (float) controller.rideBusinessModel.lng;
        // The ride uses the product of the first price estimate on the route.
        RideRequestParameters trip = new RideRequestParameters.Builder().setPickupCoordinates(lat, lng)
                .setDropoffCoordinates(toLat, toLng).setProductId(controller.rideService
                        .getPriceEstimates(lat, lng, toLat, toLng).execute().body().getPrices().get(0).getProductId()).build();
        // A no-op callback: the statuses arrive through broadcasts, not through the request's
        // response.
        Callback<Ride> none = new Callback<Ride>() {
            @Override
            public void onResponse(Call<Ride> call, Response<Ride> response) {
            }

            @Override
            public void onFailure(Call<Ride> call, Throwable t) {
            }
        };
        controller.makeRideRequest(trip, none);
        Host.waitFor(() -> statuses.contains(5));
        // Status 2 is broadcast twice before 3 and 4, and 5 ends the ride.
        assertEquals(Arrays.asList(2, 2, 3, 4, 5), statuses);
        // The ended ride is kept as the active offer, and its claim screen opens.
        Intent next = Host.waitFor(() -> shadowOf(controller).getNextStartedActivity());
        assertEquals(RideCompleteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(controller.OfferId, Utility.getStringPreferences(controller, "OfferId"));
        // The ended ride's offer id is stored in preferences and in the shared UserModel's offer
        // alike.
        assertEquals(controller.OfferId, UserModel.getInstance().myOffer.offerId);

        statuses.clear();
        controller.makeRideRequest(trip, none);
        // Cancelling right after the request leaves only 2 followed by 6.
        controller.cancelRide();
        Host.waitFor(() -> statuses.contains(6));
        // Ten seconds of main-looper time let any late status arrive, so the exact list below also
        // proves that none came after the cancel.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(2, 6), statuses);
    }

    private static Controller device() throws Exception {
        return (Controller) Host.device();
    }

}
