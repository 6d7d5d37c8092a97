package com.dalrilia.freebird;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.model.UserModel;
import com.dalrilia.freebird.server.BackendServer;
import com.dalrilia.freebird.utils.Constants;
import com.dalrilia.freebird.utils.Utility;
import com.segment.analytics.Analytics;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** The host's part, as a device and its user would do it: the back end, permissions, location, waiting. */
public final class Host {
    /** Centre of the back end's seed data (Austin, TX). */
    public static final double LAT = 30.2672, LNG = -97.7431;
    private static BackendServer backend;

    private Host() {
    }

    /** Starts the back-end stand-in once, points the app at it, grants what an install grants and sets the location. */
    public static Application device() throws Exception {
        if (backend == null) {
            backend = BackendServer.start();
        }
        System.setProperty("freebird.server", backend.url());
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric keeps statics between tests, where a device has one Application per process: the user
        // model follows this test's Application, and no earlier test's screens stay registered for broadcasts.
        UserModel.controller = (Controller) app;
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The one Segment client of the run sends its queue from a thread that outlives the test it started in:
        // opted out before the first screen, it queues nothing and that thread has nothing to send.
        Analytics.with(app).optOut(true);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(LAT);
            location.setLongitude(LNG);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager).setProviderEnabled(provider, true);
            shadowOf(locationManager).simulateLocation(location);
        }
        return app;
    }

    /** The launcher activity that the manifest names. */
    public static Class<? extends Activity> launcher(Context context) throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        return Class.forName(info.activityInfo.name).asSubclass(Activity.class);
    }

    /** Runs the main looper (and its clock) until the condition holds, as the user waits for a screen. */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Starts the activity that the given one (or the application) last asked for, as Android would. */
    public static Activity follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            throw new AssertionError("no activity was started");
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the app to ask for an activity of the type; others it starts on the way are passed over. */
    public static Intent started(Class<?> type) throws Exception {
        return waitFor(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    return i;
                }
            }
            return null;
        });
    }

    /** Starts the activity of the type once the app asks for it, as Android would. */
    public static <T extends Activity> T open(Class<T> type) throws Exception {
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    /** Signs a rider in by phone through the back end and keeps the user as SignUpActivity and OTPActivity do. */
    public static JSONObject signIn(String mobile) throws Exception {
        Controller controller = (Controller) RuntimeEnvironment.getApplication();
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile_login", mobile);
        final JSONObject[] answer = new JSONObject[1];
        controller.postDataToServer("https://api.rideservice.example/v1/signin", params, json -> answer[0] = json);
        JSONObject user = waitFor(() -> answer[0]).getJSONObject("data");
        Utility.setStringPreferences(controller, "userInfo", user.toString());
        UserModel.getInstance().setData(user);
        Utility.setBooleanPreferences(controller, Constants.isLoginDone, true);
        controller.isLoginDone = true;
        return user;
    }

    /** A request to the back end as another client would send it: GET, or POST with a form body. */
    public static JSONObject server(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("freebird.server") + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    /** The answer of Uber's token exchange for a code that its authorize page grants, as UberLoginActivity gets it. */
    public static String uberToken() throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(System.getProperty("freebird.server")
                + "/oauth/v2/authorize?response_type=code&redirect_uri=freebird://auth/uber/callback").openConnection();
        page.setInstanceFollowRedirects(false);
        String code = Uri.parse(page.getHeaderField("Location")).getQueryParameter("code");
        return server("/oauth/v2/token", "grant_type=authorization_code&code=" + code).toString();
    }

    /** The texts of the visible TextViews below the view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
