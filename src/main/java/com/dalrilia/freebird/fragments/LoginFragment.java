/*
 * Signs a user in by email and password, by Facebook or by Twitter, and moves to the home screen
 * on success. Every outcome of a started request ends in completeLogin. The email path posts the
 * credentials itself. The Facebook and Twitter paths first fill the shared profile fields from the
 * provider, then call socialLogin, which posts them. A successful reply is stored in preferences
 * and in the UserModel singleton before completeLogin(true) runs, and requests to open the drawer
 * or the sign-up screen go out as local broadcasts.
 */
package com.dalrilia.freebird.fragments;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.dalrilia.freebird.R;
import com.dalrilia.freebird.activities.HomeActivity;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.databinding.FragmentLoginBinding;
import com.dalrilia.freebird.interfaces.OnJsonCallBack;
import com.dalrilia.freebird.model.UserModel;
import com.dalrilia.freebird.utils.Constants;
import com.dalrilia.freebird.utils.Utility;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also listens for Google connection failures, which end the attempt as a failed login.
 */
public class LoginFragment extends Fragment implements View.OnClickListener,GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "LoginFragment";
    FragmentLoginBinding loginBinding;
    Controller controller;
    Context mContext;
    /**
     * Filled by the Facebook and Twitter callbacks and read by socialLogin; a field that a
     * callback cannot read keeps the value from an earlier attempt.
     */
    public String imgpath,name,username,socialid,email,gender;
    /**
     * Holds the token from the latest successful Facebook login.
     */
    AccessToken accessToken;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        loginBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_login, container, false);

        mContext = getActivity();
        controller = (Controller) getActivity().getApplication();
        // A new TwitterAuthClient is put on the application-wide Controller each time the view is
        // created, and the Twitter button reaches it through controller.client.
        controller.client = new TwitterAuthClient();

        // The fragment takes all these clicks itself, and onClick tells the views apart by
        // comparing references with the binding's views.
        loginBinding.btnSignUp.setOnClickListener(this);
        loginBinding.btnFacebook.setOnClickListener(this);
        loginBinding.btnTwitter.setOnClickListener(this);
        loginBinding.btnGoogle.setOnClickListener(this);
        loginBinding.lblCreate.setOnClickListener(this);
        loginBinding.loginNavIcon.setOnClickListener(this);

        loginBinding.lblheader.setText("SIGN IN");

        return loginBinding.getRoot();
    }

    @Override
    public void onClick(View v) {

        if(v==loginBinding.btnSignUp){

            // The Controller flag records which path is running; only the Facebook branch sets it
            // to true.
            controller.isFacebookLogin = false;
            Utility.hideSoftKeyboard(getActivity());

            // An empty email or password ends the tap with no alert and no request; comparing with
            // "" ignoring case is just an emptiness check.
            if(loginBinding.emailEdittxt.getText().toString().equalsIgnoreCase(""))

                return;

            else if(loginBinding.pswdEdittxt.getText().toString().equalsIgnoreCase(""))

                return;

            else {

                // The login flag stays false until the server replies; completeLogin writes the
                // real outcome once the request finishes.
                Utility.setBooleanPreferences(mContext,Constants.isLoginDone,false);
                HashMap<String, String> hm = new HashMap<>();
                hm.put("email", loginBinding.emailEdittxt.getText().toString());
                hm.put("password", loginBinding.pswdEdittxt.getText().toString());
                // The Controller's device token is sent along with the credentials.
                hm.put("devicetoken", controller.deviceToken);
                Utility.showProgressHUD(getActivity(),getString(R.string.app_name),"Please wait..");
                // The reply comes back in this callback; a null JSON object is treated as a failed
                // login.
                controller.postDataToServer("https://api.carpool.example/v1/signin", hm, new OnJsonCallBack() {
                    @Override
                    public void onJsonCallBack(JSONObject json) {
                        if(json != null) {

                            try{
                                if(json.getBoolean("success")) {

                                    // On success the "data" object is saved as the userInfo
                                    // preference and loaded into UserModel before
                                    // completeLogin(true) leaves the screen.
                                    controller.isLoginDone = true;
                                    JSONObject jsonObject = json.getJSONObject("data");
                                    Utility.setStringPreferences(mContext,"userInfo",jsonObject.toString());
                                    UserModel.getInstance().setData(jsonObject);
                                    completeLogin(true);

                                } else {

                                    // The HUD is hidden before the alert; the text comes from the
                                    // first entry of a "data" array when present, otherwise from
                                    // "message". A missing key or another shape throws
                                    // JSONException, which also ends as a failed login.
                                    completeLogin(false);
                                    if(json.has("data")) {

                                        Utility.showAlert(mContext,mContext.getString(R.string.app_name),json.getJSONArray("data").getJSONObject(0).getString("msg"));
                                    }else{
                                        Utility.showAlert(mContext,mContext.getString(R.string.app_name),json.getString("message"));
                                    }
                                }

                            } catch (JSONException e) {e.printStackTrace(); completeLogin(false);}

                        }else{ completeLogin(false); }
                    }
                });

            }

        } if(v==loginBinding.loginNavIcon){

            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("openDrawer"));
        }

        if(v==loginBinding.btnFacebook){

            // Without a network the tap returns before any HUD is shown.
            if (!Utility.checkNetwork(mContext))

                return;

            controller.isFacebookLogin = true;
            Utility.showProgressHUD(mContext,getString(R.string.app_name),"Please wait...");
            // Starts the login with three read permissions; the result reaches the callback
            // registered below through the Controller's callbackManager.
            LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile", "email","user_friends"));

            // A new callback is registered on each tap; cancel and error both hide the HUD through
            // completeLogin(false).
            LoginManager.getInstance().registerCallback(controller.callbackManager, new FacebookCallback<LoginResult>() {

                        @Override
                        public void onSuccess(LoginResult loginResult) {

                            // The token is kept in the field and used to fetch the profile.
                            accessToken = loginResult.getAccessToken();
                            handleFacebookUserInformation(accessToken);
                        }

                        @Override
                        public void onCancel() { completeLogin(false); }

                        @Override
                        public void onError(FacebookException exception) { completeLogin(false); }
                    });
        }

        if(v==loginBinding.btnTwitter){

            controller.isFacebookLogin = false;

            if (!Utility.checkNetwork(mContext))

                return;

            Utility.showProgressHUD(mContext,getString(R.string.app_name),"Please wait...");

            // On authorization the account is verified to read the profile; a failure at either
            // step ends the login as failed.
            controller.client.authorize(getActivity(), new Callback<TwitterSession>() {

                @Override
                public void success(Result<TwitterSession> twitterSessionResult) {

                    TwitterApiClient twitterApiClient = TwitterCore.getInstance().getApiClient();

                    twitterApiClient.getAccountService().verifyCredentials(true, true, new Callback<User>() {


                        @Override
                        public void success(Result<User> result) {
                            try{
                                // Each field is read in its own try, so one failure does not skip
                                // the rest; the display name fills both name and username.
                                try {socialid = String.valueOf(result.data.id); }

                                catch (Exception e){e.printStackTrace();}

                                try{name = result.data.name;}

                                catch (Exception e){e.printStackTrace();}

                                try{username = result.data.name;}

                                catch (Exception e){e.printStackTrace();}

                                try {email = result.data.email; }

                                catch (Exception e) {e.printStackTrace();}

                            }catch (Exception e){e.printStackTrace();}

                            // The image URL is read outside the inner tries, then the fields go to
                            // the server with source "twitter".
                            imgpath = result.data.profileImageUrl;
                            socialLogin("twitter");

                        }

                        @Override
                        public void failure(TwitterException exception) {
                            completeLogin(false);
                        }
                    });
                }

                @Override
                public void failure(TwitterException exception) {
                    completeLogin(false);
                }
            });
        }
        if(v==loginBinding.btnGoogle){

            // Without a network the tap returns before the flag changes.
            if (!Utility.checkNetwork(mContext))

                return;

            controller.isFacebookLogin = false;
        }
        if(v==loginBinding.lblCreate){

            // Asks for the sign-up screen by name through the openFragment broadcast, with isSave
            // false.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("openFragment").putExtra("name","signUpFragment").putExtra("isSave",false));
        }
    }

    /**
     * true opens HomeActivity and finishes the hosting activity, while this screen is still
     * attached; false only hides the HUD and stores the flag, leaving the user on this screen.
     */
    public void completeLogin(boolean status){

        // The HUD is hidden on every outcome, including failures from callbacks.
        Utility.hideProgressHud();
        // Uses the context kept in onCreateView, as a network callback may arrive after the
        // fragment detaches.
        Utility.setBooleanPreferences(mContext,Constants.isLoginDone,status);

        // isAdded guards the calls to getActivity, which returns null once the fragment is
        // detached; in that case a success is stored but no navigation happens.
        if(status && isAdded()){

            Intent i = new Intent(getActivity(), HomeActivity.class);
            // After starting HomeActivity, finish() removes the current activity, so Back does not
            // return to this screen.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivity().startActivity(i);
            getActivity().finish();

        }
    }


    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

        // A failed Google Play services connection ends the attempt as failed.
        completeLogin(false);

    }

    /**
     * Requests the signed-in user's profile asynchronously; the callback fills the shared fields
     * and then calls socialLogin with source "facebook".
     */
    public void handleFacebookUserInformation(AccessToken token) {

        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {

                    // Each key is read on its own, so a missing one leaves only that field
                    // unchanged.
                    try{socialid = object.getString("id");}

                    catch (JSONException e){e.printStackTrace();}

                    try{name = object.getString("name");}

                    catch (JSONException e){e.printStackTrace();}

                    try{username = object.getString("username");}

                    catch (JSONException e){e.printStackTrace();}

                    try{email = object.getString("email");}

                    catch (JSONException e){e.printStackTrace();}

                    try{gender = object.getString("gender");}

                    catch (JSONException e){e.printStackTrace();}

                } catch (Exception e) {e.printStackTrace();}

                // The picture URL is built from socialid and asks for a 320 by 320 image; an id of
                // 42 puts "/42/picture?width=320&height=320" after the host.
                imgpath = "http://graph.facebook.com/" + socialid + "/picture?width=320&height=320";
                socialLogin("facebook");
            }
        });
        Bundle parameters = new Bundle();
        // Limits the response to the listed fields.
        parameters.putString("fields", "id,name,link,email,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Posts the profile a provider callback gathered, tagged with the given source, and applies
     * the reply the same way as the email path.
     */
    public void socialLogin(String source){

        HashMap<String, String> hmUser = new HashMap<>();
        hmUser.put("name", name);
        // A null email is sent as an empty string; the other fields are sent as they are.
        if(email == null) {
            hmUser.put("email", "");
        } else {
            hmUser.put("email", email);
        }

        hmUser.put("socialid", socialid);
        hmUser.put("source", source);
        hmUser.put("devicetoken", controller.deviceToken);
        hmUser.put("devicetype", "Android");
        hmUser.put("photopath", imgpath);
        // The user type comes from the shared Controller.
        hmUser.put("userType", controller.usertype);

        controller.postDataToServer("https://api.carpool.example/v1/socialsignin",hmUser,new OnJsonCallBack() {
            @Override
            public void onJsonCallBack(JSONObject json) {
                if(json != null) {

                    try{
                        if(json.getBoolean("success")) {

                            controller.isLoginDone = true;
                            JSONObject jsonObject = json.getJSONObject("data");
                            Utility.setStringPreferences(mContext,"userInfo",jsonObject.toString());
                            UserModel.getInstance().setData(jsonObject);
                            completeLogin(true);

                        } else {

                            // The error text is read from a "data" object here, not from an array
                            // as in the email path; if that shape is missing, the JSONException
                            // branch ends the login.
                            Utility.showAlert(mContext,mContext.getString(R.string.app_name),json.getJSONObject("data").getString("msg"));
                            completeLogin(false);
                        }
                    } catch (JSONException e) {e.printStackTrace(); completeLogin(false);}

                } else { completeLogin(false); }
            }
        });
    }
}
