/*
 * Feeds a list of PaymentHistory records into a RecyclerView, one row per record, using a
 * data-binding layout. Each row's binding receives its record. The date text view is then set
 * separately, from the record's timeString formatted by Utility.getCreated. Row taps go from the
 * ViewHolder's click handler to an optional OnItemClickListener, together with the holder's
 * current adapter position. The constructor keeps the caller's list reference, so later changes to
 * that list reach the rows only after a notify call.
 */
package com.dalrilia.freebird.adapters;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.databinding.PaymentItemLayoutBinding;
import com.dalrilia.freebird.model.PaymentHistory;
import com.dalrilia.freebird.utils.Utility;

import java.util.List;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryAdapter.ViewHolder> {
    private final Context mContext;
    private OnItemClickListener onItemClickListener;
    private List<PaymentHistory> mMyPaymentsModelList;

    public PaymentHistoryAdapter(Context mContext, List<PaymentHistory> mMyPaymentsModelList) {
        this.mMyPaymentsModelList = mMyPaymentsModelList;
        this.mContext = mContext;
    }


    @Override
    public PaymentHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // attachToRoot must stay false because RecyclerView attaches item views itself and rejects
        // views that already have a parent.
        PaymentItemLayoutBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()),
                R.layout.payment_item_layout,
                parent,
                false);
        // The binding's root is the item view, so the holder's findViewById lookups and the
        // binding work on the same inflated tree.
        return new PaymentHistoryAdapter.ViewHolder(binding.getRoot(), binding);
    }

    @Override
    public void onBindViewHolder(PaymentHistoryAdapter.ViewHolder holder, final int position) {

        PaymentHistory mMyPaymentModel = mMyPaymentsModelList.get(position);
        holder.bind(mMyPaymentModel);
        // The date is written directly instead of through the binding, using Utility.getCreated on
        // timeString; the empty-string prefix turns whatever getCreated returns into text.
        holder.date.setText("" + Utility.getCreated(mMyPaymentsModelList.get(position).timeString));
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so a null list passed to the constructor makes this throw.
        return mMyPaymentsModelList.size();
    }


    @Override
    public void onViewRecycled(PaymentHistoryAdapter.ViewHolder holder) {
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

    public class ViewHolder

            extends RecyclerView.ViewHolder

            implements View.OnClickListener {


        private final PaymentItemLayoutBinding binding;
        TextView date;

        public ViewHolder(View view, PaymentItemLayoutBinding binding) {
            super(view);

            this.binding = binding;
            // The date view is looked up by id rather than taken from the binding, so the layout
            // must keep a TextView with id timeString.
            date = (TextView) view.findViewById(R.id.timeString);


            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {


            try {
                if (onItemClickListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a removal is
                    // pending, and that value is passed on unchecked.
                    onItemClickListener.onItemClick(v, getAdapterPosition());
                }
            } catch (Exception e) {
                // Anything the listener throws is printed and swallowed, so a failing handler does
                // not crash the tap.
                e.printStackTrace();
            }
        }


        @UiThread
        public void bind(PaymentHistory mMyPaymentModel) {
            binding.setPayment(mMyPaymentModel);

        }


    }

}
