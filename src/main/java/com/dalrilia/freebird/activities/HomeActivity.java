/*
 * Runs the app's main screen: a navigation drawer whose entries swap fragments into one container
 * or start other activities, and a consent popup that walks the user through Uber login, location
 * and notification opt-in. Other components steer it through local broadcasts ("openFragment",
 * "openDrawer", "UpdatePieChart", "updateUserProfie") that onCreate registers and onDestroy
 * unregisters. It shares state with the Controller application object and with boolean flags in
 * SharedPreferences. Location flows from a GoogleApiClient connected in onResume into onConnected,
 * onRequestPermissionsResult, onActivityResult and onLocationChanged, which copy coordinates into
 * the controller. Uber login returns through onActivityResult, which fetches the Uber profile and
 * hands it to socialLogin; a successful sign-in starts HomeActivity again after finishing the
 * task's activities.
 */
package com.dalrilia.freebird.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.TrackManager;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.databinding.ActivityHomeActiviryBinding;
import com.dalrilia.freebird.fragments.AboutFragment;
import com.dalrilia.freebird.fragments.LiveOffersFragment;
import com.dalrilia.freebird.fragments.LoginFragment;
import com.dalrilia.freebird.fragments.MyOffersFragment;
import com.dalrilia.freebird.fragments.PayoutsFragment;
import com.dalrilia.freebird.fragments.SignUpFragment;
import com.dalrilia.freebird.interfaces.OnJsonCallBack;
import com.dalrilia.freebird.model.BusinessModel;
import com.dalrilia.freebird.model.UserModel;
import com.dalrilia.freebird.utils.Constants;
import com.dalrilia.freebird.utils.MarshMallowPermission;
import com.dalrilia.freebird.utils.Utility;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.squareup.picasso.Picasso;
import com.uber.sdk.android.core.auth.AccessTokenManager;
import com.uber.sdk.android.core.auth.LoginManager;
import com.uber.sdk.rides.client.UberRidesApi;
import com.uber.sdk.rides.client.model.UserProfile;

import io.smooch.core.Smooch;
import io.smooch.ui.ConversationActivity;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements the location, connection and click callbacks itself, so the GoogleApiClient, the
 * fused location updates and every drawer entry call back into this instance; the two fragment
 * interaction callbacks share onFragmentInteraction, which does nothing.
 */
public class HomeActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, LocationListener, MyOffersFragment.OnFragmentInteractionListener, View.OnClickListener, AboutFragment.OnFragmentInteractionListener {
    private static final String TAG = "Skyway";
    ActivityHomeActiviryBinding binding;
    Context mContext;
    /**
     * Set by the first Back press on the root screen and cleared by a Runnable posted 2000 ms
     * later; a second Back inside that window exits the activity.
     */
    boolean doubleBackToExitPressedOnce = false;
    ImageView imageView;
    Menu nav_Menu;
    Controller controller;
    DrawerLayout drawer;
    /**
     * Assigned inside Timmer.doInBackground; the Uber login click handler checks it with isAlive
     * and interrupts it.
     */
    Thread thread;
    String id = "";
    ImageView searchIcon;
    private GoogleApiClient mGoogleApiClient;
    Location mLastLocation;
    /**
     * Request code handed to Utility.displayLocationSettingsRequest; its answer is handled in the
     * REQUEST_CHECK_SETTINGS branch of onActivityResult.
     */
    private int REQUEST_CHECK_SETTINGS = 100;
    private int CONNECTION_RESULT_REQUEST_CODE = 990;
    private LocationRequest mLocationRequest;
    Timmer timmer;
    private VideoView videoView;
    /**
     * Playback position and duration in milliseconds, read from the VideoView and kept as doubles;
     * they are cast to long for formatting and to int for the seek bar.
     */
    private double startTime = 0;
    private double finalTime = 0;
    /**
     * Created during field initialisation, so it posts to the main thread's looper, where
     * updateVideoTime may touch views.
     */
    private Handler myHandler = new Handler();
    private SeekBar seekbar;
    private TextView startTimeText, endTimeText;
    private ImageView playButton;
    private LinearLayout linear_video;
    /**
     * Consent popup built by getPopupEnable; socialLogin dismisses it after a successful sign-in,
     * while getVideoPopup uses its own local dialog instead.
     */
    private Dialog dialog;
    private boolean locationEnabled;
    private boolean notificationEnabled;
    private FragmentManager fragmentManager;

    /**
     * Polls the video every 100 ms once the play button posts it, refreshing the elapsed label and
     * the seek bar from the current position.
     */
    private Runnable updateVideoTime = new Runnable() {
        @Override
        public void run() {
            startTime = videoView.getCurrentPosition();
            finalTime = videoView.getDuration();
            // Shows only the seconds within the current minute: for 75,300 ms, toSeconds gives 75
            // and toMinutes gives 1, so 75 - 60 prints "15 sec".
            startTimeText.setText(String.format("%d sec",
                    TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))));

            seekbar.setProgress((int) startTime);
            // Reposts itself before checking playback state, so the loop keeps running after the
            // video stops or pauses.
            myHandler.postDelayed(this, 100);

            // The overlay in linear_video is hidden while the video plays and shown again whenever
            // it is paused or finished.
            if (videoView.isPlaying()) {
                linear_video.setVisibility(View.GONE);
            } else {
                linear_video.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Popup state for the three consent rows; the location and notification click handlers dismiss
     * the popup once all three are true.
     */
    boolean isUberEnable = false, isLocationEnable = false, isNotificationEnable = false;

    private AccessTokenManager accessTokenManager;
    private LoginManager loginManager;
    private MarshMallowPermission marshMallowPermission;
    /**
     * Refreshes the balance label whenever an "UpdatePieChart" broadcast arrives, including the
     * one onCreate sends right after registering it.
     */
    protected BroadcastReceiver brodcastUpdateChart = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A zero balance is printed as the literal "$0"; any other value is appended to "$" in
            // its default string form.
            if (UserModel.getInstance().cashBalance ==0) {
                binding.txtBalance.setText("$0");
            } else {
                binding.txtBalance.setText("$" + UserModel.getInstance().cashBalance);
            }

        }
    };
    /**
     * Toggles the drawer on an "openDrawer" broadcast, hiding the soft keyboard first so it does
     * not stay over the opened drawer.
     */
    BroadcastReceiver openDrawer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(drawer.getWindowToken(), 0);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                drawer.openDrawer(GravityCompat.START);
            }
        }
    };

    /**
     * Lets other screens request a fragment swap by name through an "openFragment" broadcast; an
     * unknown name does nothing.
     */
    BroadcastReceiver openFragmentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String name = intent.getStringExtra("name");
            // "isSave" decides whether the outgoing fragment is kept on the back stack, and it
            // defaults to false when the extra is absent.
            boolean isSave = intent.getBooleanExtra("isSave", false);
            if (name.equalsIgnoreCase("signUpFragment")) {
                SignUpFragment signUpFragment = new SignUpFragment();
                replaceFragment(signUpFragment, "signUpFragment", true, isSave);
            } else if (name.equalsIgnoreCase("offersFragment")) {
                LiveOffersFragment liveOffersFragment = new LiveOffersFragment();
                final Bundle bundle = new Bundle();
                bundle.putInt("whichOne", 0);
                liveOffersFragment.setArguments(bundle);
                // The offers screen gets whichOne = 0 in its arguments and is stored under the tag
                // "findOffersBinding", not the name used to request it.
                replaceFragment(liveOffersFragment, "findOffersBinding", true, isSave);

            } else if (name.equalsIgnoreCase("loginFragment")) {
                replaceFragment(new LoginFragment(), "loginFragment", true, isSave);
            }

        }
    };

    /**
     * Reloads the avatar and name from the controller on an "updateUserProfie" broadcast; each
     * step has its own try so a failed image load still lets the name update.
     */
    BroadcastReceiver updateUserProfie = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Picasso shows face_ico while loading and also when the load fails.
                Picasso.with(mContext).load(controller.userProfileImage)
                        .error(R.drawable.face_ico).placeholder(R.drawable.face_ico)
                        .into(binding.imgUser);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                binding.name.setText(controller.userName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Data binding inflates the layout and sets it as content, so the binding fields and
        // findViewById both refer to the same views.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home_activiry);


        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The colored status bar APIs exist only from Lollipop on, so older devices keep the
        // default status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
        mContext = this;
        controller = (Controller) getApplication();
        // Registers this instance on the shared Controller so other components can reach the live
        // home screen, and clears the controller's location-pick flag.
        controller.homeActivity = this;
        controller.isLocationPick = false;
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        TrackManager.screen(mContext, "Home Screen");
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        Smooch.init(getApplication(), "YOUR_SMOOCH_APP_ID");
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Asks the controller to fetch the global settings; the result is held by the controller,
        // not read back here.
        controller.getGlobalSettings(mContext);
        // The fragment and drawer receivers are registered before the first fragment is added, so
        // broadcasts sent while that fragment starts are already handled.
        LocalBroadcastManager.getInstance(this).registerReceiver(openFragmentReceiver,
                new IntentFilter("openFragment"));
        LocalBroadcastManager.getInstance(this).registerReceiver(openDrawer,
                new IntentFilter("openDrawer"));
        searchIcon = (ImageView) findViewById(R.id.searchIcon);
        nav_Menu = navigationView.getMenu();

        ////////Record User consent from the app////////
        if (!Utility.getBooleanPreferences(mContext, "uberLoginDone") || !Utility.getBooleanPreferences(mContext, "isLocationEnable") ||
                !Utility.getBooleanPreferences(mContext, "isNotificationEnable") || !controller.isLoginDone) {
            // Shows the consent popup when any of the three preferences is false or the controller
            // has no completed login; for example uberLoginDone true but isNotificationEnable
            // false still opens it.
            getPopupEnable();
        }
        ////////Record User consent from the app////////

        marshMallowPermission = new MarshMallowPermission(this);

        // These are one-shot flags. Each is cleared before its screen is launched, so recreating
        // this activity does not open that screen again.
        if (controller.isOpenFundScreen) {
            // The flag is cleared before startActivity so that recreating this activity does not
            // open the fund transfer screen a second time.
            controller.isOpenFundScreen = false;
            startActivity(new Intent(this, FundTransferActivity.class));
        }
        if(controller.isOpenOffer){
            controller.isOpenOffer = false;
            startActivity(new Intent(this, MyOffersFragment.class));
        }


        LiveOffersFragment liveOffersFragment = new LiveOffersFragment();
        // The first fragment is added without animation or back stack, so Back on it falls through
        // to the double-press exit logic.
        replaceFragment(liveOffersFragment, "liveOfferFragment", false, false);


        // The client is only built here; onResume connects it and onConnected then reads the
        // location.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .build();
        // Keeps the keyboard hidden when the screen opens, even if a focused input field is in the
        // first fragment.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // All drawer entries share this activity's onClick, which tells them apart by comparing
        // the clicked view with the binding fields.
        binding.upcomingOffers.setOnClickListener(this);
        binding.myOffers.setOnClickListener(this);
        binding.payout.setOnClickListener(this);
        binding.account.setOnClickListener(this);
        binding.uberPayout.setOnClickListener(this);
        binding.sendUsFeedback.setOnClickListener(this);
        binding.logout.setOnClickListener(this);
        binding.invite.setOnClickListener(this);
        binding.aboutMenuTextView.setOnClickListener(this);
        binding.sharingLayout.setOnClickListener(this);
        // Seeds the balance label immediately; the broadcast sent below then rewrites it using the
        // "$0" rule of brodcastUpdateChart.
        if (controller.userModel != null) {
            binding.txtBalance.setText("$" + UserModel.getInstance().cashBalance);
        } else {
            binding.txtBalance.setText("");
        }
        // Unregistering first keeps the same receiver instance from being registered twice;
        // LocalBroadcastManager ignores unregistering a receiver it does not hold.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(brodcastUpdateChart);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(brodcastUpdateChart,
                new IntentFilter("UpdatePieChart"));

        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(updateUserProfie);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(updateUserProfie,
                new IntentFilter("updateUserProfie"));
        // Triggers brodcastUpdateChart so the balance label follows the same formatting as later
        // updates.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("UpdatePieChart"));

        // With a ride in progress, rebuilds the ride's business from the JSON saved under
        // "businessInfo" and opens the ride map; unparseable JSON is only logged and the map is
        // not opened.
        if (controller.currentRide != null) {
            try {
                JSONObject jsonObject = new JSONObject(Utility.getStringPreferences(mContext, "businessInfo"));
                controller.rideBusinessModel = new BusinessModel(controller, jsonObject, 0);
                Intent intentMap = new Intent(mContext, ShowRideMapActivity.class);
                startActivity(intentMap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Sends the user to the download screen when the Uber app package is not installed; the
        // home screen stays underneath.
        boolean installed = Utility.appInstalledOrNot(mContext, "com.ubercab");
        if (!installed) {
            startActivity(new Intent(this, UberDownloadActivity.class));
        }

        // The cash icon switches to its "available" variant whenever the balance is non-zero.
        if (UserModel.getInstance().cashBalance == 0) {
            binding.myOffers.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_cash, 0, 0, 0);
        } else {
            binding.myOffers.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_cash_available, 0, 0, 0);
        }

        try {
            binding.name.setText(controller.userName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Picasso.with(mContext).load(controller.userProfileImage)
                    .error(R.drawable.face_ico).placeholder(R.drawable.face_ico)
                    .into(binding.imgUser);
            binding.name.setText(controller.userName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The version label is prefixed with "v." and any failure reading it is only logged.
            binding.lblVersion.setText("v." + controller.version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then pops the fragment back stack, and only with an
        // empty stack starts the double-press exit check.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            FragmentManager fm = getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            } else {
                // Second press inside the window: hands Back to the framework, which finishes the
                // activity.
                if (doubleBackToExitPressedOnce) {
                    super.onBackPressed();
                    return;
                }
                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                // Clears the flag after 2000 ms, so a second press later than that shows the toast
                // again instead of exiting.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_activiry, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mGoogleApiClient != null) {
            // Connects on every resume; the connection result arrives in onConnected, which reads
            // the last known location.
            mGoogleApiClient.connect();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(openFragmentReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(openDrawer);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(brodcastUpdateChart);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(updateUserProfie);
        // Disconnects only if still connected; the receivers are released first so no broadcast
        // reaches a destroyed activity.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Replaces whatever fragment is in R.id.frame_container; isSave keeps the replaced one on the
     * back stack. When isAnimation is true, slide-left animations play on enter and exit and
     * slide-right animations play on pop.
     */
    public void replaceFragment(Fragment fragment, String fragmentName, boolean isAnimation, boolean isSave) {
        // Caches the support FragmentManager in the field on each call before building the
        // transaction.
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (isAnimation) {
            // The four animations are enter, exit, pop enter and pop exit, so popping back slides
            // the other way.
            fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_enter,
                    R.anim.fragment_slide_left_exit,
                    R.anim.fragment_slide_right_enter,
                    R.anim.fragment_slide_right_exit);
        }

        // The fragment name doubles as the transaction tag and, when saved, as the back stack
        // entry name.
        fragmentTransaction.replace(R.id.frame_container, fragment, fragmentName);
        if (isSave) {
            fragmentTransaction.addToBackStack(fragmentName);
        }
        try {
            // commitAllowingStateLoss lets the swap run even after the activity state was saved;
            // if it throws, the same transaction is tried once more with commit().
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request code is handled; results for other codes pass to the
        // superclass and stop there.
        if (requestCode == MarshMallowPermission.LOCATION_PERMISSION_REQUEST_CODE) {
            // An empty grantResults array, which can happen when the request is interrupted, is
            // treated the same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission is checked again before getLastLocation because the fused location
                // call requires it at runtime.
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // getLastLocation returns null when the device has no cached fix, which leads
                    // to the settings prompt below.
                    mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                    if (mLastLocation != null) {
                        // Marks location as enabled only once a real fix exists, then copies it
                        // into both the map and user coordinates on the controller.
                        Utility.setBooleanPreferences(mContext, "isLocationEnable", true);
                        controller.latitude = mLastLocation.getLatitude();
                        controller.longitude = mLastLocation.getLongitude();
                        controller.userLatitude = mLastLocation.getLatitude();
                        controller.userLongitude = mLastLocation.getLongitude();
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("locationUpdate"));
                        // Reloads the offers fragment without animation or back stack so it is
                        // built with the new coordinates.
                        LiveOffersFragment findOffersFragment = new LiveOffersFragment();
                        replaceFragment(findOffersFragment, "findOffersFragment", false, false);
                    } else {
                        // No fix: asks the user to turn on location settings; the answer comes
                        // back to onActivityResult under REQUEST_CHECK_SETTINGS.
                        Utility.displayLocationSettingsRequest(this, REQUEST_CHECK_SETTINGS);
                    }
                }
            } else {
                // On denial, a dialog that cannot be cancelled explains the need for location, and
                // its OK button asks for the permission again.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setCancelable(false);
                builder.setTitle(getString(R.string.app_name));
                builder.setMessage("For better experience please allow to access your location");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Runtime permission requests exist only from Marshmallow on, so on older
                        // versions OK just closes the dialog.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            try {
                                marshMallowPermission.requestPermissionForLocation();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });

                // Create the alert dialog
                final AlertDialog alert = builder.create();

                // Display the alert dialog on interface
                try {
                    alert.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    ////////////////////////////////////////////////////////////
    ///////////////Getting user current Location///////////////
    ///////////////////////////////////////////////////////////
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        try {
            // From Marshmallow on, location is read only when MarshMallowPermission reports the
            // permission granted; otherwise nothing happens here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (marshMallowPermission.checkPermissionForLocation()) {
                    mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                    Log.e(TAG, "onConnected() called with: mLastLocation = [" + mLastLocation + "]");
                    if (mLastLocation != null) {
                        controller.latitude = mLastLocation.getLatitude();
                        controller.longitude = mLastLocation.getLongitude();
                        controller.userLatitude = mLastLocation.getLatitude();
                        controller.userLongitude = mLastLocation.getLongitude();
                        // Tells listeners such as the offers fragment that the controller's
                        // coordinates changed.
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("locationUpdate"));

                    } else {
                        // No cached fix: prompts for location settings under
                        // REQUEST_CHECK_SETTINGS instead of waiting for updates.
                        Utility.displayLocationSettingsRequest(this, REQUEST_CHECK_SETTINGS);
                    }
                }
            } else {
                // Before Marshmallow permissions are granted at install time, so the location is
                // read directly.
                mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                Log.e(TAG, "onConnected() called with: mLastLocation = [" + mLastLocation + "]");
                if (mLastLocation != null) {
                    controller.latitude = mLastLocation.getLatitude();
                    controller.longitude = mLastLocation.getLongitude();
                    controller.userLatitude = mLastLocation.getLatitude();
                    controller.userLongitude = mLastLocation.getLongitude();
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("locationUpdate"));
                } else {
                    Utility.displayLocationSettingsRequest(this, REQUEST_CHECK_SETTINGS);
                }
            }
        } catch (SecurityException se) {

        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Only logs the suspension; the client is not reconnected here, but the next onResume
        // calls connect again.
        Log.e(TAG, "onConnected()======== called with: onConnected");
    }


    @Override
    public void onLocationChanged(Location location) {
        // Receives updates requested in onActivityResult; it copies the fix into the controller
        // but sends no "locationUpdate" broadcast.
        if (location != null) {
            controller.latitude = location.getLatitude();
            controller.longitude = location.getLongitude();
            controller.userLatitude = location.getLatitude();
            controller.userLongitude = location.getLongitude();
            Log.e("------", controller.latitude + " , " + controller.longitude);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    private void getPopupEnable() {
        // The popup is stored in the shared dialog field so socialLogin can dismiss it after Uber
        // sign-in.
        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.home_popup_dialog);

        // Touching outside never closes the popup; whether Back closes it is set below from the
        // Uber login state.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Builds an Uber LoginManager from stored tokens and, when a session already exists, gives
        // the controller a ready ride service before any click.
        accessTokenManager = new AccessTokenManager(this);
        loginManager = new LoginManager(accessTokenManager, null);
        loginManager.setRedirectForAuthorizationCode(true);
        if (loginManager.isAuthenticated()) {
            controller.session = loginManager.getSession();
            controller.rideService = UberRidesApi.with(controller.session).build().createService();
        }
        timmer = new Timmer();
        // Each consent row has an "enable" label and a "check" label, and the code keeps exactly
        // one of the two visible.
        final TextView lblEnableLocation = (TextView) dialog.findViewById(R.id.lblEnableLocation);
        final TextView lblEnableLocationCheck = (TextView) dialog.findViewById(R.id.lblEnableLocationCheck);


        final TextView lblEnableNotiChek = (TextView) dialog.findViewById(R.id.lblEnableNotiChek);
        final TextView lblEnableNotification = (TextView) dialog.findViewById(R.id.lblEnableNotification);
        final TextView lblEnableUber = (TextView) dialog.findViewById(R.id.lblEnableUber);
        final TextView lblEnableUberCheck = (TextView) dialog.findViewById(R.id.lblEnableUberCheck);
        TextView lblHowtoWork = (TextView) dialog.findViewById(R.id.lblHowtoWork);

        // The popup can be cancelled only after Uber login. Before that, Back does not close it.
        if (Utility.getBooleanPreferences(mContext, "uberLoginDone")) {
            lblEnableUber.setEnabled(false);
            isUberEnable = true;
            lblEnableUberCheck.setVisibility(View.VISIBLE);
            lblEnableUber.setVisibility(View.GONE);
            dialog.setCancelable(true);
        } else {
            isUberEnable = false;
            lblEnableUber.setEnabled(true);
            dialog.setCancelable(false);
        }

        // The location and notification rows start from their saved preferences, so a choice made
        // earlier shows as checked.
        if (Utility.getBooleanPreferences(mContext, "isLocationEnable")) {
            isLocationEnable = true;
            lblEnableLocationCheck.setVisibility(View.VISIBLE);
            lblEnableLocation.setVisibility(View.GONE);
        } else {
            isLocationEnable = false;
            lblEnableLocationCheck.setVisibility(View.GONE);
            lblEnableLocation.setVisibility(View.VISIBLE);
        }

        if (Utility.getBooleanPreferences(mContext, "isNotificationEnable")) {
            isNotificationEnable = true;
            lblEnableNotification.setVisibility(View.GONE);
            lblEnableNotiChek.setVisibility(View.VISIBLE);
        } else {
            isNotificationEnable = false;
            lblEnableNotification.setVisibility(View.VISIBLE);
            lblEnableNotiChek.setVisibility(View.GONE);
        }

        // Starts UberLoginActivity with request code 10; its answer is handled in
        // onActivityResult.
        lblEnableUber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The field is set to null just before the test, so a click always takes the first
                // branch and opens the login screen.
                controller.loginManager = null;

                if (controller.loginManager == null) {
                    Utility.showProgressHUD(mContext, "", "Please wait.");
                    Intent intent = new Intent(HomeActivity.this, UberLoginActivity.class);
                    intent.putExtra("comefor", "uberlogin");
                    startActivityForResult(intent, 10);
                    // The progress HUD stays up until onActivityResult or socialLogin hides it.
                    Utility.showProgressHUD(mContext, "", "Please wait");

                } else if (loginManager.isAuthenticated()) {
                    if (thread.isAlive()) {
                        thread.interrupt();
                    }
                    if (!timmer.isCancelled()) {
                        timmer.cancel(true);
                    }
                    controller.isLoginDone = true;
                    Utility.setBooleanPreferences(HomeActivity.this, Constants.isLoginDone, true);
                    dialog.dismiss();
                } else {
                    Intent intent = new Intent(HomeActivity.this, UberLoginActivity.class);
                    intent.putExtra("comefor", "uberlogin");
                    Utility.hideProgressHud();
                    startActivityForResult(intent, 10);
                }

            }
        });

        // Shows the row as checked and saves the preference as true right away, before the
        // permission dialog has an answer.
        lblEnableLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                locationEnabled = true;
                lblEnableLocationCheck.setVisibility(View.VISIBLE);
                lblEnableLocation.setVisibility(View.GONE);

                isLocationEnable = true;
                try {
                    marshMallowPermission.requestPermissionForLocation();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Utility.setBooleanPreferences(mContext, "isLocationEnable", true);
                // The popup closes only once all three consents are true; with Uber not yet logged
                // in, it stays open.
                if (isNotificationEnable && isLocationEnable && isUberEnable) {
                    dialog.dismiss();
                }
            }
        });

        // Notification consent is only recorded as a preference and a checked row; no system
        // permission is requested here.
        lblEnableNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationEnabled = true;
                lblEnableNotification.setVisibility(View.GONE);
                Utility.setBooleanPreferences(mContext, "isNotificationEnable", true);
                isNotificationEnable = true;
                lblEnableNotiChek.setVisibility(View.VISIBLE);

                if (isNotificationEnable && isLocationEnable && isUberEnable) {
                    dialog.dismiss();
                }
            }
        });

        // Clicking a checked row turns the consent off again and saves false, so the row returns
        // to its "enable" label.
        lblEnableLocationCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locationEnabled = false;
                isLocationEnable = false;
                lblEnableLocationCheck.setVisibility(View.GONE);
                lblEnableLocation.setVisibility(View.VISIBLE);
                Utility.setBooleanPreferences(mContext, "isLocationEnable", false);
            }
        });

        lblEnableNotiChek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationEnabled = false;
                lblEnableNotification.setVisibility(View.VISIBLE);
                isNotificationEnable = false;
                lblEnableNotiChek.setVisibility(View.GONE);
                Utility.setBooleanPreferences(mContext, "isNotificationEnable", false);
            }
        });

        // The "how it works" label saves the preference named by R.string.popUpClicked and closes
        // the popup without requiring any consent.
        lblHowtoWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    Utility.setBooleanPreferences(HomeActivity.this, getString(R.string.popUpClicked), true);
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getVideoPopup() {
        // A local dialog, separate from the consent popup field, so closing it does not affect the
        // dialog that socialLogin dismisses.
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_video_player);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        // Sizes the player to 95% of screen width and 75% of height; for 1080 x 1920 pixels that
        // is 1026 x 1440.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.75);
        // A dim amount of 0 leaves the screen behind the player undimmed.
        window.setDimAmount(0f);
        window.setLayout(width, height);
        dialog.show();
        playButton = (ImageView) dialog.findViewById(R.id.button3);

        startTimeText = (TextView) dialog.findViewById(R.id.start_time);
        endTimeText = (TextView) dialog.findViewById(R.id.end_time);
        imageView = (ImageView) dialog.findViewById(R.id.imageView);
        linear_video = (LinearLayout) dialog.findViewById(R.id.linear_video);

        videoView = (VideoView) dialog.findViewById(R.id.videoView);
        videoView.setBackground(getResources().getDrawable(R.drawable.splesh));

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);

        // Plays the bundled R.raw.video through an android.resource URI built from the package
        // name and the resource id.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.video);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(uri);
        videoView.requestFocus();

        seekbar = (SeekBar) dialog.findViewById(R.id.seekBar);
        // The seek bar only shows progress; it is not meant to be dragged by the user.
        seekbar.setClickable(false);

        // Duration and position read before playback starts are not used for the labels, which
        // both start at "0".
        finalTime = videoView.getDuration();
        startTime = videoView.getCurrentPosition();

        endTimeText.setText("0");
        startTimeText.setText("0");

        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                videoView.setBackground(null);
                videoView.start();
                finalTime = videoView.getDuration();
                startTime = videoView.getCurrentPosition();
                // Duration is reread after start() and sets the seek bar's maximum, so its
                // progress is in milliseconds.
                seekbar.setMax((int) finalTime);
                endTimeText.setText(String.format("%d sec",
                        TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))));

                seekbar.setProgress((int) startTime);
                // Starts the 100 ms polling loop in updateVideoTime.
                myHandler.postDelayed(updateVideoTime, 100);
            }
        });

        TextView skipVideo = (TextView) dialog.findViewById(R.id.skip_video);

        // Skipping closes the player and opens the consent popup in its place.
        skipVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getPopupEnable();
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Each entry is tested with its own if, compared by view identity, and most entries also
        // close the drawer.
        if (v == binding.sharingLayout) {
            ConversationActivity.show(this);
            drawer.closeDrawer(GravityCompat.START);
        }
        if (v == binding.upcomingOffers) {
            drawer.closeDrawer(GravityCompat.START);
            startActivity(new Intent(this, FutureRideOffersActivity.class));
        }
        if (v == binding.myOffers) {
            drawer.closeDrawer(GravityCompat.START);
            startActivity(new Intent(this, MyOffersFragment.class));
        }

        // Shares a fixed invitation text through the system chooser; this entry leaves the drawer
        // open.
        if (v == binding.invite) {
            Intent email = new Intent(Intent.ACTION_SEND);
            email.putExtra(Intent.EXTRA_TEXT, "Get cash back on your Uber rides with Skyway! --> https://invite.skyway.example/manila");
            email.setType("text/html");
            startActivity(Intent.createChooser(email, "Send mail"));
        }

        if (v == binding.payout) {
            PayoutsFragment payoutsFragment = new PayoutsFragment();
            replaceFragment(payoutsFragment, "payoutsFragment", false, false);
            drawer.closeDrawer(GravityCompat.START);
        }

        if (v == binding.account) {
            drawer.closeDrawer(GravityCompat.START);
            startActivity(new Intent(this, FundTransferActivity.class));
        }

        // Reuses the fragment instance held on the controller rather than creating a new one.
        if (v == binding.uberPayout) {
            replaceFragment(controller.uberPaymentFragment, "uberPaymentFragment", false, false);
            drawer.closeDrawer(GravityCompat.START);
        }

        if (v == binding.sendUsFeedback) {
            ConversationActivity.show(this);
            drawer.closeDrawer(GravityCompat.START);
        }

        if (v == binding.logout) {
            Utility.showActionAlert(this, "ok", "Cancel", "Confirm Logout", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirmed logout clears every shared preference and the in-memory login and
                    // card state before telling the server.
                    Utility.clearAllSharedPreferences(HomeActivity.this);
                    controller.isLoginDone = false;
                    controller.cardArraylist.clear();

                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("update_type", "delete_device_token");
                    // controller.userModel must be non-null here for its _id to be read.
                    hashMap.put("devicetoken", controller.deviceToken);
                    hashMap.put("devicetype", "android");

                    // Asks the server to drop this device token; the callback ignores the reply,
                    // so logout goes on whatever the server answers.
                    controller.putDataToServerObject("https://api.skyway.example/v1/user/" + controller.userModel._id, hashMap, new OnJsonCallBack() {
                        @Override
                        public void onJsonCallBack(JSONObject json) {
                        }
                    });

                    // Returns to the splash screen and finishes this activity, so Back cannot
                    // bring the logged-out home screen back.
                    startActivity(new Intent(HomeActivity.this, SplashScreenActivity.class));
                    finish();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            drawer.closeDrawer(GravityCompat.START);
        }

        if (v == binding.aboutMenuTextView) {
            AboutFragment aboutFragment = new AboutFragment();
            replaceFragment(aboutFragment, "aboutFragment", false, false);
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Returns false and shows an error alert when the user has no payout account, meaning payouts
     * has length 0; otherwise true.
     */
    private boolean checkForPayoutAccount() {
        boolean isValid = true;
        if (UserModel.getInstance().payouts.length() == 0) {
            Utility.showAlert(this, "Error", "Please add a payout account first.");
            isValid = false;
        }
        return isValid;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PayoutsFragment starts Stripe connect (102) through this activity and takes the result
        // from the "ActivityCallback" broadcast.
        if (requestCode == 102) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ActivityCallback").putExtra("requestCode", 102));
        }

        // With a Facebook login in progress, results go to the controller's callback manager and
        // the Uber and settings branches are skipped.
        if (controller.isFacebookLogin) {
            controller.callbackManager.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == 10) {

            // Uber login: the HUD stays up until the profile call or socialLogin finishes.
            Utility.showProgressHUD(this, "", "Please wait");

            // Stores the Uber login response on the controller, which is expected to set up
            // rideService for the profile call below.
            controller.setUberAccess(data.getExtras().getString("loginResponse"));

            if (controller.rideService != null) {
                // The profile is fetched asynchronously, so the lines after this call run before
                // the callback.
                controller.rideService.getUserProfile().enqueue(new retrofit2.Callback<UserProfile>() {

                    @Override
                    public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                        if (response != null) {
                            if (response.isSuccessful()) {
                                UserProfile userProfile = response.body();

                                // The display name joins first and last name with one space, but
                                // only the first name is sent to socialLogin.
                                controller.userName = userProfile.getFirstName() + " " + userProfile.getLastName();
                                controller.userProfileImage = userProfile.getPicture();

                                socialLogin("uber", userProfile.getFirstName(), userProfile.getEmail(), userProfile.getUuid(), userProfile.getPicture());
                            } else {
                                Utility.hideProgressHud();
                            }
                        } else {
                            Utility.hideProgressHud();
                        }

                    }

                    @Override
                    public void onFailure(Call<UserProfile> call, Throwable t) {
                        Utility.hideProgressHud();
                    }
                });
            }
            // Saves the raw login response to preferences before the profile callback runs.
            Utility.setStringPreferences(this, "loginResponse", data.getExtras().getString("loginResponse"));
        } else if (requestCode == REQUEST_CHECK_SETTINGS) {
            if (resultCode == Activity.RESULT_OK) {

                // Polls for updates with high accuracy, every 10 s at most and no faster than
                // every 1 s, and reports only moves of 100 m or more.
                LocationRequest mLocationRequest = LocationRequest.create()
                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                        .setInterval(10000)
                        .setFastestInterval(1 * 1000)
                        .setSmallestDisplacement(100);

                // Without either location permission the method returns here, which also skips the
                // checks at the end of the method.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                // With no cached fix the preference is reset and updates are requested; later
                // fixes arrive in onLocationChanged.
                if (location == null) {
                    Utility.setBooleanPreferences(mContext, "isLocationEnable", false);
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                }
            } else {
                // The user declined the settings change, so the prompt is shown again.
                Utility.displayLocationSettingsRequest(this, REQUEST_CHECK_SETTINGS);
            }
        }

        if (requestCode == CONNECTION_RESULT_REQUEST_CODE) {
            if (resultCode != Activity.RESULT_CANCELED) {
                Toast.makeText(this, "Connect With Internet", Toast.LENGTH_SHORT).show();
            }
        }

        // On Marshmallow and later every result ends by asking for fine location again if it is
        // still missing; the request uses code 123, and onRequestPermissionsResult acts only on
        // MarshMallowPermission.LOCATION_PERMISSION_REQUEST_CODE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 123);
            }
        }
    }

    /**
     * Registers or signs in the user on the backend with the Uber profile, then restarts the home
     * screen with the returned user data.
     */
    public void socialLogin(final String provider, final String name, final String email, final String socialid, final String imgpath) {
        HashMap<String, String> hmUser = new HashMap<>();
        hmUser.put("name", name);

        // A missing email is sent as an empty string so the request always carries the key.
        if (email == null) {
            hmUser.put("email", "");
        } else {
            hmUser.put("email", email);
        }

        hmUser.put("socialid", socialid);
        hmUser.put("source", provider);
        hmUser.put("devicetoken", controller.deviceToken);
        hmUser.put("devicetype", "Android");
        hmUser.put("photopath", imgpath);

        // The callback runs once with the parsed JSON, or with null, which is treated as a server
        // error.
        controller.postDataToServer("https://api.skyway.example/v1/socialsignin", hmUser, new OnJsonCallBack() {
            @Override
            public void onJsonCallBack(JSONObject json) {
                if (json != null) {
                    Utility.hideProgressHud();
                    try {
                        // On success the login flags are set in both preferences and the
                        // controller, and the user JSON is saved before UserModel is filled from
                        // it.
                        if (json.getBoolean("success")) {
                            Utility.setBooleanPreferences(mContext, "uberLoginDone", true);
                            controller.isLoginDone = true;

                            JSONObject jsonObject = json.getJSONObject("data");
                            Utility.setStringPreferences(HomeActivity.this, "userInfo", jsonObject.toString());
                            UserModel.getInstance().setData(jsonObject);

                            // Closes the consent popup that getPopupEnable stored in the dialog
                            // field.
                            dialog.dismiss();

                            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                            try {
                                // finishAffinity closes this task's activities before HomeActivity
                                // starts again; if it throws, the task-clearing flags do the same
                                // job on the new intent.
                                ActivityCompat.finishAffinity(HomeActivity.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            }
                            startActivity(intent);

                        } else {
                            // A refusal shows the server's data.msg text and leaves uberLoginDone
                            // false, so the consent popup appears again on the next launch.
                            Utility.setBooleanPreferences(mContext, "uberLoginDone", false);
                            Utility.showAlert(HomeActivity.this, getString(R.string.app_name), json.getJSONObject("data").getString("msg"));
                        }
                    } catch (JSONException e) {
                        // Malformed JSON and a null reply are both handled the same way:
                        // uberLoginDone is reset and a "Server Error.." toast is shown.
                        Utility.setBooleanPreferences(mContext, "uberLoginDone", false);
                        e.printStackTrace();
                        Toast.makeText(HomeActivity.this, "Server Error..", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Utility.setBooleanPreferences(mContext, "uberLoginDone", false);
                    Toast.makeText(HomeActivity.this, "Server Error..", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



    /**
     * Runs on an AsyncTask worker: it waits two minutes, then stores a new Thread in the shared
     * thread field and starts it.
     */
    class Timmer extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            thread = new Thread();
            try {
                // sleep is static on Thread, so this pauses the worker thread running
                // doInBackground for 120,000 ms, not the new Thread object.
                thread.sleep(2 * 60 * 1000);    //2 minutes
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            thread.start();
            return null;
        }
    }
}
