// Stand-in for the Uber rides client RidesService: an in-memory ride service shared by every instance.
package com.uber.sdk.rides.client.services;

import com.uber.sdk.rides.client.Session;
import com.uber.sdk.rides.client.SessionConfiguration;
import com.uber.sdk.rides.client.model.Driver;
import com.uber.sdk.rides.client.model.Location;
import com.uber.sdk.rides.client.model.PaymentMethod;
import com.uber.sdk.rides.client.model.PaymentMethodsResponse;
import com.uber.sdk.rides.client.model.PriceEstimate;
import com.uber.sdk.rides.client.model.PriceEstimatesResponse;
import com.uber.sdk.rides.client.model.Ride;
import com.uber.sdk.rides.client.model.RideReceipt;
import com.uber.sdk.rides.client.model.RideRequestParameters;
import com.uber.sdk.rides.client.model.SandboxProductRequestParameters;
import com.uber.sdk.rides.client.model.UserProfile;
import com.uber.sdk.rides.client.model.Vehicle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.mock.Calls;

/**
 * Every method answers at once with a completed Call built from local arithmetic and static maps
 * shared by all instances, instead of a Retrofit call over HTTP; the session is used only for the
 * host in surge bodies and to seed user ids.
 */
public class RidesService {

    // Products: name, base fare, per mile, per minute, minimum fare, vehicle model.
    private static final String[] NAMES = {"uberPOOL", "uberX", "uberXL"};
    private static final float[] BASE = {1.50f, 2.00f, 3.50f};
    private static final float[] PER_MILE = {0.80f, 1.10f, 1.90f};
    private static final float[] PER_MINUTE = {0.15f, 0.20f, 0.30f};
    private static final float[] MINIMUM = {5f, 6f, 8f};
    private static final String[] MODELS = {"Toyota Prius", "Toyota Camry", "Honda Pilot"};
    private static final String[] DRIVERS = {"Ana", "Ben", "Carla", "Dev", "Eli", "Farah"};
    private static final float MPH = 25f;
    private static final List<String> STATUSES =
            Arrays.asList("processing", "accepted", "arriving", "in_progress", "completed");

    // Sandbox state and rides, kept per product id / ride id for every service instance.
    private static final Map<String, Float> SURGE = new HashMap<>();
    private static final Map<String, Boolean> DRIVERS_AVAILABLE = new HashMap<>();
    private static final Map<String, String> PENDING_SURGE_ID = new HashMap<>();
    private static final Map<String, RideState> RIDES = new LinkedHashMap<>();

    private static class RideState {
        RideRequestParameters params;
        int product;
        float surge;
        boolean driversAvailable;
        String status = "processing";
    }

    private final Session<?> session;

    public RidesService(Session<?> session) {
        this.session = session;
    }

    public Call<PriceEstimatesResponse> getPriceEstimates(float startLatitude, float startLongitude,
                                                          float endLatitude, float endLongitude) {
        float miles = miles(startLatitude, startLongitude, endLatitude, endLongitude);
        List<PriceEstimate> prices = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            float surge = surge(productId(i));
            float fare = fare(i, miles) * surge;
            int low = (int) Math.floor(fare);
            int high = (int) Math.ceil(fare * 1.25f);
            prices.add(new PriceEstimate(productId(i), NAMES[i], "$" + low + "-" + high, "USD", low, high,
                    surge, seconds(miles), miles));
        }
        return Calls.response(new PriceEstimatesResponse(prices));
    }

    public Call<Void> updateSandboxProduct(String productId, SandboxProductRequestParameters parameters) {
        SURGE.put(productId, parameters.getSurgeMultiplier());
        DRIVERS_AVAILABLE.put(productId, parameters.getDriversAvailable());
        PENDING_SURGE_ID.remove(productId);
        return Calls.response((Void) null);
    }

    /** Surge above 1 answers 409 with a surge confirmation until a request carries its id. */
    public Call<Ride> requestRide(RideRequestParameters parameters) {
        String productId = parameters.getProductId();
        int product = Arrays.asList(NAMES).indexOf(productName(productId));
        // Product ids here are UUIDs derived from the three names, so an id taken from the live
        // products endpoint is not found and gives 404.
        if (product < 0) {
            return error(404, "not_found", "Product not found.");
        }
        float surge = surge(productId);
        // With surge above 1, a request goes through only when it resends the id from the latest
        // 409. No confirmation page has to be visited, unlike the live flow. Each rejected attempt
        // replaces the pending id, and updateSandboxProduct drops it.
        if (surge > 1f && (parameters.getSurgeConfirmationId() == null
                || !parameters.getSurgeConfirmationId().equals(PENDING_SURGE_ID.get(productId)))) {
            String id = UUID.randomUUID().toString();
            PENDING_SURGE_ID.put(productId, id);
            SessionConfiguration config = session.getSessionConfiguration();
            String host = config != null && config.getEnvironment() == SessionConfiguration.Environment.SANDBOX
                    ? "https://sandbox-api.uber.com" : "https://api.uber.com";
            String body = "{\"meta\":{\"surge_confirmation\":{\"href\":\"" + host + "/v1/surge-confirmations/" + id
                    + "\",\"surge_confirmation_id\":\"" + id + "\"}},\"errors\":[{\"status\":409,\"code\":\"surge\","
                    + "\"title\":\"Surge pricing is currently in effect for this product.\"}]}";
            return Calls.response(Response.<Ride>error(409, ResponseBody.create(MediaType.parse("application/json"), body)));
        }
        PENDING_SURGE_ID.remove(productId);
        RideState state = new RideState();
        state.params = parameters;
        state.product = product;
        state.surge = surge;
        state.driversAvailable = !Boolean.FALSE.equals(DRIVERS_AVAILABLE.get(productId));
        String rideId = UUID.randomUUID().toString();
        RIDES.put(rideId, state);
        return Calls.response(ride(rideId, state));
    }

    /** Each poll moves the ride one status on. */
    public Call<Ride> getRideDetails(String rideId) {
        RideState state = RIDES.get(rideId);
        if (state == null) {
            return error(404, "not_found", "Ride not found.");
        }
        // Each poll moves the status one step, from processing to completed, where the live
        // sandbox changes status only when it is set explicitly. With drivers marked unavailable,
        // the first poll gives no_drivers_available; after that indexOf is -1 and the status
        // stays.
        int step = STATUSES.indexOf(state.status);
        if (step >= 0 && step < STATUSES.size() - 1) {
            state.status = state.driversAvailable ? STATUSES.get(step + 1) : "no_drivers_available";
        }
        return Calls.response(ride(rideId, state));
    }

    public Call<Ride> getCurrentRide() {
        String id = currentRideId();
        return id == null ? RidesService.<Ride>error(404, "no_current_trip", "User is not currently on a trip.")
                : getRideDetails(id);
    }

    public Call<Void> cancelRide(String rideId) {
        RideState state = RIDES.get(rideId);
        if (state == null) {
            return error(404, "not_found", "Ride not found.");
        }
        state.status = "rider_canceled";
        return Calls.response(Response.<Void>success(204, null));
    }

    public Call<Void> cancelCurrentRide() {
        String id = currentRideId();
        return id == null ? RidesService.<Void>error(404, "no_current_trip", "User is not currently on a trip.")
                : cancelRide(id);
    }

    /** The receipt of a completed ride, from its distance, duration, product rates and surge. */
    public Call<RideReceipt> getRideReceipt(String rideId) {
        RideState state = RIDES.get(rideId);
        if (state == null || !"completed".equals(state.status)) {
            return error(404, "not_found", "Receipt not found.");
        }
        int p = state.product;
        float miles = miles(state.params);
        int seconds = seconds(miles);
        List<RideReceipt.Charge> charges = new ArrayList<>();
        charges.add(new RideReceipt.Charge("Base Fare", BASE[p], "base_fare"));
        charges.add(new RideReceipt.Charge("Distance", round(PER_MILE[p] * miles), "distance"));
        charges.add(new RideReceipt.Charge("Time", round(PER_MINUTE[p] * seconds / 60f), "time"));
        float subtotal = fare(p, miles);
        float metered = round(BASE[p] + round(PER_MILE[p] * miles) + round(PER_MINUTE[p] * seconds / 60f));
        if (subtotal > metered) {
            charges.add(new RideReceipt.Charge("Minimum Fare Adjustment", round(subtotal - metered), "minimum"));
        }
        if (state.surge > 1f) {
            charges.add(new RideReceipt.Charge("Surge x" + state.surge, round(subtotal * (state.surge - 1f)), "surge"));
        }
        float total = round(subtotal * state.surge);
        String duration = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        return Calls.response(new RideReceipt(rideId, charges, money(subtotal), money(total), null, "USD",
                duration, String.format(Locale.US, "%.2f", miles), "miles"));
    }

    public Call<UserProfile> getUserProfile() {
        // Profile and payment method ids are name-based UUIDs of the session token, so one token
        // always gives the same rider.
        String uuid = userId("profile");
        return Calls.response(new UserProfile("Sandbox", "Rider", "rider-" + uuid.substring(0, 8) + "@example.com",
                null, uuid));
    }

    public Call<PaymentMethodsResponse> getPaymentMethods() {
        List<PaymentMethod> methods = Arrays.asList(
                new PaymentMethod(userId("cash"), "cash", "Cash"),
                new PaymentMethod(userId("paypal"), "paypal", "PayPal"));
        return Calls.response(new PaymentMethodsResponse(methods, methods.get(0).getPaymentMethodId()));
    }

    private static Ride ride(String rideId, RideState state) {
        int step = STATUSES.indexOf(state.status);
        if (step < 1) {
            return new Ride(rideId, state.status, null, null, null);
        }
        RideRequestParameters p = state.params;
        float pickLat = p.getPickupLatitude(), pickLng = p.getPickupLongitude();
        float dropLat = p.getDropoffLatitude(), dropLng = p.getDropoffLongitude();
        // The car comes from a little north-east of the pickup, then drives to the drop-off.
        float[][] track = {{pickLat + 0.01f, pickLng + 0.01f}, {pickLat, pickLng},
                {(pickLat + dropLat) / 2, (pickLng + dropLng) / 2}, {dropLat, dropLng}};
        float[] at = track[step - 1];
        // Heading: towards the next point, or along the last leg once there.
        float[] from = step == 4 ? track[2] : at;
        float[] to = track[Math.min(step, 3)];
        int bearing = (int) Math.round((Math.toDegrees(Math.atan2(
                (to[1] - from[1]) * Math.cos(Math.toRadians(from[0])), to[0] - from[0])) + 360) % 360);
        // Driver, phone number and plate come from the ride id's hash rather than being assigned,
        // so every poll of one ride shows the same driver and car.
        int h = Math.abs(rideId.hashCode());
        Driver driver = new Driver(DRIVERS[h % DRIVERS.length], String.format(Locale.US, "+1555%07d", h % 10000000),
                null, 4.5f + h % 6 / 10f);
        Vehicle vehicle = new Vehicle(MODELS[state.product],
                String.format(Locale.US, "%d%c%c%c%03d", h % 9 + 1, 'A' + h % 26, 'A' + h / 26 % 26, 'A' + h / 676 % 26, h % 1000));
        return new Ride(rideId, state.status, driver, vehicle, new Location(at[0], at[1], bearing));
    }

    private static String currentRideId() {
        String id = null;
        for (Map.Entry<String, RideState> e : RIDES.entrySet()) {
            if (STATUSES.indexOf(e.getValue().status) >= 0 && !"completed".equals(e.getValue().status)) {
                id = e.getKey();
            }
        }
        return id;
    }

    private static <T> Call<T> error(int code, String errorCode, String title) {
        String body = "{\"errors\":[{\"status\":" + code + ",\"code\":\"" + errorCode + "\",\"title\":\"" + title + "\"}]}";
        return Calls.response(Response.<T>error(code, ResponseBody.create(MediaType.parse("application/json"), body)));
    }

    private String userId(String what) {
        return UUID.nameUUIDFromBytes((session.getToken() + what).getBytes()).toString();
    }

    private static String productId(int product) {
        return UUID.nameUUIDFromBytes(NAMES[product].getBytes()).toString();
    }

    private static String productName(String productId) {
        for (int i = 0; i < NAMES.length; i++) {
            if (productId(i).equals(productId)) {
                return NAMES[i];
            }
        }
        return null;
    }

    private static float surge(String productId) {
        Float surge = SURGE.get(productId);
        return surge == null ? 1f : surge;
    }

    /** Fare before surge: base + distance + time, at least the minimum. */
    private static float fare(int product, float miles) {
        return Math.max(MINIMUM[product], round(BASE[product] + round(PER_MILE[product] * miles)
                + round(PER_MINUTE[product] * seconds(miles) / 60f)));
    }

    private static int seconds(float miles) {
        return Math.round(miles / MPH * 3600);
    }

    private static float miles(RideRequestParameters p) {
        return miles(p.getPickupLatitude(), p.getPickupLongitude(), p.getDropoffLatitude(), p.getDropoffLongitude());
    }

    /** Great-circle distance in miles. */
    private static float miles(float lat1, float lng1, float lat2, float lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return round((float) (2 * 3958.8 * Math.asin(Math.sqrt(a))));
    }

    private static float round(float value) {
        return Math.round(value * 100) / 100f;
    }

    private static String money(float value) {
        return String.format(Locale.US, "$%.2f", value);
    }
}
