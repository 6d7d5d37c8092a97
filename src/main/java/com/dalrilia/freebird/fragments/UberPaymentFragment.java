/*
 * Lists the rider's Uber payment methods and remembers which row was tapped. When no Uber login
 * exists it shows a toast and returns the bare layout; otherwise it asks the ride service for
 * payment methods asynchronously and, on a successful response, fills the RecyclerView with an
 * UberPayment adapter. Tapping a row stores its position in the uberPaymentMethodSelected
 * preference and redraws the list.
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
import android.widget.Toast;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.TrackManager;
import com.dalrilia.freebird.adapters.UberPayment;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.databinding.FragmentUberPaymentBinding;
import com.dalrilia.freebird.utils.Utility;
import com.uber.sdk.rides.client.model.PaymentMethodsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The rider's Uber payment methods; the chosen row's index is kept in the
 * uberPaymentMethodSelected preference.
 */
public class UberPaymentFragment extends Fragment {
    FragmentUberPaymentBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_uber_payment, container, false);
        TrackManager.screen(getActivity(), "Uber Payment Screen");
        binding.navIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("openDrawer"));
            }
        });
        Controller controller = (Controller) getActivity().getApplicationContext();
        // Without a login manager there is no session to query, so the screen stays empty after
        // the toast.
        if (controller.loginManager == null) {
            Toast.makeText(getActivity(), "Please login with Uber first", Toast.LENGTH_SHORT).show();
            return binding.getRoot();
        }
        // enqueue returns at once; the callback runs later, after onCreateView has already
        // returned the root.
        controller.rideService.getPaymentMethods().enqueue(new Callback<PaymentMethodsResponse>() {
            @Override
            public void onResponse(Call<PaymentMethodsResponse> call, Response<PaymentMethodsResponse> response) {
                // Skips failed responses and those arriving after the fragment has lost its
                // activity, which the adapter and the preference write both need.
                if (!response.isSuccessful() || getActivity() == null) {
                    return;
                }
                final UberPayment adapter = new UberPayment(getActivity(), response.body().getPaymentMethods());
                adapter.setOnItemClickListener(new UberPayment.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Stores the row index, not an id, so the saved choice refers to the order
                        // of methods in this response.
                        Utility.setIntegerPreferences(getActivity(), getString(R.string.uberPaymentMethodSelected), position);
                        // Redraws all rows so the adapter can show the newly stored selection.
                        adapter.notifyDataSetChanged();
                    }
                });
                binding.uberPaymentRecyclerView.setAdapter(adapter);
            }

            // A failed request leaves the list empty and shows no message.
            @Override
            public void onFailure(Call<PaymentMethodsResponse> call, Throwable t) {
            }
        });
        return binding.getRoot();
    }
}
