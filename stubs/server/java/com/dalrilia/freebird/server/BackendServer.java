// Stand-in for the app's own back end and for the Google geocode/directions, Uber/Stripe OAuth and file storage services it calls.
package com.dalrilia.freebird.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Answers every path the app calls, whatever the host name. State lives in memory; businesses,
 * categories and settings come from seed.json on the class path. Answers are JSON objects, in
 * which "{base}" stands for this server's address as the caller reached it.
 */
public class BackendServer {

    private static final Map<String, String> NESTED = new HashMap<>();

    static {
        for (String k : new String[]{"line1", "city", "state"}) NESTED.put(k, "address");
        for (String k : new String[]{"year", "month", "day"}) NESTED.put(k, "dob");
        for (String k : new String[]{"home", "work"}) NESTED.put(k, "phone");
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final JSONObject seed;
    private final JSONArray businesses;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final List<JSONObject> rides = new ArrayList<>();
    private final List<JSONObject> payments = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, JSONObject> grants = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 1000;
    private String uberRedirect;

    private BackendServer() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/seed.json")) {
            seed = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            businesses = seed.getJSONArray("businesses");
        } catch (JSONException e) {
            throw new IOException(e);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    public static BackendServer start() throws IOException {
        BackendServer server = new BackendServer();
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            boolean get = ex.getRequestMethod().equals("GET");
            if (path.startsWith("/uploads/")) {
                synchronized (this) {
                    if (!get) uploads.put(path, body);
                    else body = uploads.get(path);
                }
                if (!get) send(ex, 200, "application/json", ok("Uploaded").put("url", base + path).toString());
                else if (body != null) send(ex, 200, URLConnection.guessContentTypeFromName(path), body);
                else send(ex, 404, "application/json", fail("Not found").toString());
                return;
            }
            if (path.startsWith("/photos/") || path.equals("/maps/api/staticmap")) {
                // Every static map is a 64 by 64 PNG of one colour taken from path and query, and
                // size, markers and every other option are ignored, unlike the Maps Static API,
                // which draws the requested map at the requested size.
                send(ex, 200, "image/png", image(path + ex.getRequestURI().getRawQuery()));
                return;
            }
            // The web site's pages: "/" and the terms and privacy pages, plain HTML from site/ on the class path.
            InputStream page = get ? BackendServer.class.getResourceAsStream("/site" + (path.isEmpty() ? "/index" : path) + ".html") : null;
            if (page != null) {
                try (InputStream in = page) {
                    send(ex, 200, "text/html; charset=utf-8", readAll(in));
                }
                return;
            }
            JSONObject p = params(ex.getRequestURI().getRawQuery(), body, ex.getRequestHeaders().getFirst("Content-Type"));
            JSONObject answer;
            synchronized (this) {
                answer = answer(path, p);
            }
            if (answer != null && answer.has("redirect")) {
                ex.getResponseHeaders().set("Location", answer.getString("redirect"));
                send(ex, 302, "application/json", answer.toString());
            } else if (answer == null) {
                send(ex, 404, "application/json", fail("Not found").toString());
            } else {
                send(ex, 200, "application/json", answer.toString().replace("{base}", base));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", "{\"success\":false,\"message\":\"Server error\"}");
        }
    }

    private JSONObject answer(String path, JSONObject p) throws JSONException {
        switch (path) {
            case "/v1/signin":
                return p.has("mobile_login") ? mobileSignin(p) : emailSignin(p);
            case "/v1/signup":
                return signup(p);
            case "/v1/socialsignin":
                return socialSignin(p);
            case "/v1/userdetails":
                return users.containsKey(p.optString("userid")) ? ok("User found").put("data", user(p.optString("userid"))) : fail("User not found");
            case "/v1/liveoffers":
                return offers(p, 1);
            case "/v1/offers":
                return offers(p, 0);
            case "/v1/getcategories":
                return categories();
            case "/v1/globalsettings":
                // An operator's request with values changes them; the app's plain GET has none.
                merge(p, seed.getJSONObject("settings"));
                return ok("Settings").put("data", seed.getJSONObject("settings"));
            case "/v1/getmyoffers":
                return myOffers(p.optString("userid"));
            case "/v1/getrideinfo":
                return ride(p.optString("id")) == null ? fail("No ride found for this offer") : ok("Ride found").put("data", populate(ride(p.optString("id"))));
            case "/v1/rideinfo":
                return saveRide(p);
            case "/v1/redeemoffer":
                return removeRide(p);
            case "/v1/offer/redeem":
                return redeem(p);
            case "/v1/userPayout":
                return addPayout(p);
            case "/v1/user/withdraw":
                return withdraw(p);
            case "/v1/userpayout":
                return paymentHistory(p.optString("userid"));
            case "/maps/api/geocode/json":
                // The key parameter and any language or region options are ignored here, while
                // Google's Geocoding API refuses requests that lack a valid key.
                return p.has("address") ? geocode(p.getString("address")) : geocode(point(p.optString("latlng")));
            case "/maps/api/directions/json":
                return directions(point(p.optString("origin")), point(p.optString("destination")));
            case "/oauth/v2/authorize":
            case "/oauth/authorize":
                return authorize(path, p);
            case "/oauth/v2/token":
            case "/oauth/token":
                return token(p);
        }
        String[] seg = path.split("/");
        // Uber's surge page: accepting sends the browser to the app's registered redirect with the confirmation id.
        if (path.startsWith("/v1/surge-confirmations/") && seg.length == 4 && uberRedirect != null)
            return ok("Surge accepted").put("redirect", uberRedirect + "?surge_confirmation_id=" + seg[3]);
        if (path.startsWith("/v1/user/") && seg.length == 4)
            return updateUser(seg[3], p);
        if (path.matches("/v1/(un)?subscribe/business/[^/]+/[^/]+"))
            return subscribe(seg[2].equals("subscribe"), seg[4], seg[5]);
        return null;
    }

    // ---- users

    private JSONObject newUser(JSONObject p) throws JSONException {
        String id = "u" + nextId++;
        JSONArray picture = new JSONArray();
        if (!p.optString("photopath").isEmpty()) picture.put(p.optString("photopath"));
        JSONObject profile = new JSONObject().put("name", p.optString("name")).put("picture", picture)
                .put("dob", new JSONObject()).put("address", new JSONObject()).put("phone", new JSONObject());
        JSONObject user = new JSONObject().put("_id", id).put("email", p.optString("email")).put("mobile", "")
                .put("payouts", new JSONArray()).put("stripe_status", "unverified").put("ride_count", 0).put("cashBalance", 0)
                .put("roles", new JSONArray().put(p.optString("userType").isEmpty() ? "rider" : p.optString("userType")))
                .put("source", p.optString("source", "freebird")).put("date_created", date(true)).put("profile", profile);
        users.put(id, user);
        return user;
    }

    private JSONObject user(String id) throws JSONException {
        int live = 0;
        for (JSONObject b : list(businesses))
            for (JSONObject o : list(b.getJSONArray("offers")))
                if (o.getInt("status") == 1 && o.getInt("rides") > 0) live++;
        return users.get(id).put("totalAvailableOffers", live);
    }

    private JSONObject findUser(String key, String value) throws JSONException {
        for (JSONObject u : users.values())
            if (!value.isEmpty() && value.equalsIgnoreCase(u.optString(key))) return u;
        return null;
    }

    private JSONObject signedIn(JSONObject u, JSONObject p, String message) throws JSONException {
        u.put("devicetoken", p.optString("devicetoken")).put("devicetype", p.optString("devicetype", "android"));
        return ok(message).put("data", user(u.getString("_id")));
    }

    private JSONObject mobileSignin(JSONObject p) throws JSONException {
        String mobile = p.getString("mobile_login");
        if (!mobile.matches("\\+\\d{8,15}")) return fail("Please enter a valid mobile number");
        JSONObject u = findUser("mobile", mobile);
        if (u == null) u = newUser(p).put("mobile", mobile);
        u.put("sms_verification_code", 1000 + random.nextInt(9000));
        return signedIn(u, p, "Verification code sent to " + mobile);
    }

    private JSONObject emailSignin(JSONObject p) throws JSONException {
        JSONObject u = findUser("email", p.optString("email"));
        if (u == null || !p.optString("password").equals(passwords.get(u.getString("_id"))))
            return fail("Invalid email or password");
        return signedIn(u, p, "Signed in");
    }

    private JSONObject signup(JSONObject p) throws JSONException {
        String email = p.optString("email").trim();
        if (!email.contains("@") || p.optString("password").isEmpty()) return fail("Please enter an email and a password");
        if (findUser("email", email) != null) return fail("This email is already registered");
        JSONObject u = newUser(p);
        passwords.put(u.getString("_id"), p.getString("password"));
        return signedIn(u, p, "Signed up");
    }

    private JSONObject socialSignin(JSONObject p) throws JSONException {
        String socialid = p.optString("socialid");
        if (socialid.isEmpty())
            return fail("Sign-in failed").put("data", new JSONObject().put("msg", "Sign-in failed: no account id"));
        JSONObject u = findUser("socialid", socialid);
        if (u == null) u = findUser("email", p.optString("email"));
        if (u == null) u = newUser(p);
        u.put("socialid", socialid).put("source", p.optString("source"));
        return signedIn(u, p, "Signed in");
    }

    private JSONObject updateUser(String id, JSONObject p) throws JSONException {
        JSONObject u = users.get(id);
        if (u == null) return fail("User not found");
        if (p.optString("update_type").equals("delete_device_token")) {
            u.put("devicetoken", "");
            return ok("Device token removed").put("data", user(id));
        }
        JSONObject profile = u.getJSONObject("profile");
        for (String key : keys(p)) {
            JSONObject value = object(p, key);
            if (key.equals("email") || key.equals("mobile")) u.put(key, p.get(key));
            else if (value != null && profile.optJSONObject(key) != null) merge(value, profile.getJSONObject(key));
            else if (NESTED.containsKey(key)) profile.getJSONObject(NESTED.get(key)).put(key, p.get(key));
            else if (key.equals("picture")) profile.put(key, new JSONArray().put(p.get(key)));
            else if (!key.equals("userid")) profile.put(key, p.get(key));
        }
        if (!profile.optString("name").isEmpty() && !profile.getJSONObject("address").optString("line1").isEmpty())
            u.put("stripe_status", "verified");
        return ok("Profile updated").put("data", user(id));
    }

    // ---- businesses and offers

    private JSONObject offers(JSONObject p, int status) throws JSONException {
        double lat = p.optDouble("lat"), lng = p.optDouble("lng"), radius = p.optDouble("radius", 50);
        if (Double.isNaN(lat) || Double.isNaN(lng)) return fail("Your location is not known yet");
        String type = p.optString("businesstypeid", "0");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject b : list(businesses)) {
            if (!type.equals("0") && !type.isEmpty() && !type.equals(b.getJSONObject("businesstypeid").getString("_id"))) continue;
            JSONArray offers = new JSONArray();
            for (JSONObject o : list(b.getJSONArray("offers")))
                if (o.getInt("status") == status) offers.put(o);
            double miles = miles(lat, lng, b);
            if (offers.length() > 0 && miles <= radius)
                found.add(new JSONObject(b.toString()).put("offers", offers).put("distance", miles));
        }
        found.sort((a, b) -> Double.compare(a.optDouble("distance"), b.optDouble("distance")));
        return ok(found.size() + " businesses found").put("businesses", new JSONArray(found));
    }

    private JSONObject categories() throws JSONException {
        JSONArray out = new JSONArray();
        out.put(new JSONObject().put("_id", "0").put("name", "All").put("businesscount", String.valueOf(businesses.length()))
                .put("photourl", "{base}/photos/all.png"));
        for (JSONObject c : list(seed.getJSONArray("categories"))) {
            int count = 0;
            for (JSONObject b : list(businesses))
                if (b.getJSONObject("businesstypeid").getString("_id").equals(c.getString("_id"))) count++;
            out.put(new JSONObject(c.toString()).put("businesscount", String.valueOf(count)));
        }
        return ok("Categories").put("categories", out);
    }

    private JSONObject subscribe(boolean on, String uid, String bid) throws JSONException {
        JSONObject b = business(bid);
        if (b == null || !users.containsKey(uid)) return fail("Business or user not found");
        JSONArray list = b.optJSONArray("subscribed");
        JSONArray kept = new JSONArray();
        for (int i = 0; list != null && i < list.length(); i++)
            if (!list.getString(i).equals(uid)) kept.put(list.getString(i));
        if (on) kept.put(uid);
        b.put("subscribed", kept);
        return ok(on ? "You will be notified of offers from " + b.getString("name") : "Unsubscribed");
    }

    private JSONObject business(String id) throws JSONException {
        for (JSONObject b : list(businesses))
            if (b.getString("_id").equals(id)) return b;
        return null;
    }

    private JSONObject offer(String id) throws JSONException {
        for (JSONObject b : list(businesses))
            for (JSONObject o : list(b.getJSONArray("offers")))
                if (o.getString("_id").equals(id)) return o;
        return null;
    }

    // ---- rides with an offer (claims)

    private JSONObject ride(String id) {
        for (JSONObject r : rides)
            if (r.optString("_id").equals(id)) return r;
        return null;
    }

    private JSONObject populate(JSONObject r) throws JSONException {
        JSONObject b = business(r.getString("businessesid")), o = offer(r.getString("offerid"));
        return new JSONObject(r.toString())
                .put("businessesid", new JSONObject().put("_id", b.get("_id")).put("name", b.get("name")).put("address", b.get("address")).put("photos", b.get("photos")))
                .put("offerid", new JSONObject().put("_id", o.get("_id")).put("title", o.get("title")).put("amount", o.get("amount")).put("types", o.get("types")));
    }

    private JSONObject myOffers(String uid) throws JSONException {
        if (!users.containsKey(uid)) return fail("User not found");
        JSONArray out = new JSONArray();
        for (int i = rides.size() - 1; i >= 0; i--)
            if (rides.get(i).getString("userid").equals(uid)) out.put(populate(rides.get(i)));
        return ok(out.length() + " offers").put("offers", out);
    }

    /** Creates a ride to a business with its offer (no "id"), or updates ride "id". */
    private JSONObject saveRide(JSONObject p) throws JSONException {
        JSONObject r = ride(p.optString("id"));
        if (r == null) {
            JSONObject b = business(p.optString("businessid"));
            if (!users.containsKey(p.optString("userid")) || b == null) return fail("User or business not found");
            JSONObject o = p.has("offerid") ? offer(p.getString("offerid")) : b.getJSONArray("offers").getJSONObject(0);
            if (o == null || !o.getString("businessid").equals(b.getString("_id"))) return fail("Offer not found");
            r = new JSONObject().put("_id", "r" + nextId++).put("userid", p.getString("userid")).put("businessesid", b.get("_id"))
                    .put("offerid", o.get("_id")).put("ride_status", "pending").put("date_created", date(false));
            rides.add(r);
        }
        if (p.has("ride_info")) r.put("ride_info", p.get("ride_info").toString());
        if (p.has("ride_status")) r.put("ride_status", p.getString("ride_status"));
        if (object(p, "uber_receipt") != null) r.put("uber_receipt", object(p, "uber_receipt"));
        return ok("Ride saved").put("data", populate(r));
    }

    private JSONObject removeRide(JSONObject p) throws JSONException {
        JSONObject r = ride(p.optString("rideid"));
        if (r == null || !r.getString("userid").equals(p.optString("userid")) || r.getString("ride_status").equals("redeemed"))
            return fail("No active offer found");
        rides.remove(r);
        return ok("Offer removed");
    }

    private JSONObject redeem(JSONObject p) throws JSONException {
        JSONObject r = ride(p.optString("ride_id"));
        if (r == null) return fail("No ride found for this offer");
        if (!r.getString("ride_status").equalsIgnoreCase("pending")) return fail("This cash back was already claimed");
        JSONObject o = offer(r.getString("offerid")), u = users.get(r.getString("userid"));
        if (o.getJSONArray("types").length() > 0 && p.optString("s3url").isEmpty()) return fail("Please upload your receipt");
        r.put("ride_status", "redeemed").put("total_amount_spent", p.optString("total_amount_spent"))
                .put("rider_count", p.optString("rider_count")).put("s3url", p.optString("s3url"));
        u.put("cashBalance", u.getDouble("cashBalance") + o.getInt("amount")).put("ride_count", u.getInt("ride_count") + 1);
        o.put("rides_redeemed", o.optInt("rides_redeemed") + 1).put("rides", Math.max(0, o.getInt("rides") - 1));
        return ok("$" + o.getInt("amount") + " cash back added").put("data", user(u.getString("_id")));
    }

    // ---- payouts

    private JSONObject addPayout(JSONObject p) throws JSONException {
        JSONObject u = users.get(p.optString("userid"));
        String type = p.optString("accountType");
        JSONObject payout = object(p, type);
        if (u == null || payout == null) return fail("Payout account details are missing");
        payout.put("accountType", type);
        JSONArray kept = new JSONArray();
        for (JSONObject old : list(u.getJSONArray("payouts")))
            if (!old.optString("id").equals(payout.optString("id"))) kept.put(old);
        u.put("payouts", kept.put(payout));
        if (type.equals("stripe")) u.put("stripe_id", payout.optString("id"));
        return ok("Payout account added").put("data", user(u.getString("_id")));
    }

    private JSONObject withdraw(JSONObject p) throws JSONException {
        JSONObject u = users.get(p.optString("userid"));
        if (u == null) return fail("User not found");
        JSONObject payout = object(p, "payout");
        if (payout == null) payout = u.getJSONArray("payouts").optJSONObject(0);
        double amount = p.optDouble("amount", 0), balance = u.getDouble("cashBalance");
        String limit = seed.getJSONObject("settings").getString("withdraw_limit");
        if (payout == null) return fail("Please add payout account for withdraw funds");
        if (!(amount > 0)) return fail("Please enter some amount.");
        if (amount > Double.parseDouble(limit)) return fail("Cannot exceed maximum withdrawal amount of $" + limit);
        if (amount > balance) return fail("No sufficient balance");
        u.put("cashBalance", balance - amount);
        String bank = payout.optString("bankname", "Stripe"), account = payout.optString("account");
        String to = account.isEmpty() ? bank : bank + " \u2022\u2022\u2022 " + account.substring(Math.max(0, account.length() - 4));
        payments.add(new JSONObject().put("_id", "p" + nextId++).put("userid", u.get("_id")).put("amount", amount).put("date_created", date(true))
                .put("transaction", new JSONObject().put("description", "Withdrawal to " + to).put("destination", payout.optString("id"))
                        .put("recipient", bank).put("status", "paid")));
        return ok("$" + JSONObject.numberToString(amount) + " is on its way to " + to).put("data", user(u.getString("_id")));
    }

    private JSONObject paymentHistory(String uid) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = payments.size() - 1; i >= 0; i--)
            if (payments.get(i).getString("userid").equals(uid)) out.put(payments.get(i));
        return (users.containsKey(uid) ? ok(out.length() + " payments") : fail("User not found")).put("data", out);
    }

    // ---- maps

    private JSONObject nearest(double[] at) throws JSONException {
        JSONObject best = null;
        for (JSONObject b : list(businesses))
            if (best == null || miles(at[0], at[1], b) < miles(at[0], at[1], best)) best = b;
        return best;
    }

    private JSONObject geocode(double[] at) throws JSONException {
        if (at == null) return new JSONObject().put("status", "INVALID_REQUEST").put("results", new JSONArray());
        // Reverse geocoding answers with the address of the nearest seed business, however far
        // away it is, where Google gives the address at the point itself.
        return geocode(nearest(at));
    }

    /** The first seed business whose name or address holds the text, whatever its case. */
    private JSONObject geocode(String text) throws JSONException {
        String wanted = text.trim().toLowerCase(Locale.US);
        for (JSONObject b : list(businesses))
            if (!wanted.isEmpty() && (b.getString("name") + "\n" + b.getString("address")).toLowerCase(Locale.US).contains(wanted)) return geocode(b);
        // Text that matches no seed business name or address gives ZERO_RESULTS, even for a real
        // address that Google would find.
        return new JSONObject().put("status", "ZERO_RESULTS").put("results", new JSONArray());
    }

    private JSONObject geocode(JSONObject b) throws JSONException {
        String street = b.getString("address"), number = street.replaceAll("^(\\d+) .*", "$1");
        JSONArray parts = new JSONArray();
        // The street number is split off only when the address starts with digits and a space, and
        // country is always United States; short_name always equals long_name here, where Google
        // abbreviates some short names, such as states.
        if (!number.equals(street)) parts.put(component(number, "street_number"));
        parts.put(component(street.substring(number.equals(street) ? 0 : number.length() + 1), "route"))
                .put(component(b.getString("city"), "locality")).put(component(b.getString("state"), "administrative_area_level_1"))
                .put(component("United States", "country")).put(component(b.getString("zipcode"), "postal_code"));
        JSONObject result = new JSONObject().put("formatted_address", address(b)).put("address_components", parts)
                .put("geometry", new JSONObject().put("location", latLng(b.getJSONArray("loc").getDouble(1), b.getJSONArray("loc").getDouble(0))))
                .put("types", new JSONArray().put("street_address"));
        return new JSONObject().put("status", "OK").put("results", new JSONArray().put(result));
    }

    /** A street-grid route: along the origin's meridian to the destination's latitude, then across. */
    private JSONObject directions(double[] from, double[] to) throws JSONException {
        if (from == null || to == null) return new JSONObject().put("status", "INVALID_REQUEST").put("routes", new JSONArray());
        // The route is two straight lines through the corner at the destination's latitude and the
        // origin's longitude, not along real roads, and its time comes from distance alone at one
        // fixed speed with no traffic; mode and traffic options are ignored, so travel_mode is
        // always DRIVING even where Google would route walking or transit.
        double[][] points = {from, {to[0], from[1]}, to};
        JSONArray steps = new JSONArray();
        double meters = 0;
        for (int i = 0; i < 2; i++) {
            double m = miles(points[i][0], points[i][1], points[i + 1][0], points[i + 1][1]) * 1609.344;
            meters += m;
            steps.put(span(m).put("start_location", latLng(points[i][0], points[i][1])).put("end_location", latLng(points[i + 1][0], points[i + 1][1]))
                    .put("polyline", new JSONObject().put("points", polyline(points[i], points[i + 1]))).put("travel_mode", "DRIVING"));
        }
        JSONObject leg = span(meters).put("steps", steps).put("start_location", latLng(from[0], from[1])).put("end_location", latLng(to[0], to[1]))
                .put("start_address", address(nearest(from))).put("end_address", address(nearest(to)));
        JSONObject route = new JSONObject().put("legs", new JSONArray().put(leg)).put("summary", "Street grid")
                .put("overview_polyline", new JSONObject().put("points", polyline(points)));
        return new JSONObject().put("status", "OK").put("routes", new JSONArray().put(route));
    }

    /** Distance and duration at 25 mph, as Google shows them. */
    private static JSONObject span(double meters) throws JSONException {
        long seconds = Math.round(meters / 11.176);
        return new JSONObject()
                .put("distance", new JSONObject().put("value", Math.round(meters)).put("text", String.format(Locale.US, "%.1f mi", meters / 1609.344)))
                .put("duration", new JSONObject().put("value", seconds).put("text", Math.max(1, Math.round(seconds / 60.0)) + " mins"));
    }

    /** Google's encoded polyline format. */
    static String polyline(double[]... points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5), lng = Math.round(point[1] * 1e5);
            for (long delta : new long[]{lat - lastLat, lng - lastLng}) {
                long v = delta < 0 ? ~(delta << 1) : delta << 1;
                while (v >= 0x20) {
                    out.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                out.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static JSONObject component(String name, String type) throws JSONException {
        return new JSONObject().put("long_name", name).put("short_name", name).put("types", new JSONArray().put(type));
    }

    private static String address(JSONObject b) throws JSONException {
        return b.getString("address") + ", " + b.getString("city") + ", " + b.getString("state") + " " + b.getString("zipcode") + ", USA";
    }

    private static JSONObject latLng(double lat, double lng) throws JSONException {
        return new JSONObject().put("lat", lat).put("lng", lng);
    }

    private static double[] point(String text) {
        String[] parts = text.split(",");
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double miles(double lat, double lng, JSONObject b) throws JSONException {
        return miles(lat, lng, b.getJSONArray("loc").getDouble(1), b.getJSONArray("loc").getDouble(0));
    }

    private static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 3958.8 * 2 * Math.asin(Math.sqrt(a));
    }

    // ---- Uber and Stripe OAuth

    private JSONObject authorize(String path, JSONObject p) throws JSONException {
        String redirect = p.optString("redirect_uri");
        // Authorization redirects at once with a fresh code. There is no sign-in or consent page,
        // and client_id, response_type and whether redirect_uri is registered go unchecked, unlike
        // Uber and Stripe, which check all of these.
        if (redirect.isEmpty()) return fail("redirect_uri is required");
        boolean stripe = path.equals("/oauth/authorize");
        if (!stripe) uberRedirect = redirect;
        String code = token("code"), scope = p.optString("scope", stripe ? "read_write" : "profile");
        grants.put(code, new JSONObject().put("stripe", stripe).put("scope", scope).put("account", "acct_" + token("")));
        String location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
                + (stripe ? "&scope=" + URLEncoder.encode(scope, StandardCharsets.UTF_8) : "") + (p.has("state") ? "&state=" + URLEncoder.encode(p.getString("state"), StandardCharsets.UTF_8) : "");
        return ok("Redirecting").put("redirect", location);
    }

    private JSONObject token(JSONObject p) throws JSONException {
        // Any code or refresh token issued here is accepted without client_id or client_secret,
        // which both providers require at their token endpoints.
        JSONObject grant = grants.remove(p.has("code") ? p.getString("code") : p.optString("refresh_token"));
        if (grant == null) return fail("Invalid authorization code").put("error", "invalid_grant");
        String refresh = token("refresh");
        grants.put(refresh, grant);
        JSONObject out = new JSONObject().put("access_token", token("access")).put("refresh_token", refresh).put("scope", grant.get("scope"));
        if (grant.getBoolean("stripe"))
            return out.put("token_type", "bearer").put("stripe_user_id", grant.get("account")).put("livemode", false)
                    .put("stripe_publishable_key", seed.getJSONObject("settings").get("stripe_publishablekey"));
        return out.put("token_type", "Bearer").put("expires_in", 2592000);
    }

    private String token(String prefix) {
        return prefix + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    // ---- plumbing

    private static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("success", true).put("message", message);
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("success", false).put("message", message);
    }

    /** Query string, then the body: a JSON object, or form fields. */
    private static JSONObject params(String query, byte[] body, String type) throws JSONException {
        JSONObject p = new JSONObject();
        form(query, p);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if ((type != null && type.contains("json")) || text.startsWith("{")) {
            if (!text.isEmpty()) merge(new JSONObject(text), p);
        } else {
            form(text, p);
        }
        return p;
    }

    private static void form(String text, JSONObject p) throws JSONException {
        if (text == null) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** A value that is a JSON object, or a string holding one. */
    private static JSONObject object(JSONObject p, String key) {
        Object value = p.opt(key);
        if (value instanceof JSONObject) return (JSONObject) value;
        try {
            return value instanceof String && ((String) value).trim().startsWith("{") ? new JSONObject((String) value) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    private static void merge(JSONObject from, JSONObject into) throws JSONException {
        for (String key : keys(from)) into.put(key, from.get(key));
    }

    private static List<String> keys(JSONObject json) {
        List<String> out = new ArrayList<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) out.add(it.next());
        return out;
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) out.add(array.getJSONObject(i));
        return out;
    }

    private static String date(boolean zulu) {
        SimpleDateFormat format = new SimpleDateFormat(zulu ? "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" : "yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** A plain picture in a colour of its own for each path. */
    private static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
