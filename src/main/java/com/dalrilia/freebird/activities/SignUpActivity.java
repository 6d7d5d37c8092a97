/*
 * Collects a phone number, sends it with the stored device token to the sign-in endpoint, and on
 * success saves the returned user data and moves on to OTPActivity. A background
 * AsyncPhoneInitTask reads the countries asset into the spinner's adapter and into mCountriesMap,
 * grouped by calling code, then preselects the country that matches the device's region. Stored
 * preferences link launches: once isOtpSent is true, the next onCreate refills the number and
 * forwards straight to OTPActivity unless controller.isBack is set.
 */
package com.dalrilia.freebird.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.TrackManager;
import com.dalrilia.freebird.adapters.CountryAdapter;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.interfaces.OnJsonCallBack;
import com.dalrilia.freebird.model.Country;
import com.dalrilia.freebird.model.UserModel;
import com.dalrilia.freebird.utils.Constants;
import com.dalrilia.freebird.utils.PhoneUtils;
import com.dalrilia.freebird.utils.Utility;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity implements View.OnClickListener {
    Button next;
    HashMap<String, String> hashMap;
    Controller controller;
    EditText number;
    protected PhoneNumberUtil mPhoneNumberUtil = PhoneNumberUtil.getInstance();
    Spinner countryListSpinner;
    /**
     * Countries grouped by calling code. AsyncPhoneInitTask fills this on its background thread
     * and then reads it there to pick the default selection.
     */
    protected SparseArray<ArrayList<Country>> mCountriesMap = new SparseArray<>();
    protected final static TreeSet<String> CANADA_CODES = new TreeSet<>();
    private CountryAdapter mAdapter;
    /**
     * Phone text that is kept only while it still starts with the selected country's code string;
     * mOnItemSelectedListener enforces this.
     */
    protected String mLastEnteredPhone;
    ImageView btnBack;

    static {
        CANADA_CODES.add("204");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_up);
        overridePendingTransition(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        next = (Button) findViewById(R.id.next_signup);
        number = (EditText) findViewById(R.id.number_signup_edit_text);
        btnBack = (ImageView) findViewById(R.id.back_icon);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SignUpActivity.this, SplashScreenActivity.class));
                finish();
            }
        });
        countryListSpinner = (Spinner) findViewById(R.id.country_list_spinner);
        controller = (Controller) getApplication();
        hashMap = new HashMap<>();
        TrackManager.screen(this, "Enter your phone number Screen");


        next.setOnClickListener(this);
        mAdapter = new CountryAdapter(this);
        countryListSpinner.setAdapter(mAdapter);
        countryListSpinner.setOnItemSelectedListener(mOnItemSelectedListener);
        // Loads the country list off the main thread. The adapter set just above starts empty and
        // is filled in onPostExecute.
        new AsyncPhoneInitTask(this).execute();

        // A true isOtpSent flag means an earlier sign-in succeeded. The saved number is restored
        // and OTPActivity is reopened, unless controller.isBack is set.
        boolean isOptSent = Utility.getBooleanPreferences(this, getString(R.string.isOtpSent));
        if (isOptSent) {
            number.setText(Utility.getStringPreferences(this, getString(R.string.phone_number)));
            if (!controller.isBack)
                startActivity(new Intent(controller, OTPActivity.class));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == next) {
            final String num = number.getText().toString();
            // Any text of 10 or more characters passes. Shorter input only shows the toast and
            // sends nothing.
            if (num.length() >= 10 && num.length() != 0) {
                Utility.showProgressHUD(this, "Please Wait", "Sending OTP to entered number");
                // Three listed numbers get the +91 prefix and every other number gets +1, e.g.
                // 5551234567 becomes +15551234567. The same choice is repeated when OTPActivity is
                // started.
                if (num.equalsIgnoreCase("5550100001") || num.equalsIgnoreCase("5550100002") || num.equalsIgnoreCase("5550100003"))
                    hashMap.put("mobile_login", "+91" + num);
                else
                    hashMap.put("mobile_login", "+1" + num);
                // hashMap is a field, so these keys overwrite the values from any earlier tap.
                hashMap.put("devicetoken", Utility.getStringPreferences(this, "token"));
                hashMap.put("devicetype", "android");
                controller.postDataToServer("https://api.rideservice.example/v1/signin", hashMap, new OnJsonCallBack() {
                    @Override
                    public void onJsonCallBack(JSONObject json) {
                        Utility.hideProgressHud();
                        try {
                            if (json != null) {
                                // On success the data object is saved both as the userInfo
                                // preference and into the UserModel singleton. Its
                                // smsVerificationCode is then passed to OTPActivity.
                                if (json.getBoolean("success")) {

                                    JSONObject jsonObject = json.getJSONObject("data");
                                    Utility.setStringPreferences(SignUpActivity.this, "userInfo", jsonObject.toString());
                                    UserModel.getInstance().setData(jsonObject);

                                    Utility.setStringPreferences(SignUpActivity.this, getString(R.string.phone_number), num);
                                    // This flag lets a later launch skip number entry, both here
                                    // in onCreate and in the splash screen.
                                    Utility.setBooleanPreferences(SignUpActivity.this, getString(R.string.isOtpSent), true);

                                    if (num.equalsIgnoreCase("5550100001") || num.equalsIgnoreCase("5550100002") || num.equalsIgnoreCase("5550100003"))
                                        startActivity(new Intent(getApplicationContext(), OTPActivity.class).putExtra("mobile", "+91" + num).putExtra("sms_verification_code", UserModel.getInstance().smsVerificationCode));
                                    else
                                        startActivity(new Intent(getApplicationContext(), OTPActivity.class).putExtra("mobile", "+1" + num).putExtra("sms_verification_code", UserModel.getInstance().smsVerificationCode));

                                } else Toast.makeText(SignUpActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();

                            } else {
                                // A null json gets this generic toast, while a false success shows
                                // the server's own message.
                                Toast.makeText(SignUpActivity.this, "Their is some error , try after some time.", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // Hiding here covers a JSONException thrown before the first hide. The
                            // user sees no message in that case.
                            Utility.hideProgressHud();
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                Toast.makeText(this, "Please Enter 10 Digit Number", Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * Records the login result in preferences. Only a true status opens HomeActivity with
     * CLEAR_TOP and closes this screen.
     */
    public void completeLogin(boolean status) {
        Utility.hideProgressHud();
        Utility.setBooleanPreferences(this, Constants.isLoginDone, status);
        if (status) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    protected AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {


        @Override
        public void onItemSelected(final AdapterView<?> parent, View view, final int position, final long id) {
            final Country c = (Country) countryListSpinner.getItemAtPosition(position);

            // Drops the remembered phone when it is null or doesn't begin with the newly chosen
            // country's code string.
            if (mLastEnteredPhone == null || !mLastEnteredPhone.startsWith(c.getCountryCodeStr())) {
                mLastEnteredPhone = null;
            }
        }

        @Override
        public void onNothingSelected(final AdapterView<?> parent) {

        }
    };

    private String TAG = "SignUpActivity";

    /**
     * Parses the countries asset in the background and picks a default spinner position.
     * onPostExecute then pushes the list into mAdapter on the main thread.
     */
    protected class AsyncPhoneInitTask extends AsyncTask<Void, Void, ArrayList<Country>> {
        /**
         * Stays -1 until a default country is found.
         */
        private int mSpinnerPosition = -1;
        private Context mContext;

        public AsyncPhoneInitTask(Context context) {
            mContext = context;
        }

        @Override
        protected ArrayList<Country> doInBackground(final Void... params) {
            // This is only the initial capacity; the list grows to however many lines the asset
            // holds.
            final ArrayList<Country> data = new ArrayList<Country>(233);
            BufferedReader reader = null;
            String line;
            int currIndex = 0;
            Country c;
            // IOExceptions while opening or reading are swallowed, so data holds whatever lines
            // were read before the error, possibly none.
            try {
                reader = new BufferedReader(new InputStreamReader(mContext.getApplicationContext().getAssets().open("countries.dat"), "UTF-8"));
                while ((line = reader.readLine()) != null) {
                    // Each line becomes one Country whose number is its line index. That index is
                    // also its position in data and later in the spinner.
                    c = new Country(mContext, line, currIndex);
                    data.add(c);

                    ArrayList<Country> list = mCountriesMap.get(c.getCountryCode());
                    if (list == null) {
                        list = new ArrayList<Country>();
                        mCountriesMap.put(c.getCountryCode(), list);
                    }
                    // Countries that share a calling code end up in the same list, in file order.
                    list.add(c);
                    currIndex++;
                }
            } catch (final IOException e) {
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {

                    }
                }
            }
            /**
             * This will be the default index selected.
             */
            final String countryRegion = PhoneUtils.getCountryRegionFromPhone(mContext);
            // The region derived from the phone is turned into its calling code to look up that
            // country group.
            final int code = mPhoneNumberUtil.getCountryCodeForRegion(countryRegion);
            final ArrayList<Country> list = mCountriesMap.get(code);
            if (list != null) {
                for (Country c1 : list) {
                    // The first country in the group with priority 0 supplies the default
                    // position. With no such country, or no group, the position stays -1.
                    if (c1.getPriority() == 0) {
                        mSpinnerPosition = c1.getNum();
                        break;
                    }
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(ArrayList<Country> data) {
            mAdapter.addAll(data);
            // Only positions above 0 are applied, so both -1 and the first entry leave the
            // selection as the spinner already has it.
            if (mSpinnerPosition > 0) {
                countryListSpinner.setSelection(mSpinnerPosition);
            }
        }
    }
}
