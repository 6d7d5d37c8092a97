/*
 * Fetches the live offers near the location held in Controller, turns each into a BusinessModel in
 * businessModels and shows them through BusinessListAdapter, whose filter takes the search text.
 * Sorting reorders businessModels in place and then runs the filter again, so the adapter shows
 * the new order with or without a search. A tapped row hands its model to the next screen through
 * controller.selectBusinessModel. A local "reloadList" broadcast, registered in onCreate and
 * removed in onDestroy, redraws the rows.
 */
package com.dalrilia.freebird.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.TrackManager;
import com.dalrilia.freebird.adapters.BusinessListAdapter;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.databinding.ActivityBusinessListBinding;
import com.dalrilia.freebird.interfaces.OnJsonCallBack;
import com.dalrilia.freebird.model.BusinessModel;
import com.dalrilia.freebird.utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The live offers of one category (extra "id", "" for all), titled by extra "name", with search
 * and sorting by name, ride cost or distance. A row opens DetailActivity.
 */
public class BusinessListActivity extends AppCompatActivity implements View.OnClickListener {
    ActivityBusinessListBinding binding;
    Controller controller;
    /**
     * The rows the adapter is built over. The request's answer is appended here and sorting works
     * on this list, so each change is followed by a filter call to refresh what is shown.
     */
    List<BusinessModel> businessModels = new ArrayList<>();
    BusinessListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_business_list);
        controller = (Controller) getApplicationContext();
        TrackManager.screen(this, "Business List Screen");
        String id = getIntent().getStringExtra("id");
        binding.searchBar1.setText(getIntent().getStringExtra("name"));
        binding.nameLayout.setOnClickListener(this);
        binding.valueLayout.setOnClickListener(this);
        binding.distanceLayout.setOnClickListener(this);

        adapter = new BusinessListAdapter(this, businessModels, false);
        binding.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BusinessListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BusinessModel mBusinessModel, int pos) {
                // The chosen model goes through the Application object, not the Intent, so the
                // next screen must read controller.selectBusinessModel.
                controller.selectBusinessModel = mBusinessModel;
                startActivity(new Intent(BusinessListActivity.this, DetailActivity.class));
            }
        });

        binding.leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title swaps it for the search field and gives that field focus.
                binding.centerText.setVisibility(View.VISIBLE);
                binding.leftText.setVisibility(View.GONE);
                binding.searchBar.requestFocus();
            }
        });
        binding.croos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.searchBar.setText("");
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
                // The clear button shows only while there is text, and every edit filters the list
                // again.
                binding.croos.setVisibility(s.length() != 0 ? View.VISIBLE : View.GONE);
                adapter.getFilter().filter(s.toString());
            }
        });
        // Price estimates arrive per row and change the ride cost shown.
        LocalBroadcastManager.getInstance(this).registerReceiver(reloadList, new IntentFilter("reloadList"));

        Utility.showProgressHUD(this, "", "Please wait.");
        // A missing or empty id sends businesstypeid=0. For example, extra id null gives
        // "...liveoffers?businesstypeid=0&lat=...&lng=...&radius=50". The position is whatever
        // Controller holds at this moment.
        controller.getJsonFromURL("https://api.offerhub.example/v1/liveoffers?businesstypeid=" + (id == null || id.isEmpty() ? "0" : id)
                + "&lat=" + controller.latitude + "&lng=" + controller.longitude + "&radius=50", new OnJsonCallBack() {
            @Override
            public void onJsonCallBack(JSONObject json) {
                Utility.hideProgressHud();
                // A null json means the request or its parsing failed, which shows a generic
                // alert. An answer without "businesses" shows the server's own message instead.
                JSONArray businesses = json == null ? null : json.optJSONArray("businesses");
                if (businesses == null) {
                    Utility.showAlert(BusinessListActivity.this, getString(R.string.app_name), json == null ? "Server Error.." : json.optString("message"));
                    return;
                }
                for (int i = 0; i < businesses.length(); i++) {
                    businessModels.add(new BusinessModel(controller, businesses.optJSONObject(i), 0));
                }
                // Filtering with the current search text, not an empty one, keeps any query typed
                // while the request was running.
                adapter.getFilter().filter(binding.searchBar.getText().toString());
            }
        });
    }

    BroadcastReceiver reloadList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onClick(View v) {
        binding.lblName.setTextColor(Color.BLACK);
        binding.lblValue.setTextColor(Color.BLACK);
        binding.lblDistance.setTextColor(Color.BLACK);
        TextView selected;
        Comparator<BusinessModel> comparator;
        // Only the three header layouts get this listener, so the final else is the name header.
        if (v == binding.valueLayout) {
            selected = binding.lblValue;
            comparator = new Comparator<BusinessModel>() {
                public int compare(BusinessModel lhs, BusinessModel rhs) {
                    return Float.compare(lhs.FreebirdRideAmount, rhs.FreebirdRideAmount);
                }
            };
        } else if (v == binding.distanceLayout) {
            selected = binding.lblDistance;
            comparator = new Comparator<BusinessModel>() {
                public int compare(BusinessModel lhs, BusinessModel rhs) {
                    return Double.compare(lhs.distance, rhs.distance);
                }
            };
        } else {
            selected = binding.lblName;
            comparator = new Comparator<BusinessModel>() {
                public int compare(BusinessModel lhs, BusinessModel rhs) {
                    return lhs.name.compareToIgnoreCase(rhs.name);
                }
            };
        }
        // All three labels were reset to black above, so only the chosen sort criterion stays
        // highlighted.
        selected.setTextColor(Color.parseColor("#3CCDBD"));
        // Collections.sort is stable, so rows with equal cost or distance keep their previous
        // relative order.
        Collections.sort(businessModels, comparator);
        // Filtering again shows the sorted list, searched or not.
        adapter.getFilter().filter(binding.searchBar.getText().toString());
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver stops getting broadcasts once
        // the screen is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reloadList);
        super.onDestroy();
    }
}
