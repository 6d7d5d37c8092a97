/*
 * Shows the shared list of businesses with offers. The user can search it, re-sort it by ride
 * amount, name or distance, toggle a business's offer subscription or open its details. The list
 * is controller.businessModels on the application-wide Controller, and the same list object is
 * handed to BusinessListAdapter, so sorting, filling or clearing it changes what the adapter was
 * given. Sort-tab clicks land in onClick, search text goes to the adapter's filter, and a
 * "reloadList" local broadcast makes the adapter redraw. getLiveOffers fetches businesses near the
 * Controller's coordinates, refills that shared list and announces it with a "locationUpdate"
 * broadcast.
 */
package com.dalrilia.freebird.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.activities.BusinessListActivity;
import com.dalrilia.freebird.activities.DetailActivity;
import com.dalrilia.freebird.activities.HomeActivity;
import com.dalrilia.freebird.adapters.BusinessListAdapter;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.databinding.FindOffersBinding;
import com.dalrilia.freebird.interfaces.OnJsonCallBack;
import com.dalrilia.freebird.model.BusinessModel;
import com.dalrilia.freebird.utils.Utility;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindOffersFragment extends Fragment implements View.OnClickListener {
    LinearLayout btnRideCost, btnName, btnDistance;
    FindOffersBinding binding;
    BusinessListAdapter adapter;
    String id = "";
    Context mContext;
    Controller controller;
    /**
     * Same list object as controller.businessModels once onCreateView assigns it, so every sort
     * here reorders the Controller's list.
     */
    List<BusinessModel> businessModels;
    /**
     * Records the active sort tab: "name" at start, then "value", "name" or "distance" as set in
     * onClick.
     */
    String selectType = "name";
    int whichOne = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the root is returned only after every listener and receiver
        // below is set up.
        binding = DataBindingUtil.inflate(inflater, R.layout.find_offers, container, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }

        // Runs after the block above, so on API 21 and up the status bar ends as colorPrimaryDark
        // rather than black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        mContext = getActivity();
        // The cast throws unless the app's Application object is a Controller, which supplies the
        // shared list, the selected business and the coordinates.
        controller = (Controller) mContext.getApplicationContext();
        binding.btnDistance.setOnClickListener(this);
        binding.btnName.setOnClickListener(this);
        binding.btnRideCost.setOnClickListener(this);

        // Taken before the adapter is built. getLiveOffers refills this same object with clear and
        // add rather than replacing it, so the reference held here and by the adapter stays
        // current.
        businessModels = controller.businessModels;

        binding.croos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the bar fires afterTextChanged with length 0, which hides this button
                // again and gives the filter an empty query.
                binding.searchBar.setText("");
                binding.searchBar.setHint("Search Restaurants and Bars");
            }
        });

        binding.btnMoreOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The category list takes the live offers' place; Back returns to them.
                ((HomeActivity) getActivity()).replaceFragment(new OffersFragment(), "offersFragment", true, true);
            }
        });

        binding.upcomingOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the business list with an empty id and the name "All".
                Intent intent = new Intent(getActivity(), BusinessListActivity.class);
                intent.putExtra("id", "");
                intent.putExtra("name", "All");
                getActivity().startActivity(intent);
            }
        });

        adapter = new BusinessListAdapter(mContext, businessModels, true);
        binding.newrecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BusinessListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BusinessModel businessModel, int position) {
                // Stored on the Controller before anything else, so DetailActivity and the
                // subscription calls see this business as the selected one.
                controller.selectBusinessModel = businessModel;
                // A business with a non-zero rideCount opens its details; otherwise the tap
                // toggles its subscription.
                if (controller.selectBusinessModel.rideCount != 0) {
                    Intent intent = new Intent(getActivity(), DetailActivity.class);
                    getActivity().startActivity(intent);
                } else if (businessModel.isSubscribed) {
                    // On success the adapter redraws so the row shows the changed state; on
                    // failure only a toast appears and nothing is redrawn.
                    businessModel.unSubscribeOffers(new BusinessModel.SubscriveResponse() {
                        @Override
                        public void onRespnse(boolean isSuccess) {
                            if (isSuccess) {
                                adapter.notifyDataSetChanged();
                                Toast.makeText(mContext, "Offer is successfully unsubscribed", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "Error!please try again.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    businessModel.subscribeOffers(new BusinessModel.SubscriveResponse() {
                        @Override
                        public void onRespnse(boolean isSuccess) {
                            if (isSuccess) {
                                adapter.notifyDataSetChanged();
                                Toast.makeText(mContext, "Offer is successfully subscribed", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "Error!please try again.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });

        binding.leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the left label for the centred one, focuses the search bar and forces the
                // soft keyboard open; getSystemService can return null, hence the check.
                binding.centerText.setVisibility(View.VISIBLE);
                binding.leftText.setVisibility(View.GONE);
                binding.searchBar.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });

        binding.searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is visible only while the bar holds text.
                if (editable.length() != 0) {
                    binding.croos.setVisibility(View.VISIBLE);
                } else {
                    binding.croos.setVisibility(View.GONE);
                }

                // Every edit reruns the adapter's filter with the whole current text, not just the
                // change.
                adapter.getFilter().filter(editable.toString());
            }
        });

        // Unregistering first stops the same receiver being registered twice when the view is
        // recreated; onDestroyView undoes the registration.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(onLocationUpdate);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(onLocationUpdate,
                new IntentFilter("locationUpdate"));
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(reloadList);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(reloadList,
                new IntentFilter("reloadList"));
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same context the receivers were registered with in onCreateView.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(onLocationUpdate);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(reloadList);
    }

    @Override
    public void onClick(View view) {
        // Each tab branch gives its own label the highlight colour and the other two black, shows
        // only its underline (line1 ride cost, line2 name, line3 distance), records selectType,
        // sorts the shared list ascending in place and redraws.
        if (view == binding.btnRideCost) {
            binding.txtRideCost.setTextColor(Color.parseColor("#3CCDBD"));
            binding.txtName.setTextColor(Color.parseColor("#000000"));
            binding.txtDistance.setTextColor(Color.parseColor("#000000"));
            binding.line1.setVisibility(View.VISIBLE);
            binding.line2.setVisibility(View.GONE);
            binding.line3.setVisibility(View.GONE);
            selectType = "value";
            // Cheapest first: FreebirdRideAmount values 5.0, 2.5, 7.0 become 2.5, 5.0, 7.0.
            Collections.sort(businessModels, new Comparator<BusinessModel>() {
                @Override
                public int compare(BusinessModel businessModel, BusinessModel t1) {
                    // Equal amounts compare as 0, so the stable sort keeps their order.
                    return Double.compare(businessModel.FreebirdRideAmount, t1.FreebirdRideAmount);
                }
            });
            adapter.notifyDataSetChanged();
        }

        if (view == binding.btnName) {
            binding.txtRideCost.setTextColor(Color.parseColor("#000000"));
            binding.txtName.setTextColor(Color.parseColor("#3CCDBD"));
            binding.txtDistance.setTextColor(Color.parseColor("#000000"));
            binding.line1.setVisibility(View.GONE);
            binding.line2.setVisibility(View.VISIBLE);
            binding.line3.setVisibility(View.GONE);
            selectType = "name";
            Collections.sort(businessModels, new Comparator<BusinessModel>() {
                @Override
                public int compare(BusinessModel businessModel, BusinessModel t1) {
                    // String.compareTo orders by character code, so it is case-sensitive: "Zeta"
                    // sorts before "alpha".
                    return businessModel.name.compareTo(t1.name);
                }
            });
            adapter.notifyDataSetChanged();
        }

        if (view == binding.btnDistance) {
            binding.txtRideCost.setTextColor(Color.parseColor("#000000"));
            binding.txtName.setTextColor(Color.parseColor("#000000"));
            binding.txtDistance.setTextColor(Color.parseColor("#3CCDBD"));
            binding.line1.setVisibility(View.GONE);
            binding.line2.setVisibility(View.GONE);
            binding.line3.setVisibility(View.VISIBLE);
            selectType = "distance";
            // Nearest first: distances 3.2, 0.8, 1.5 become 0.8, 1.5, 3.2.
            Collections.sort(businessModels, new Comparator<BusinessModel>() {
                @Override
                public int compare(BusinessModel businessModel, BusinessModel t1) {
                    // As with ride cost, equal distances compare as 0 and keep their order.
                    return Double.compare(businessModel.distance, t1.distance);
                }
            });
            adapter.notifyDataSetChanged();
        }
    }

    BroadcastReceiver onLocationUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    /**
     * Only redraws rows from the current list; no data is fetched or changed here.
     */
    BroadcastReceiver reloadList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.notifyDataSetChanged();
        }
    };

    private String TAG = "FindFragment";

    /**
     * whichOne picks the endpoint: 0 asks for live offers, any other value for offers. Both URLs
     * use the Controller's coordinates and a radius of 50, and the same value goes to each
     * BusinessModel built from the response.
     */
    private void getLiveOffers(final int whichOne) {
        String url = "";
        if (whichOne == 0) {
            url = "https://api.sample-app.example/v1/liveoffers?lat=" + controller.latitude + "&lng=" + controller.longitude + "&radius=50";
        } else {
            url = "https://api.sample-app.example/v1/offers?businesstypeid=0&1&lat=" + controller.latitude + "&lng=" + controller.longitude + "&radius=50";
        }
        // No request is made if either coordinate is exactly 0. The callback then never runs, so
        // the progress hud is not hidden here.
        if (controller.latitude != 0 && controller.longitude != 0) {
            controller.getJsonFromURL(url, new OnJsonCallBack() {
                @Override
                public void onJsonCallBack(JSONObject jsonObject) {
                    // Hidden before any check, so the hud closes whatever the response holds,
                    // including null.
                    Utility.hideProgressHud();
                    try {
                        if (jsonObject != null) {
                            if (jsonObject.getBoolean("success")) {
                                JSONArray jBusinessLst = jsonObject.getJSONArray("businesses");
                                // An empty array leaves the old list untouched and shows an alert.
                                if (jBusinessLst.length() != 0) {
                                    // Clearing and re-adding keeps the same list object that the
                                    // adapter and this fragment hold.
                                    controller.businessModels.clear();
                                    for (int i = 0; i < jBusinessLst.length(); i++) {
                                        BusinessModel businessModel = new BusinessModel(controller, jBusinessLst.getJSONObject(i), whichOne);
                                        // Businesses with no offers are dropped: of three results
                                        // where one has an empty offersModelArrayList, two are
                                        // kept.
                                        if (businessModel.offersModelArrayList.size() > 0) {
                                            controller.businessModels.add(businessModel);
                                        }
                                    }
                                } else
                                    Utility.showAlert(mContext, getString(R.string.app_name), "No record found!");
                            } else {
                                Utility.showAlert(mContext, getString(R.string.app_name), jsonObject.getString("message"));
                            }
                            // Reached after a failure message too, so an older non-empty list is
                            // re-sorted and re-announced even when the server reported an error.
                            if (controller.businessModels.size() != 0) {
                                // Uses BusinessModel's natural ordering, then tells
                                // "locationUpdate" receivers the list is ready.
                                Collections.sort(controller.businessModels);
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("locationUpdate"));
                            }
                        }
                    } catch (JSONException e) {
                        // A parse error part-way through the loop leaves the list holding only the
                        // businesses added before it.
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
