/*
 * Lists businesses with upcoming ride offers near the location stored on Controller. The user can
 * sort them by ride cost, name or distance, filter them with a search box, and subscribe to or
 * unsubscribe from each one. getUpComingOffers fills businessModels once from onCreate. The sort
 * buttons reorder that same list in place and call notifyDataSetChanged, and search text goes to
 * the adapter's filter.
 */
package com.dalrilia.freebird.activities;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.TrackManager;
import com.dalrilia.freebird.adapters.FutureListAdapter;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.databinding.ActivityFutureRideOffersBinding;
import com.dalrilia.freebird.interfaces.OnJsonCallBack;
import com.dalrilia.freebird.model.BusinessModel;
import com.dalrilia.freebird.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FutureRideOffersActivity extends AppCompatActivity implements View.OnClickListener {
    ActivityFutureRideOffersBinding binding;
    Context mContext;

    Controller controller;
    List<BusinessModel> businessModels;
    FutureListAdapter adapter;
    /**
     * selectType starts as "name" and is set to "value", "name" or "distance" by the sort buttons
     * in onClick.
     */
    String id = "", selectType = "name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_future_ride_offers);

        // Slides in from the side, and onBackPressed plays the opposite slide.
        overridePendingTransition(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
        // Runs after the black setting above, so the status bar ends up colorPrimaryDark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        mContext = this;
        // The application context is the Controller, which provides the coordinates and
        // getJsonFromURL used by getUpComingOffers.
        controller = (Controller) mContext.getApplicationContext();
        TrackManager.screen(mContext, "Future Ride Offers");

        binding.btnDistance.setOnClickListener(this);
        binding.btnName.setOnClickListener(this);
        binding.btnRideCost.setOnClickListener(this);


        businessModels = new ArrayList<>();

        binding.loginNavIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        binding.croos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.searchBar.setText("");
            }
        });

        binding.upcomingOffer.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Opens BusinessListActivity with an empty id and the name "All".
                Intent openIntent = new Intent(mContext, BusinessListActivity.class);
                openIntent.putExtra("id", "");
                openIntent.putExtra("name", "All");
                startActivity(openIntent);
            }
        });

        // onClick and getUpComingOffers change businessModels in place and then call
        // notifyDataSetChanged; they never hand the adapter a new list.
        adapter = new FutureListAdapter(mContext, businessModels);
        binding.newrecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new FutureListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final BusinessModel businessModel, int position) {


                // Tapping toggles the subscription. Only a successful response redraws the list,
                // and a failure changes nothing on screen and shows no message.
                if (businessModel.isSubscribed) {
                    businessModel.unSubscribeOffers(new BusinessModel.SubscriveResponse() {
                        @Override
                        public void onRespnse(boolean isSuccess) {
                            if (isSuccess) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                } else {
                    businessModel.subscribeOffers(new BusinessModel.SubscriveResponse() {
                        @Override
                        public void onRespnse(boolean isSuccess) {
                            if (isSuccess) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });

        binding.leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps leftText for centerText, focuses the search bar and forces the soft
                // keyboard open.
                binding.centerText.setVisibility(View.VISIBLE);
                binding.leftText.setVisibility(View.GONE);
                binding.searchBar.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });

        binding.searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while there is text. Every change is sent to the
                // filter, including the empty string after clearing.
                if (s.length() != 0) {
                    binding.croos.setVisibility(View.VISIBLE);
                } else {
                    binding.croos.setVisibility(View.GONE);
                }
                adapter.getFilter().filter(s.toString());
            }


        });
        getUpComingOffers();
    }

    @Override
    public void onClick(View v) {
        // Each sort button colours its own label green (#356C39), sets the others to black and
        // shows only its own underline: line1 for cost, line2 for name, line3 for distance.
        if (v == binding.btnRideCost) {
            binding.txtRideCost.setTextColor(Color.parseColor("#356C39"));
            binding.txtName.setTextColor(Color.parseColor("#000000"));
            binding.txtDistance.setTextColor(Color.parseColor("#000000"));
            binding.line1.setVisibility(View.VISIBLE);
            binding.line2.setVisibility(View.GONE);
            binding.line3.setVisibility(View.GONE);
            selectType = "value";
            Collections.sort(businessModels, new Comparator<BusinessModel>() {
                public int compare(BusinessModel lhs, BusinessModel rhs) {
                    // Descending by FreebirdRideAmount.
                    return Double.compare(rhs.FreebirdRideAmount, lhs.FreebirdRideAmount);
                }
            });
            adapter.notifyDataSetChanged();
        }
        if (v == binding.btnName) {
            binding.txtRideCost.setTextColor(Color.parseColor("#000000"));
            binding.txtName.setTextColor(Color.parseColor("#356C39"));
            binding.txtDistance.setTextColor(Color.parseColor("#000000"));

            binding.line1.setVisibility(View.GONE);
            binding.line2.setVisibility(View.VISIBLE);
            binding.line3.setVisibility(View.GONE);
            selectType = "name";
            Collections.sort(businessModels, new Comparator<BusinessModel>() {
                public int compare(BusinessModel lhs, BusinessModel rhs) {
                    // String.compareTo is case-sensitive, so uppercase names sort before lowercase
                    // ones: "Zeta" comes before "alpha".
                    return lhs.name.compareTo(rhs.name);
                }
            });
            adapter.notifyDataSetChanged();
        }
        if (v == binding.btnDistance) {
            binding.txtRideCost.setTextColor(Color.parseColor("#000000"));
            binding.txtName.setTextColor(Color.parseColor("#000000"));
            binding.txtDistance.setTextColor(Color.parseColor("#356C39"));
            binding.line1.setVisibility(View.GONE);
            binding.line2.setVisibility(View.GONE);
            binding.line3.setVisibility(View.VISIBLE);
            selectType = "distance";
            Collections.sort(businessModels, new Comparator<BusinessModel>() {
                public int compare(BusinessModel lhs, BusinessModel rhs) {
                    // Ascending by distance.
                    return Double.compare(lhs.distance, rhs.distance);
                }
            });
            adapter.notifyDataSetChanged();
        }
    }


    private void getUpComingOffers() {

        // The query sends businesstypeid=0, the Controller latitude and longitude, and radius=50.
        String url = "https://api.offers-service.example/v1/offers?businesstypeid=0&lat=" + controller.latitude + "&lng=" + controller.longitude + "&radius=50";

        // When latitude or longitude is exactly 0 no request is sent, and no progress HUD is shown.
        if (controller.latitude != 0 && controller.longitude != 0) {
            Utility.showProgressHUD(mContext, "", "Please wait.");

            controller.getJsonFromURL(url, new OnJsonCallBack() {
                @Override
                public void onJsonCallBack(JSONObject object) {
                    // The HUD is hidden before any parsing, so it also closes on a null or
                    // malformed response.
                    Utility.hideProgressHud();

                    try {
                        if (object != null) {
                            if (object.getBoolean("success")) {
                                JSONArray businessesArray = object.getJSONArray("businesses");

                                // The old entries are cleared only when the new array has items.
                                // An empty result keeps the previous list and shows "No record
                                // found!".
                                if (businessesArray.length() != 0) {

                                    businessModels.clear();

                                    for (int i = 0; i < businessesArray.length(); i++) {
                                        BusinessModel businessModel = new BusinessModel(controller, businessesArray.getJSONObject(i), 1);
                                        businessModels.add(businessModel);
                                    }

                                } else {
                                    Utility.showAlert(mContext, getString(R.string.app_name), "No record found!");
                                }

                            } else {

                                Utility.showAlert(mContext, getString(R.string.app_name), object.getString("message"));
                            }
                            // Runs after either the success path or the server message. The list
                            // is sorted with BusinessModel's own compareTo, not the name
                            // comparator from onClick.
                            if (businessModels.size() != 0) {

                                Collections.sort(businessModels);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        // A missing key such as "success" or "businesses" is only logged, because
                        // the HUD is already hidden.
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Plays the reverse of the slide set in onCreate.
        overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);

    }
}
