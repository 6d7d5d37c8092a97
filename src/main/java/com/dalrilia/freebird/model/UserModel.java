/*
 * Holds the signed-in user's account and profile as one shared instance, filled from backend JSON
 * and refreshed through requests made via the shared Controller. initInstance must run first,
 * because setData and every network method reach the static controller. getUserProfile fetches the
 * profile and hands its data to setData, which copies fields and rebuilds the controller's card
 * list from payouts, then sends local broadcasts. The offer, payout and withdraw methods fetch or
 * post through the controller and report to a UserOfferInterface callback; a saved payout account
 * triggers a profile reload so the card list picks it up.
 */
package com.dalrilia.freebird.model;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.interfaces.OnJsonCallBack;
import com.dalrilia.freebird.utils.Utility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserModel {

    /**
     * Single shared instance, created once by initInstance and null until then.
     */
    private static UserModel instance;
    public static final int SUBMIT_DEBIT_SUCCESS = 100;
    public static final int SUBMIT_ACH_SUCCESS = 101;
    public static final int SUBMIT_STRIPE_SUCCESS = 102;
    public static final int SUBMIT_INFO_FAIL = 103;
    public String stripe_id, _id, braintree_client_token;
    public int cashBalance;
    public String work, mobile;
    public String business_name, picture;
    public String state, line1, city;
    public String personal_id_number;
    public String name;
    public String ssn_last_4;
    public String website, location;
    public String verificationLink;
    public int smsVerificationCode;
    /**
     * The whole object last passed to setData, so keys not copied into fields can still be read
     * from it.
     */
    public JSONObject userObject;
    /**
     * Start at 0.0; setData never assigns them.
     */
    public double lng = 0.0, lat = 0.0;
    public int fund_available;
    public String stripe_status;
    public String stripe_file_id;
    public String braintree_id;
    public String braintree_merchant_account;
    public int totalAvailableOffers;
    /**
     * Raw payout array from the last setData; each element is also turned into a CardModel in
     * controller.cardArraylist.
     */
    public JSONArray payouts;
    public String date_established;
    public String zipcode;
    public String email;
    public String how_did_you_hear;
    String[] type;
    public int ride_count;
    public String last_logon;
    public int login_count;
    public String next_email_schedule_date;
    public String source;
    public String home, year, month, day;
    public boolean verified;
    public String gender;
    /**
     * Shared by every instance and set only by the first initInstance call.
     */
    public static Controller controller;
    public boolean hide_wizard;
    public boolean email_notification, push_notification, sms;
    /**
     * Replaced by getMyOfferPromoCode on a successful lookup; on failure it keeps its earlier
     * value.
     */
    public MyOffersModel myOffer;
    public boolean isOfferOpened;
    /**
     * Fixed at five slots; setData writes roles by position and leaves slots past the received
     * count unchanged.
     */
    public String[] roles = new String[5];
    public String devicetoken;
    public String devicetype;
    public int status;

    public UserModel() {

    }

    /**
     * Later calls do nothing, so the controller passed first stays in use even if a different one
     * is passed afterwards.
     */
    public static void initInstance(Controller _controller) {
        if (instance == null) {
            controller = _controller;
            instance = new UserModel();
        }
    }

    /**
     * Returns null until initInstance has run.
     */
    public static UserModel getInstance() {
        return instance;
    }

    /**
     * Each key is read in its own try block, so a missing or mistyped key only prints a stack
     * trace and leaves that field with its previous value. A null argument changes nothing.
     */
    public void setData(JSONObject jsonObject) {
        if (jsonObject != null) {
            userObject = jsonObject;
            try {
                _id = jsonObject.getString("_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                email = jsonObject.getString("email");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                _id = jsonObject.getString("_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // The has() check makes an absent key silent; a present non-integer value still
                // throws and is caught.
                if (jsonObject.has("sms_verification_code"))
                    smsVerificationCode = jsonObject.getInt("sms_verification_code");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                if (jsonObject.has("mobile"))
                    mobile = jsonObject.getString("mobile");
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // The card list is cleared only after payouts is found, so a missing array keeps the
            // old cards. A bad element stops the loop, keeping the cards built before it.
            try {
                payouts = jsonObject.getJSONArray("payouts");
                controller.cardArraylist.clear();
                for (int i = 0; i < payouts.length(); i++) {
                    JSONObject obPayout = payouts.getJSONObject(i);
                    CardModel card = new CardModel(obPayout);

                    controller.cardArraylist.add(card);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                stripe_status = jsonObject.getString("stripe_status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (jsonObject.has("stripe_id"))
                    stripe_id = jsonObject.getString("stripe_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                ride_count = jsonObject.getInt("ride_count");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                cashBalance = jsonObject.getInt("cashBalance");
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // If "profile" is missing, profileObject stays empty and the reads below leave their
            // fields as they were.
            JSONObject profileObject = new JSONObject();
            try {
                profileObject = jsonObject.getJSONObject("profile");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                personal_id_number = profileObject.getString("personal_id_number");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                name = profileObject.getString("name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                ssn_last_4 = profileObject.getString("ssn_last_4");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The same applies to "dob", "address" and "phone": a missing nested object leaves its
            // variable empty.
            JSONObject dobObj = new JSONObject();
            try {
                dobObj = profileObject.getJSONObject("dob");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                year = dobObj.getString("year");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                day = dobObj.getString("day");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                month = dobObj.getString("month");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject addressObj = new JSONObject();
            try {
                addressObj = profileObject.getJSONObject("address");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {

                state = addressObj.getString("state");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                line1 = addressObj.getString("line1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                city = addressObj.getString("city");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                how_did_you_hear = profileObject.getString("how_did_you_hear");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                business_name = profileObject.getString("business_name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                zipcode = profileObject.getString("zipcode");
            } catch (JSONException e) {
                e.printStackTrace();
            }


            JSONObject phoneOb = new JSONObject();
            try {
                phoneOb = profileObject.getJSONObject("phone");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                home = phoneOb.getString("home");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                work = phoneOb.getString("work");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Only the first picture is kept; an empty or missing array leaves picture unchanged.
            JSONArray arrPictures = null;
            try {
                arrPictures = profileObject.getJSONArray("picture");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (arrPictures != null && arrPictures.length() != 0) {
                try {
                    picture = arrPictures.getString(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                website = profileObject.getString("website");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                location = profileObject.getString("location");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                gender = profileObject.getString("gender");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                name = profileObject.getString("name");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Roles fill from index 0 upward; with two roles, slots 2 to 4 keep whatever they held
            // before.
            try {
                JSONArray arrayRoles = jsonObject.getJSONArray("roles");
                if(arrayRoles!=null) {
                    for (int i = 0; i < arrayRoles.length(); i++) {
                        try {
                            roles[i] = arrayRoles.getString(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                totalAvailableOffers = jsonObject.getInt("totalAvailableOffers");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Fetches the profile by _id, so _id must already be set. A response with success true goes to
     * setData and is followed by an UpdatePieChart broadcast. Whatever the outcome, completeLogin
     * is broadcast unless controller.firstTimeRun is true.
     */
    public void getUserProfile() {
        String url = "https://api.app-backend.example/v1/userdetails/?userid=" + _id;
        controller.getJsonFromURL(url, new OnJsonCallBack() {
            @Override
            public void onJsonCallBack(JSONObject json) {
                if (json != null) {
                    Log.d("+++++++++++++++++++/*/*/**//", "onJsonCallBack() called");
                    boolean isSuccess = false;
                    try {
                        isSuccess = json.getBoolean("success");
                        if (isSuccess) {
                            JSONObject objData = json.getJSONObject("data");
                            setData(objData);
                            // The controller is passed as the Context for the local broadcast.
                            LocalBroadcastManager.getInstance(controller).sendBroadcast(new Intent("UpdatePieChart"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                if (!controller.firstTimeRun)
                    LocalBroadcastManager.getInstance(controller).sendBroadcast(new Intent("completeLogin"));
            }
        });
    }

    /**
     * The offer id comes from the controller, falling back to the "OfferId" preference when it is
     * empty. The callback gets false for a null or empty id, a refusal or a malformed response.
     */
    public void getMyOfferPromoCode(final UserOfferInterface cb) {
        String OfferId = controller.OfferId;
        if("".equals(controller.OfferId)) {
            OfferId = Utility.getStringPreferences(controller.mContext, "OfferId");
        }

        // A null id, whether from the controller or the preference, calls back false.
        if (OfferId == null) {
            cb.success(false);
        } else if (OfferId.length() > 0) {
            String url = "https://api.app-backend.example/v1/getrideinfo?id=" + OfferId;
            System.out.println(url);
            controller.getJsonFromURL(url, new OnJsonCallBack() {
                @Override
                public void onJsonCallBack(JSONObject json) {
                    if (json != null) {
                        boolean isSuccess = false;
                        try {
                            isSuccess = json.getBoolean("success");
                            // A response with success false still counts as success when its
                            // message contains "success". A missing "message" throws, which calls back
                            // false.
                            if (!isSuccess) {
                                String message = json.getString("message");
                                if (message.contains("success") || message.equalsIgnoreCase("success")) {
                                    isSuccess = true;
                                }
                            }
                            if (isSuccess) {
                                JSONObject objOffer = json.getJSONObject("data");
                                // myOffer is set before the callback, so the callback can already
                                // read the new offer.
                                myOffer = new MyOffersModel(objOffer);
                                cb.success(true);
                            } else {
                                cb.success(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            cb.success(false);
                        }

                    } else {
                        cb.success(false);
                    }
                }
            });
        } else {
            cb.success(false);
        }
    }
    /**
     * Redeems the active offer for this user, finding the id the same way getMyOfferPromoCode
     * does. On success the id is cleared in both the controller and the preference, so later
     * lookups find no active offer. A null or empty id, or a null response, calls back false.
     */
    public void deleteActivePromo(final UserOfferInterface cb) {
        String Offerid = controller.OfferId;
        if("".equals(controller.OfferId)) {
            Offerid = Utility.getStringPreferences(controller.mContext, "OfferId");
        }

        if(Offerid != null && Offerid.length()>0) {
            String url = "https://api.app-backend.example/v1/redeemoffer";
            HashMap<String, String> parms = new HashMap<>();
            parms.put("userid", _id);
            parms.put("rideid", Offerid);
            controller.deleteData(url, parms, new OnJsonCallBack() {
                @Override
                public void onJsonCallBack(JSONObject json) {
                    if (json != null) {
                        boolean isSuccess = false;
                        try {
                            isSuccess = json.getBoolean("success");
                            // Reading message makes a missing key throw, which calls back false
                            // even when success was true.
                            json.getString("message");
                            if(isSuccess){
                                controller.OfferId = "";
                                Utility.setStringPreferences(controller.mContext, "OfferId","");

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            cb.success(false);
                            return;
                        }
                        // Reached only when no exception was thrown, and passes on the server's
                        // flag.
                        cb.success(isSuccess);
                    }
                    else {
                        cb.success(false);
                    }
                }
            });
        }else {
            cb.success(false);
        }
    }

    /**
     * Sends account details as a JSON string under a key named by callType, together with userid
     * and accountType. For example, callType "bank" with params {number: "1"} sends
     * accountType=bank and bank={"number":"1"}.
     */
    public void postStripeToken(final Context mContext, HashMap<String, String> postParams, String callType, final UserOfferInterface callBackUser) {
        String url = "https://api.app-backend.example/v1/userPayout";
        HashMap<String, Object> parmsServer = new HashMap<>();
        parmsServer.put("userid", _id);
        parmsServer.put("accountType", callType);
        JSONObject postJson = new JSONObject(postParams);
        parmsServer.put(callType, postJson.toString());
        Log.d("----------------", "putDataToServerObject() called with: accountType = [" + callType + "]");
        controller.putDataToServerObject(url, parmsServer, new OnJsonCallBack() {
            @Override
            public void onJsonCallBack(JSONObject json) {
                if (json != null) {
                    boolean isSuccess = false;
                    try {
                        isSuccess = json.getBoolean("success");
                        // The saved account reaches the payout lists with the reloaded profile.
                        if (isSuccess) getUserProfile();
                        // A missing message throws after getUserProfile may already have started,
                        // so the caller gets false with "error" while the reload still runs.
                        callBackUser.success(isSuccess, json.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBackUser.success(false, "error");
                    }

                } else {
                    // A null response uses the one-argument form with no message.
                    callBackUser.success(false);
                }

            }
        });
    }

    /**
     * Asks the server to withdraw amnt for this user. When cards exist, the card at index supplies
     * the payout details as a JSON string, so index must be within the list; with no cards, the
     * request goes out without a payout entry.
     */
    public void withdraw(int index, String amnt, final UserOfferInterface callBackUser) {
        String url = "https://api.app-backend.example/v1/user/withdraw";

        HashMap<String, String> parms = new HashMap<>();
        parms.put("userid", _id);
        parms.put("amount", amnt);
        if (controller.cardArraylist.size() > 0) {

            HashMap<String, String> postParams = controller.cardArraylist.get(index).hmPayoutInfo;
            JSONObject postJson = new JSONObject(postParams);
            parms.put("payout", postJson.toString());
        }

        controller.postDataToServer(url, parms, new OnJsonCallBack() {
            @Override
            public void onJsonCallBack(JSONObject json) {
                if (json != null) {
                    boolean isSuccess = false;
                    try {
                        isSuccess = json.getBoolean("success");
                        // The caller gets the server's flag and message; a missing key calls back
                        // false with "error".
                        callBackUser.success(isSuccess, json.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBackUser.success(false, "error");
                    }
                } else {
                    callBackUser.success(false);
                }
            }
        });
    }
}
