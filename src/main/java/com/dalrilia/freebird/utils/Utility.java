/*
 * Static helpers used across screens. All preference getters and setters share one private file,
 * "freebird", with defaults null, false and 0 for missing keys. Setters use apply, so the disk
 * write happens later, while reads in the same process see the value at once. A single
 * ProgressDialog is kept in a static field, so showProgressHUD and hideProgressHud pair up across
 * screens. The remaining helpers keep no state.
 */
package com.dalrilia.freebird.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers: preferences, progress HUD, alerts, dates, distances and device checks.
 */
public class Utility {

    private static final String PREFS = "freebird";
    /**
     * Holds the only HUD, and keeps a reference to the Context it was shown with until it is
     * hidden.
     */
    private static ProgressDialog progressHud;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setStringPreferences(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getStringPreferences(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void setBooleanPreferences(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanPreferences(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setIntegerPreferences(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getIntegerPreferences(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void clearAllSharedPreferences(Context context) {
        // Removes every key in the file, including the login flag that the sign-in flow stores
        // here.
        prefs(context).edit().clear().apply();
    }

    /**
     * One HUD at a time: a new one replaces the one showing.
     */
    public static void showProgressHUD(Context context, String title, String message) {
        hideProgressHud();
        // Indeterminate and not cancelable, so the user cannot dismiss it; only hideProgressHud
        // removes it.
        progressHud = ProgressDialog.show(context, title, message, true, false);
    }

    public static void hideProgressHud() {
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
        // The field is cleared even when the HUD was not showing, so a second hide does nothing.
        progressHud = null;
    }

    public static void showAlert(Context context, String message) {
        showAlert(context, null, message);
    }

    public static void showAlert(Context context, String title, String message) {
        // A null title, which the two-argument form passes, shows no title; OK only closes the
        // dialog.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("OK", null).show();
    }

    public static void showActionAlert(Context context, String positive, String negative, String message,
                                       DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
        // Either listener may be null, and then that button only closes the dialog.
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(positive, onPositive)
                .setNegativeButton(negative, onNegative).show();
    }

    /**
     * Great-circle distance in miles (unit "M" is the only one used).
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2, String unit) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Haversine formula with a mean Earth radius of 3958.8 miles; unit is not read. One degree
        // of latitude along a meridian gives 3958.8 × π / 180 ≈ 69.1 miles.
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * A trailing literal "Z" (UTC) is read as +0000, which pattern Z parses.
     */
    public static String getFormatedDate(String date, String fromPattern, String toPattern) throws ParseException {
        SimpleDateFormat from = new SimpleDateFormat(fromPattern, Locale.US);
        // Only a final "Z" is replaced, and fromPattern needs a Z pattern letter at that spot to
        // read "+0000". Input that does not match throws ParseException to the caller.
        return new SimpleDateFormat(toPattern, Locale.US).format(from.parse(date.replaceAll("Z$", "+0000")));
    }

    /**
     * timeString is UTC "yyyy-MM-dd HH:mm:ss.SSS"; shown in local time.
     */
    public static String getCreated(String timeString) {
        if (timeString == null) return "";
        try {
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
            // Only the parser is set to UTC; the output formatter keeps the default zone, so the
            // result is in device local time.
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            return new SimpleDateFormat("MM/dd/yy, hh:mm a", Locale.US).format(utc.parse(timeString));
        } catch (ParseException e) {
            // A string in any other format is returned unchanged instead of failing.
            return timeString;
        }
    }

    public static int getScreenWidth() {
        // System resources give the full display width in pixels, not the width of any one window.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Shows an alert itself when there is no connection.
     */
    public static boolean checkNetwork(Context context) {
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info != null && info.isConnected()) return true;
        showAlert(context, "No Internet", "Please check your internet connection.");
        return false;
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token, so nothing is hidden.
        if (view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Nothing to do when a location provider is on; otherwise opens the location settings, whose
     * result comes back to onActivityResult(requestCode).
     */
    public static void displayLocationSettingsRequest(Activity activity, int requestCode) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS provider or the network provider being on is enough.
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) return;
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }

    public static boolean appInstalledOrNot(Context context, String packageName) {
        try {
            // Flag 0 asks only for basic info; NameNotFoundException is how an absent package
            // shows up.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Logs the signing key hash that Facebook login needs.
     */
    public static void printKeyHash(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A fresh SHA-1 digest is made per signature. Each hash is logged Base64-encoded,
                // with the trailing newline that Base64.DEFAULT adds.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            // Any failure is only printed.
            e.printStackTrace();
        }
    }
}
