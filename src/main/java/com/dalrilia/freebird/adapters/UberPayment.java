/*
 * Lists Uber payment methods, one row per PaymentMethod, showing its type next to a checkbox. The
 * checkbox is checked only on the row whose position equals an integer preference stored under the
 * uberPaymentMethodSelected string key. The selection is therefore remembered by list index, not
 * by payment method. Taps go to an optional OnItemClickListener with the adapter position; nothing
 * in this adapter writes that preference.
 */
package com.dalrilia.freebird.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.utils.Utility;
import com.uber.sdk.rides.client.model.PaymentMethod;

import java.util.List;

public class UberPayment extends RecyclerView.Adapter<UberPayment.ViewHolder> {
    private final Context mContext;
    private OnItemClickListener onItemClickListener;
    private Controller controller;
   private List<PaymentMethod> paymentMethodsList;

    public UberPayment(Context mContext, List<PaymentMethod> paymentMethodsList) {
        this.paymentMethodsList = paymentMethodsList;
        this.mContext = mContext;
    }

    @Override
    public UberPayment.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.uber_payment_single_layout, parent, false);
        UberPayment.ViewHolder viewHolder = new UberPayment.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(UberPayment.ViewHolder holder, final int position) {

        PaymentMethod paymentMethod = paymentMethodsList.get(position);
        holder.uber_payment_method_name.setText(paymentMethod.getType());
        // Unchecking first matters because a recycled holder still shows the checked state of the
        // row it displayed before.
        holder.selected.setChecked(false);
        // The preference is read on every bind. For example, a stored 2 checks the third row. If
        // the list comes back in a different order, a different method appears selected.
        if(Utility.getIntegerPreferences(mContext, mContext.getResources().getString(R.string.uberPaymentMethodSelected)) == position){
            holder.selected.setChecked(true);

        }

    }

    @Override
    public int getItemCount() {
        // There is no null guard, unlike getItemCount in UberProductsAdapter, so a null list
        // throws here.
        return paymentMethodsList.size();
    }


    @Override
    public void onViewRecycled(UberPayment.ViewHolder holder) {
       super.onViewRecycled(holder);
    }

    private void dataSetChanged() {
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {


        TextView uber_payment_method_name;
        CheckBox selected;

        public ViewHolder(View view) {
            super(view);
            uber_payment_method_name = (TextView) view.findViewById(R.id.uber_payment_method_name);
            selected = (CheckBox) view.findViewById(R.id.uber_payment_selected);
            // The whole row is clickable, not only the checkbox, and it reports through onClick
            // below.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {


            try {
                if (onItemClickListener != null) {
                    // The position may be NO_POSITION (-1) during pending layout changes, and the
                    // listener must allow for it.
                    onItemClickListener.onItemClick(v, getAdapterPosition());
                }
            } catch (Exception e) {
                // Listener exceptions are printed and dropped, so the click never propagates a
                // failure.
                e.printStackTrace();
            }
        }
    }
}
