/*
 * Registers a new account. A sign-up tap checks that email, password and confirmation are
 * non-empty and that the confirmation matches, then posts the email, password, device token and
 * previously chosen user type through Controller. On success it saves the login flag and the
 * returned user JSON to preferences, loads UserModel from them and starts HomeActivity in place of
 * the current activity. Server failures show the server's message, while input that fails the
 * local checks does nothing.
 */
package com.dalrilia.freebird.fragments;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.activities.HomeActivity;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.databinding.FragmentSignUpBinding;
import com.dalrilia.freebird.interfaces.OnJsonCallBack;
import com.dalrilia.freebird.model.UserModel;
import com.dalrilia.freebird.utils.Constants;
import com.dalrilia.freebird.utils.Utility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpFragment extends Fragment implements View.OnClickListener {
    FragmentSignUpBinding binding;
    Controller controller;
    private static final String TAG = "SignUpFragment";


    public SignUpFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sign_up, container, false);
        controller = (Controller) getActivity().getApplication();
        binding.loginNavIcon.setOnClickListener(this);
        binding.btnSignUp.setOnClickListener(this);

        return binding.getRoot();
    }

    @Override
    public void onClick(View v) {
        if (v == binding.btnSignUp) {
            // The emptiness checks use untrimmed text, so a password of only spaces passes here
            // but is sent as an empty string after trim.
            if (!binding.signUpEmail.getText().toString().equalsIgnoreCase("") &&
                    !binding.signUpPswd.getText().toString().equalsIgnoreCase("") &&
                    !binding.confirmPassword.getText().toString().equalsIgnoreCase("")) {

                // The comparison is exact, case-sensitive and done before trimming; a mismatch
                // returns with no message.
                if (binding.confirmPassword.getText().toString().equals(binding.signUpPswd.getText().toString())) {
                    HashMap<String, String> hm = new HashMap<String, String>();
                    hm.put("email", binding.signUpEmail.getText().toString().trim());
                    hm.put("password", binding.signUpPswd.getText().toString().trim());
                    hm.put("devicetoken", controller.deviceToken);
                    hm.put("userType", controller.usertype);

                    Utility.showProgressHUD(getActivity(), getString(R.string.app_name), "Please wait..");
                    controller.postDataToServer("https://api.rideshare.example/v1/signup", hm, new OnJsonCallBack() {
                        @Override
                        public void onJsonCallBack(final JSONObject json) {
                            // The HUD is hidden first, so every later branch, including a null
                            // response, leaves it closed.
                            Utility.hideProgressHud();
                            try {
                                if (json != null) {
                                    if (json.getBoolean("success")) {
                                        // The login flag is set both in preferences and on
                                        // controller, so the current run and later launches both
                                        // see the user as logged in; the raw data object is kept
                                        // under userInfo.
                                        Utility.setBooleanPreferences(getActivity(), Constants.isLoginDone, true);
                                        controller.isLoginDone = true;
                                        JSONObject jsonObject = json.getJSONObject("data");
                                        Utility.setStringPreferences(getActivity(), "userInfo", jsonObject.toString());
                                        UserModel.getInstance().setData(jsonObject);
                                        Intent i = new Intent(getActivity(), HomeActivity.class);
                                        // CLEAR_TOP together with finish replaces the activity
                                        // hosting sign-up with HomeActivity.
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        getActivity().startActivity(i);
                                        getActivity().finish();
                                    } else {
                                        // The error message may sit in "data" as an array of
                                        // objects or as a single object, so the array form is
                                        // tried first and a JSONException falls back to the object
                                        // form; with no "data", the top-level "message" is shown.
                                        if (json.has("data")) {
                                            try {
                                                Utility.showAlert(getActivity(), getString(R.string.app_name), json.getJSONArray("data").getJSONObject(0).getString("msg"));
                                            } catch (JSONException e) {
                                                // If "data" is neither form, this throws into the
                                                // outer catch and no alert appears.
                                                Utility.showAlert(getActivity(), getString(R.string.app_name), json.getJSONObject("data").getString("msg"));
                                                e.printStackTrace();
                                            }

                                        } else if (json.has("data")) {
                                            Utility.showAlert(getActivity(), getString(R.string.app_name), json.getJSONArray("data").getJSONObject(0).getString("msg"));

                                        } else {
                                            Utility.showAlert(getActivity(), getString(R.string.app_name), json.getString("message"));
                                        }

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }

        }
        if (v == binding.loginNavIcon) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("openDrawer"));
        }

    }
}
