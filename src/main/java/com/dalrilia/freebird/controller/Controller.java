/*
 * As the Application, holds the state every screen shares: the signed-in UserModel, location,
 * chosen businesses and offers, global settings and the Uber session. onCreate restores what
 * earlier runs kept in preferences and opens an Uber session before any screen starts. A ride goes
 * from makeRideRequest into setRide, which polls every four seconds while the status is active. On
 * completion it fetches the receipt, posts the ride to the back end and opens
 * RideCompleteActivity. The four JSON helpers all go through request, which works on a new thread
 * and posts each answer to the main thread.
 */
package com.dalrilia.freebird.controller;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.dalrilia.freebird.TrackManager;
import com.dalrilia.freebird.activities.AppUpdateActivity;
import com.dalrilia.freebird.activities.HomeActivity;
import com.dalrilia.freebird.activities.RideCompleteActivity;
import com.dalrilia.freebird.fragments.LiveOffersFragment;
import com.dalrilia.freebird.fragments.UberPaymentFragment;
import com.dalrilia.freebird.interfaces.OnJsonCallBack;
import com.dalrilia.freebird.model.BusinessModel;
import com.dalrilia.freebird.model.CardModel;
import com.dalrilia.freebird.model.CategoryModel;
import com.dalrilia.freebird.model.GlobalSettings;
import com.dalrilia.freebird.model.MyOffersModel;
import com.dalrilia.freebird.model.ReceiptModel;
import com.dalrilia.freebird.model.UserModel;
import com.dalrilia.freebird.model.UserOfferInterface;
import com.dalrilia.freebird.utils.Constants;
import com.dalrilia.freebird.utils.Utility;
import com.facebook.CallbackManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.uber.sdk.android.core.UberSdk;
import com.uber.sdk.android.core.auth.AccessToken;
import com.uber.sdk.android.core.auth.AccessTokenManager;
import com.uber.sdk.android.core.auth.LoginManager;
import com.uber.sdk.core.auth.Scope;
import com.uber.sdk.rides.client.ServerTokenSession;
import com.uber.sdk.rides.client.Session;
import com.uber.sdk.rides.client.SessionConfiguration;
import com.uber.sdk.rides.client.UberRidesApi;
import com.uber.sdk.rides.client.model.Ride;
import com.uber.sdk.rides.client.model.RideReceipt;
import com.uber.sdk.rides.client.model.RideRequestParameters;
import com.uber.sdk.rides.client.model.SandboxProductRequestParameters;
import com.uber.sdk.rides.client.services.RidesService;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Application: state shared by every screen, the back-end requests and the Uber ride.
 */
public class Controller extends Application {

    private static final String SETTINGS_URL = "https://api.app-backend.example/v1/globalsettings";
    private static final String RIDE_INFO_URL = "https://api.app-backend.example/v1/rideinfo";
    // Uber ride statuses; RideStatus is the index + 1, at least 2 (1 is "no ride").
    private static final List<String> STATUSES = Arrays.asList("processing", "accepted", "arriving",
            "in_progress", "completed", "rider_canceled", "no_drivers_available", "driver_canceled");

    public Context mContext;
    public UserModel userModel;
    public HomeActivity homeActivity;
    /**
     * isBack is set when the OTP screen is left with Back. isLoginDone starts from the saved
     * preference and is set again after a successful code check.
     */
    public boolean isBack, isLoginDone, isOpenOffer, isOpenFundScreen, isFacebookLogin, isAppInitialized,
            isLocationPick, isShowList, firstTimeRun;
    /**
     * latitude and longitude feed the live-offer search and become the pickup point recorded after
     * a ride.
     */
    public double latitude, longitude, userLatitude, userLongitude;
    /**
     * OfferId is restored from preferences at start and replaced after each recorded ride. rideId
     * is also saved under the "rideId" preference.
     */
    public String locationAddress = "", OfferId = "", stripeId = "", surgeId = "", surgeHref, rideRoute,
            rideId, userName, userProfileImage, version, deviceToken, usertype;
    public BusinessModel selectBusinessModel, rideBusinessModel;
    public ArrayList<BusinessModel> businessModels = new ArrayList<>();
    public ArrayList<CardModel> cardArraylist = new ArrayList<>();
    public ArrayList<MyOffersModel> myOffersList = new ArrayList<>();
    public ArrayList<CategoryModel> offersList = new ArrayList<>();
    public MyOffersModel selectOffer;
    /**
     * Built from null until getGlobalSettings replaces it with the server's data.
     */
    public GlobalSettings globalSettings = new GlobalSettings(null);
    public ReceiptModel receiptModel;
    public CallbackManager callbackManager;
    public TwitterAuthClient client;
    /**
     * Created once in onCreate and reused by whichever screen shows them.
     */
    public Fragment findOffersFragment, uberPaymentFragment;

    public SessionConfiguration config;
    public LoginManager loginManager;
    /**
     * Stays null until a stored Uber token exists. openUberSession never sets it back to null.
     */
    public Session<?> session;
    public RidesService rideService;
    public Ride currentRide;
    /**
     * 1 means no ride. setRide stores 2 to 8; for example, "arriving" is index 2 and gives 3.
     */
    public int RideStatus = 1;

    /**
     * Bound to the main looper, so ride polls and request answers are delivered on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // initInstance must run before getInstance, which the field below and the screens rely on.
        UserModel.initInstance(this);
        userModel = UserModel.getInstance();
        TrackManager.initInstance(this);
        callbackManager = CallbackManager.Factory.create();
        isLoginDone = Utility.getBooleanPreferences(this, Constants.isLoginDone);
        String userInfo = Utility.getStringPreferences(this, "userInfo");
        // The last saved "userInfo" JSON is applied to the shared user. A value that does not
        // parse is logged and skipped.
        if (userInfo != null) {
            try {
                userModel.setData(new JSONObject(userInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String offerId = Utility.getStringPreferences(this, "OfferId");
        if (offerId != null) {
            OfferId = offerId;
        }
        try {
            // version stays null if the package lookup fails.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The configuration must exist before UberSdk.initialize and openUberSession, since both
        // read it.
        config = new SessionConfiguration.Builder()
                .setClientId("YOUR_UBER_CLIENT_ID")
                .setServerToken("YOUR_UBER_SERVER_TOKEN")
                .setRedirectUri("freebird://auth/uber/callback")
                .setEnvironment(SessionConfiguration.Environment.SANDBOX)
                .setScopes(Arrays.asList(Scope.PROFILE, Scope.REQUEST, Scope.REQUEST_RECEIPT))
                .build();
        UberSdk.initialize(config);
        openUberSession();
        findOffersFragment = new LiveOffersFragment();
        uberPaymentFragment = new UberPaymentFragment();
    }

    /** Opens the Uber session when a token is kept; until then price estimates go with the server token. */
    private void openUberSession() {
        // A fresh manager over the stored token. It is kept only when a token exists, so otherwise
        // loginManager and session keep their earlier values.
        LoginManager manager = new LoginManager(new AccessTokenManager(this), null);
        if (manager.isAuthenticated()) {
            loginManager = manager;
            session = manager.getSession();
        }
        // The service is rebuilt on every call, so a newly stored token takes effect at once.
        rideService = UberRidesApi.with(session != null ? session : new ServerTokenSession(config)).build().createService();
    }

    /** loginResponse: the OAuth token answer (access_token, refresh_token, expires_in, token_type). */
    public void setUberAccess(String loginResponse) {
        try {
            JSONObject json = new JSONObject(loginResponse);
            // A missing access_token throws, so nothing is stored, but the session is still
            // reopened below. expires_in defaults to 0 when absent.
            new AccessTokenManager(this).setAccessToken(new AccessToken(json.optLong("expires_in"),
                    config.getScopes(), json.getString("access_token"), json.optString("refresh_token"),
                    json.optString("token_type")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        openUberSession();
    }

    public void getGlobalSettings(final Context context) {
        getJsonFromURL(SETTINGS_URL, new OnJsonCallBack() {
            @Override
            public void onJsonCallBack(JSONObject json) {
                if (json == null) {
                    return;
                }
                // A null data object gives the same empty settings as at start.
                globalSettings = new GlobalSettings(json.optJSONObject("data"));
                // Only a strictly newer server version opens AppUpdateActivity, passing the store
                // message and link.
                if (globalSettings.android_version != null && isNewer(globalSettings.android_version, version)) {
                    context.startActivity(new Intent(context, AppUpdateActivity.class)
                            .putExtra("msg", globalSettings.playstore_update_message)
                            .putExtra("applink", globalSettings.play_store_url));
                }
            }
        });
    }

    /** Compares dotted version numbers. */
    private static boolean isNewer(String a, String b) {
        // Parts are compared as numbers, with missing parts counting as 0. "1.10" against "1.9" is
        // true at the second part, and "2.0" against "2" is false. A non-numeric part throws
        // NumberFormatException.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    public void focusCurrentLocation(GoogleMap map) {
        if (map != null) {
            // Zooms to level 16 on the Controller's location; a null map is ignored.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16));
        }
    }

    public void CheckMyCurrentOfferInfo(final UserOfferInterface cb) {
        userModel.getMyOfferPromoCode(new UserOfferInterface() {
            @Override
            public void success(boolean isSuccess) {
                // Both callbacks are forwarded unchanged, and a null cb simply drops the result.
                if (cb != null) {
                    cb.success(isSuccess);
                }
            }

            @Override
            public void success(boolean isSuccess, String message) {
                if (cb != null) {
                    cb.success(isSuccess, message);
                }
            }
        });
    }

    public void makeSurgeSandbox(String productId, SandboxProductRequestParameters parameters, Callback<Void> cb) {
        // Sandbox products only; the answer goes straight to cb.
        rideService.updateSandboxProduct(productId, parameters).enqueue(cb);
    }

    /** A 409 fills surgeId/surgeHref before cb; a ride is then followed until it ends. */
    public void makeRideRequest(RideRequestParameters parameters, final Callback<Ride> cb) {
        rideService.requestRide(parameters).enqueue(new Callback<Ride>() {
            @Override
            public void onResponse(Call<Ride> call, Response<Ride> response) {
                // A 409 carries a surge confirmation whose id and href are kept. A body that does
                // not parse leaves the earlier values in place.
                if (response.code() == 409) {
                    try {
                        JSONObject surge = new JSONObject(response.errorBody().string())
                                .getJSONObject("meta").getJSONObject("surge_confirmation");
                        surgeId = surge.getString("surge_confirmation_id");
                        surgeHref = surge.getString("href");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (response.isSuccessful()) {
                    // The ride id is kept both in memory and in the "rideId" preference, which
                    // getRideDetails prefers.
                    rideId = response.body().getRideId();
                    Utility.setStringPreferences(Controller.this, "rideId", rideId);
                    setRide(response.body());
                }
                // cb runs after the surge fields or ride state are updated, for every HTTP answer.
                cb.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<Ride> call, Throwable t) {
                // Network failures only reach cb, and no ride tracking starts.
                cb.onFailure(call, t);
            }
        });
    }

    private void pollRide() {
        // Each poll runs 4000 ms after the previous answer. An unsuccessful or failed poll
        // schedules another, so polling goes on until setRide sees a final status.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rideService.getRideDetails(rideId).enqueue(new Callback<Ride>() {
                    @Override
                    public void onResponse(Call<Ride> call, Response<Ride> response) {
                        if (response.isSuccessful()) {
                            setRide(response.body());
                        } else {
                            pollRide();
                        }
                    }

                    @Override
                    public void onFailure(Call<Ride> call, Throwable t) {
                        pollRide();
                    }
                });
            }
        }, 4000);
    }

    /** Takes a ride answer: status, "rideStatus" broadcast, next poll or the end of the ride. */
    private void setRide(Ride ride) {
        currentRide = ride;
        // Unknown statuses give indexOf -1 and "processing" gives index 0, so both become 2.
        // "completed" gives 5, and the canceled or no-driver statuses give 6 to 8.
        RideStatus = Math.max(2, STATUSES.indexOf(ride.getStatus()) + 1);
        // 5 and above are final, so currentRide is cleared before listeners are told.
        if (RideStatus >= 5) {
            currentRide = null;
        }
        // Sent on every answer, active or final, so screens can read RideStatus again.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("rideStatus"));
        if (RideStatus < 5) {
            pollRide();
        } else if (RideStatus == 5) {
            rideCompleted(ride);
        }
    }

    /** Records the finished ride and its receipt as the user's offer ride, then opens RideCompleteActivity. */
    private void rideCompleted(final Ride ride) {
        // The receipt may be null, in which case the ride is recorded without uber_receipt.
        getRideDetails(new OnJsonCallBack() {
            @Override
            public void onJsonCallBack(JSONObject receipt) {
                HashMap<String, String> params = new HashMap<>();
                // rideBusinessModel must be set at this point, since it supplies businessid and
                // the destination.
                params.put("userid", userModel._id);
                params.put("businessid", rideBusinessModel._id);
                if (receipt != null) {
                    params.put("uber_receipt", receipt.toString());
                }
                try {
                    // ride_info is one JSON string whose driver, vehicle, pickup and destination
                    // members are themselves JSON strings. Pickup uses the Controller's location
                    // at completion time, not where the ride started.
                    params.put("ride_info", new JSONObject()
                            .put("request_id", ride.getRideId())
                            .put("deviceType", "android")
                            .put("rideRoute", rideRoute)
                            .put("rideTime", DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date()))
                            .put("driver", new JSONObject().put("name", ride.getDriver().getName())
                                    .put("picture_url", String.valueOf(ride.getDriver().getPictureUrl())).toString())
                            .put("vehicle", new JSONObject().put("model", ride.getVehicle().getModel()).toString())
                            .put("pickup", new JSONObject().put("latitude", latitude).put("longitude", longitude).toString())
                            .put("destination", new JSONObject().put("latitude", rideBusinessModel.lat)
                                    .put("longitude", rideBusinessModel.lng).toString())
                            .toString());
                } catch (JSONException e) {
                    // A JSONException drops ride_info, but the post still goes out.
                    e.printStackTrace();
                }
                postDataToServer(RIDE_INFO_URL, params, new OnJsonCallBack() {
                    @Override
                    public void onJsonCallBack(JSONObject json) {
                        JSONObject data = json == null ? null : json.optJSONObject("data");
                        if (data == null) {
                            return;
                        }
                        // The new record's _id becomes OfferId and is saved for later starts.
                        OfferId = data.optString("_id");
                        Utility.setStringPreferences(Controller.this, "OfferId", OfferId);
                        CheckMyCurrentOfferInfo(new UserOfferInterface() {
                            @Override
                            public void success(boolean isSuccess) {
                                if (isSuccess) {
                                    // Started from the Application context, which requires
                                    // FLAG_ACTIVITY_NEW_TASK.
                                    startActivity(new Intent(Controller.this, RideCompleteActivity.class)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                }
                            }

                            @Override
                            public void success(boolean isSuccess, String message) {
                            }
                        });
                    }
                });
            }
        });
    }

    /** The next poll sees the canceled ride. */
    public void cancelRide() {
        rideService.cancelRide(rideId).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
            }
        });
    }

    /** The receipt of the ride in pref "rideId" (else rideId) into receiptModel; cb gets it as JSON, or null. */
    public void getRideDetails(final OnJsonCallBack cb) {
        // The preference wins over the field, so a ride requested in an earlier run can still be
        // looked up.
        String id = Utility.getStringPreferences(this, "rideId");
        rideService.getRideReceipt(id != null ? id : rideId).enqueue(new Callback<RideReceipt>() {
            @Override
            public void onResponse(Call<RideReceipt> call, Response<RideReceipt> response) {
                JSONObject json = null;
                if (response.isSuccessful()) {
                    try {
                        // total_fare repeats total_charged. base_fare is added only when a charge
                        // of that type exists.
                        json = new JSONObject().put("total_charged", response.body().getTotalCharged())
                                .put("total_fare", response.body().getTotalCharged());
                        for (RideReceipt.Charge charge : response.body().getCharges()) {
                            if ("base_fare".equals(charge.getType())) {
                                json.put("base_fare", charge.getAmount());
                            }
                        }
                        // receiptModel changes only on a successful answer; otherwise cb gets null
                        // and the old receipt stays.
                        receiptModel = new ReceiptModel(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                cb.onJsonCallBack(json);
            }

            @Override
            public void onFailure(Call<RideReceipt> call, Throwable t) {
                cb.onJsonCallBack(null);
            }
        });
    }

    public void getJsonFromURL(String url, OnJsonCallBack cb) {
        request("GET", url, null, false, cb);
    }

    public void postDataToServer(String url, HashMap<String, String> params, OnJsonCallBack cb) {
        request("POST", url, params, false, cb);
    }

    public void putDataToServerObject(String url, HashMap<String, Object> params, OnJsonCallBack cb) {
        request("PUT", url, params, true, cb);
    }

    /**
     * DELETE sends params as a form body, like POST.
     */
    public void deleteData(String url, HashMap<String, String> params, OnJsonCallBack cb) {
        request("DELETE", url, params, false, cb);
    }

    /** The url with its scheme and host replaced by the system property freebird.server when it is set. */
    public static String serverUrl(String url) {
        String server = System.getProperty("freebird.server");
        return server == null ? url : url.replaceFirst("^[^:/]+://[^/?#]+", server);
    }

    /**
     * Sends params as a JSON object or a form, off the main thread; cb gets the answer's JSON
     * (error statuses too) on the main thread, or null. The url goes through serverUrl.
     */
    private void request(final String method, final String url, final Map<String, ?> params, final boolean json,
                         final OnJsonCallBack cb) {
        // Each call gets its own thread, because Android does not allow network I/O on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
                    connection.setRequestMethod(method);
                    if (params != null) {
                        StringBuilder body = new StringBuilder();
                        if (json) {
                            // JSON mode, used only by putDataToServerObject, sends the whole map
                            // as one JSON object.
                            body.append(new JSONObject(params));
                        } else {
                            for (Map.Entry<String, ?> e : params.entrySet()) {
                                // Fields are URL-encoded and joined with & in HashMap iteration
                                // order, with a null value sent as empty. For example, {code: "a
                                // b"} gives "code=a+b".
                                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                                        .append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue().toString(), "UTF-8"));
                            }
                        }
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", json ? "application/json" : "application/x-www-form-urlencoded");
                        OutputStream out = connection.getOutputStream();
                        out.write(body.toString().getBytes("UTF-8"));
                        out.close();
                    }
                    // Statuses of 400 and above read the error stream, so server error messages
                    // still reach cb as JSON.
                    InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
                    // The \A delimiter reads the whole stream as one token. An empty or non-JSON
                    // body throws and leaves answer null.
                    answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final JSONObject result = answer;
                // cb always runs on the main thread, even after a failure.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onJsonCallBack(result);
                    }
                });
            }
        }).start();
    }
}
