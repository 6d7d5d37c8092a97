/*
 * Displays offer categories in a list and opens the business list for a tapped category. The
 * categories live in the controller's shared offersList, so they are fetched only when that list
 * is empty and are reused on later views. getOffers clears the list, requests the categories and
 * fills it from the response with the "All" entry moved to the front; the adapter, built over the
 * same list, is then refreshed. The nav icon sends a local openDrawer broadcast.
 */
package com.dalrilia.freebird.fragments;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.activities.BusinessListActivity;
import com.dalrilia.freebird.adapters.OffersAdapter;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.databinding.FragmentOffersBinding;
import com.dalrilia.freebird.interfaces.OnJsonCallBack;
import com.dalrilia.freebird.model.CategoryModel;
import com.dalrilia.freebird.model.Offers;
import com.dalrilia.freebird.utils.Utility;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class OffersFragment extends Fragment {


    FragmentOffersBinding offersBinding;
    private static final String TAG = "OffersFragment";
    OffersAdapter offersAdapter;
    Controller controller;
    Context mContext;
    List<Offers> offers;

    public OffersFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        offersBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_offers, container, false);
        // The application object is cast to Controller, whose offersList outlives this fragment
        // and is shared with the adapter.
        controller = (Controller) getActivity().getApplication();
        mContext = getActivity();
        // Fetching is skipped whenever categories remain from an earlier visit, so returning to
        // this screen shows them without a new request.
        if(controller.offersList.size()<=0){
            getOffers();
        }

        offersBinding.navIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("openDrawer"));
            }
        });

        // The adapter holds controller.offersList itself, so items that getOffers adds appear once
        // notifyDataSetChanged is called.
        offersAdapter = new OffersAdapter(mContext, controller.offersList);
        offersBinding.offersRecyclerView.setAdapter(offersAdapter);
        offersAdapter.setOnItemClickListener(new OffersAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent openIntent = new Intent(getActivity(), BusinessListActivity.class);
                // Tapping "All", in any letter case, sends an empty id instead of its _id; the
                // category name is passed in every case.
                if(controller.offersList.get(position).name.equalsIgnoreCase("All")){
                    openIntent.putExtra("id", "");
                }else {
                    openIntent.putExtra("id", controller.offersList.get(position)._id);
                }
                openIntent.putExtra("name", controller.offersList.get(position).name);
                getActivity().startActivity(openIntent);
            }
        });
        return offersBinding.getRoot();
    }

    /**
     * Rebuilds controller.offersList from the categories response; a null response only hides the
     * progress HUD, and a JSON error leaves whatever was added so far.
     */
    void getOffers() {
        Utility.showProgressHUD(mContext, getString(R.string.app_name), "Please wait..");
        // The list is cleared before the request so the response rebuilds it from scratch; until
        // then the adapter sees an empty list.
        controller.offersList.clear();
        controller.getJsonFromURL("https://api.sample-host.example/v1/getcategories", new OnJsonCallBack() {
            @Override
            public void onJsonCallBack(JSONObject object) {
                Utility.hideProgressHud();
                if (object != null) {
                    try {
                        if (object.getBoolean("success")) {
                            CategoryModel categoryModel;
                            JSONArray offerList = object.getJSONArray("categories");
                            for (int i = 0; i < offerList.length(); i++) {
                                categoryModel = new CategoryModel(offerList.getJSONObject(i));
                                // The "All" category is always shown first
                                if(categoryModel.name.equalsIgnoreCase("All")){
                                    // With categories Food, All, Travel arriving in that order,
                                    // the list becomes All, Food, Travel.
                                    controller.offersList.add(0, categoryModel);
                                }else {
                                    controller.offersList.add(categoryModel);
                                }
                            }
                        } else {
                            Utility.showAlert(mContext, mContext.getString(R.string.app_name), object.getString("message"));
                        }
                        // The refresh is skipped when no category was added, such as on a failure
                        // response, which leaves the adapter showing the empty list.
                        if (controller.offersList.size() != 0) {
                            offersAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

}
